/*
 * Collects a shop rating, a product rating, comment text and an anonymity choice, then posts them
 * as a form. The order, shop and product ids come from intent extras read at creation. Tapping the
 * check mark or its box toggles the anonymity flag, and the submit button starts a background
 * task. That task builds the form, posts it as UTF-8 and parses the reply to a string. A non-null
 * string counts as success.
 */
package com.mivotro.chinatelecom114.ui.shop;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;

import java.util.HashMap;

public class CommentActivity extends InitHeaderActivity implements View.OnClickListener{
	private RatingBar shopErvicesStar;
	private RatingBar productStar;
	private EditText pinglunEdt;
	private ImageView gouXuanIv;
	private ImageView gouxuankuang;
	private Button surePingLunBtn;
	private FrameLayout pingLunLayout;
	/**
	 * True means the comment is sent as anonymous; the two check images set it, and the background
	 * task reads it.
	 */
	private boolean flag = false;
	private String name;
	/**
	 * Holds the parsed reply; stays null if the post or the parse throws, and null is what
	 * onPostExecute treats as failure.
	 */
	private String temp = null;
	private String gId;
	private String goodName;
	private String sId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_person_comment);
		initHeader("我的订单");
		name = getIntent().getStringExtra("nickName");
		sId = getIntent().getStringExtra("sId");
		gId =getIntent().getStringExtra("gId");
		goodName  = getIntent().getStringExtra("goodName");
		
		initView();

	}

	private void initView() {
		shopErvicesStar = (RatingBar) findViewById(R.id.shop_ervices_star);
		productStar = (RatingBar) findViewById(R.id.product_star);
		pinglunEdt = (EditText) findViewById(R.id.pinglun_edt);
		gouXuanIv = (ImageView) findViewById(R.id.gouxuan);
		gouxuankuang = (ImageView) findViewById(R.id.gouxuankuang);
		surePingLunBtn = (Button) findViewById(R.id.sure_pinglun);
		pingLunLayout = (FrameLayout) findViewById(R.id.pinglunlayout);

		gouXuanIv.setOnClickListener(this);
		gouxuankuang.setOnClickListener(this);
		surePingLunBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tapping the visible mark hides it and clears anonymity; tapping the box behind it shows
		// the mark and sets anonymity.
		if (v.getId() == R.id.gouxuan) {
			gouXuanIv.setVisibility(View.INVISIBLE);
			flag = false;
		} else if (v == gouxuankuang) {
			gouXuanIv.setVisibility(View.VISIBLE);
			flag = true;
		} else if (v == surePingLunBtn) { // 提交评论
			// The activity finishes once the comment is taken; a failed upload keeps it for
			// another try.
			new CommentAsyncTask().execute();
		}
	}

	/****
	 * 
	 * 评论AsyncTask
	 ****/
	private class CommentAsyncTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The views are read on the background thread.
			float shopStar = shopErvicesStar.getRating();
			float goodStar = productStar.getRating();
			String content = pinglunEdt.getText().toString();
			String personName = "";
			// Anonymous comments send a fixed label as the display name; otherwise the app's
			// current user name is sent.
			if (flag) {
				personName = "匿名";
			} else {
				personName = ChinaNetApp.username;
			}
			String url = "http://203.0.113.10/114Manage/api/act_Pj_Pj.do";
			HashMap<String, String> map = new HashMap<String, String>();
			// Ratings go out as float strings, for example a rating of 3.5 stars becomes "3.5".
			map.put("shopStar", String.valueOf(shopStar));
			map.put("goodStar", String.valueOf(goodStar));
			map.put("content", content);
			map.put("personName", personName);
			map.put("identifier", ChinaNetApp.identifier);
			map.put("userName", ChinaNetApp.username);
			map.put("shopId", sId);

			map.put("goodsId", gId);
			// The type extra is read again here rather than stored, so it is taken straight from
			// the starting intent.
			map.put("type",getIntent().getStringExtra("type"));
			// A missing product name is sent as an empty string; the other extras are put in as
			// they arrive.
			map.put("goodName", goodName == null ?"":goodName);
			try {
				System.out.println("map="+map);
				String jsonData = HttpConBase.getJsonByPost(url,
						map, "utf-8");
				System.out.println(jsonData+"----------12312313");
				// The parsed string alone decides success; its contents are not checked further.
				temp = ParseJsonCommon.parseJsonToString(jsonData);
				System.out.println("temp---->"+temp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(temp==null);
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				Toast.makeText(CommentActivity.this, "评论失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

}
