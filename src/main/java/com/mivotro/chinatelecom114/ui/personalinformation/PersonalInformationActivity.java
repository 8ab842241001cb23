/*
 * Builds the personal-information menu. initview binds the menu rows, shows the installed version
 * name, sizes the avatar by screen density and starts PerInfoAsytask. That task posts the account
 * and identifier to the profile API and parses one PersonOne. onPostExecute then shows the
 * nickname and signature, stores the nickname in ChinaNetApp and downloads the avatar into the
 * cache's img folder. onClick routes each row to its screen; the profile row uses request code 0
 * so that onActivityResult can apply a changed nickname or avatar file name from that same cache
 * folder.
 */
package com.mivotro.chinatelecom114.ui.personalinformation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.UmengSocialContent;
import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.personal.PersonOne;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.GuideActivity;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.utils.UpdataInfoParser;
import com.mivotro.chinatelecom114.view.SharePopupView;
import com.mivotro.common.utils.AsyncDownImage;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.AsyncImageView;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*****
 * 个人信息
 */

public class PersonalInformationActivity extends InitHeaderActivity implements View.OnClickListener{
	
	private View	per_view,dingdan_view,search_view,help_view,fankui_view,gengxin_view,shard_view;
	private TextView	nickName,updateTxt,userSign;
	private AsyncImageView userImg;
	/**
	 * Filled once by the background task; set to null when the request or parse throws, which
	 * onPostExecute reports with a toast.
	 */
	private List<Object> perData = new ArrayList<Object>(); // 初始显示数据
	private AsyncDownImage asyncDownImage = null;
	/**
	 * Holds the file name only; it is joined with ChinaNetApp.cacheFileDir + "/img/" both when
	 * handing it to the profile editor and when showing a changed avatar.
	 */
	private String userIconPath; // 用户头像路径
	private SharePopupView sharePopup = null; // 友盟分享弹出框类
	/**
	 * Avatar size before density scaling: with a ratio of 2.0, the view and the decoded image
	 * become 90*2 = 180 by 95*2 = 190 pixels.
	 */
	protected static final int iconWidth = 90;
	protected static final int iconHtight = 95;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personalinformation_heardr);
		initHeader("个人信息");
		initview();

		
	}

	protected void initview() {
		per_view=findViewById(R.id.gr_layout);// 个人信息
		dingdan_view=findViewById(R.id.mydd_layout);// 我的订单
		search_view=findViewById(R.id.search_layout);// 搜索记录
		help_view=findViewById(R.id.help_layout);// 帮助
		fankui_view=findViewById(R.id.yjfk_layout);// 意见反馈
		gengxin_view=findViewById(R.id.bbgx_layout);// 版本更新
		shard_view=findViewById(R.id.fxhy_layout);// 分享好友
		updateTxt=(TextView) findViewById(R.id.version_txt);// 版本更新文字显示
		// If the package lookup fails, the label keeps whatever text it already had.
		try {
			updateTxt.setText("版本更新  (当前版本:"+getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName+")");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		nickName=(TextView) findViewById(R.id.per_name_txt);
    	userSign=(TextView) findViewById(R.id.userSign);
    	userImg=(AsyncImageView) findViewById(R.id.person_usericon_img);
    	ViewGroup.LayoutParams imgParams = userImg.getLayoutParams();
    	imgParams.width = (int)(iconWidth*ChinaNetApp.screenDensityDpiRadio);
    	imgParams.height = (int)(iconHtight*ChinaNetApp.screenDensityDpiRadio);
    	userImg.setLayoutParams(imgParams);

		per_view.setOnClickListener(this);
		dingdan_view.setOnClickListener(this);
		search_view.setOnClickListener(this);
		help_view.setOnClickListener(this);
		fankui_view.setOnClickListener(this);
		gengxin_view.setOnClickListener(this);
		shard_view.setOnClickListener(this);
		
		int maxPool = Runtime.getRuntime().availableProcessors();
		// The downloader's pool size equals the processor count, and it decodes to the same scaled
		// size as the image view.
		asyncDownImage = new AsyncDownImage(maxPool, false, (int)(iconWidth*ChinaNetApp.screenDensityDpiRadio), (int)(iconHtight*ChinaNetApp.screenDensityDpiRadio));
		
		new PerInfoAsytask().execute(); // 启动异步加载线程获取个人信息
	}

	@Override
	public void onClick(View v) {
		if (v==per_view) {
			Intent intent=new Intent(this,PersonInfoActivity2.class);
			intent.putExtra("userIcon_path", ChinaNetApp.cacheFileDir+"/img/"+userIconPath);
			// Request code 0 is what onActivityResult matches to apply changes coming back from
			// the profile editor.
			startActivityForResult(intent, 0);
		}else if(v==dingdan_view){
			Intent intent =new Intent(this,MyIndentActivity.class);
			startActivity(intent);
		}else if(v==search_view){
			Intent intent =new Intent(this,SearchRecordActivity.class);
			startActivity(intent);
		}else if(v==help_view){
			Intent intent =new Intent(this,GuideActivity.class);
			intent.putExtra("from_splash", false); // 不从闪屏界面过来
			startActivity(intent);
		}else if(v==fankui_view){
			Intent intent =new Intent(this,FeedBackActivity.class);
			startActivity(intent);
		}else if(v==gengxin_view){
			UpdataInfoParser.checkVersion(this);
		}else if(v==shard_view){	
			if (sharePopup == null) {
				// Created on the first tap with share content of type "0", then reused for later
				// taps.
				sharePopup = new SharePopupView(this, UmengSocialContent.getSocialContentByType("0"), null);
			}
			sharePopup.showPopupWindow(shard_view);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nickname and icon are updated independently, each only when its extra is non-blank; the
		// new icon is decoded from the local cache rather than downloaded.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			String userNickName = data.getStringExtra("user_nickName");
			if (userNickName != null && !userNickName.trim().equals("")) {
			nickName.setText(userNickName);
			}

			String iconUpdateName = data.getStringExtra("icon_Update");
			if (iconUpdateName != null && !iconUpdateName.trim().equals("")) {
				userIconPath = iconUpdateName;
				userImg.setImageBitmap(BitmapFactory.decodeFile(ChinaNetApp.cacheFileDir + "/img/" + iconUpdateName));
			}
		}
	}
	
	
	
	/*** 异步加载线程获取个人信息 **/
	private class PerInfoAsytask extends AsyncTask<Void, Integer, List<Object>> {
		
		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(PersonalInformationActivity.this, "正在获取用户信息...");
			super.onPreExecute();
		}
		
		@Override
		protected List<Object> doInBackground(Void... params) {
			String url = "http://203.0.113.10/114Manage/api/act_Consumer_personalInformation.do";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_account", ChinaNetApp.username);
			map.put("identifier", ChinaNetApp.identifier);
			// Any network or parse exception nulls perData so that onPostExecute shows the
			// empty-data toast.
			try {
				String jasonData = HttpConBase.getJsonByPost(url, map, "utf-8");
				perData.add(ParseJsonCommon.parseJsonDataToObject(jasonData, PersonOne.class));
			} catch (Exception e) {
				perData = null;
				e.printStackTrace();
			}
			return perData;
		}
		@Override
		protected void onPostExecute(List<Object> result) {
			CustomProgressDialog.stopProgressDialog(); // 关闭加载信息弹出框
			if (result != null && result.size() > 0) { // 是否成功加载数据
				if (result.get(0) != null) {
					try {
						PersonOne per = (PersonOne) result.get(0);
						// Stored app-wide; the order detail's rate button passes this nickname to
						// CommentActivity.
						ChinaNetApp.nickName=per.getNickName(); // 昵称
						nickName.setText(per.getNickName());
						userSign.setText(per.getUserSign());
						userIconPath = per.getUserIcon(); // 用户头像名称
						// A blank icon name skips the download and leaves the view's current
						// image; an exception anywhere in this block switches the view to the
						// default icon.
						if (userIconPath != null && !userIconPath.trim().equals("")) {
							asyncDownImage.loadDrawable("http://203.0.113.10/114Manageimg/" + per.getUserIcon(), ChinaNetApp.cacheFileDir + "/img", userImg);
						}
					} catch (Exception e) {
						userImg.setImageResource(R.drawable.icon_per);
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PersonalInformationActivity.this, "数据获取为空，请重试...", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PersonalInformationActivity.this, "数据获取为空，请重试...", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
