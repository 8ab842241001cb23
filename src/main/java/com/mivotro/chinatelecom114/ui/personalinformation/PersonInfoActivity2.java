/*
 * Shows and edits the logged-in user's profile: the number and nickname fields are filled from
 * ChinaNetApp, and the avatar comes from the cache file named by the userIcon_path extra. A newly
 * picked avatar is re-encoded into that same file. Submitting runs PersonInfoTask off the UI
 * thread, and the task reports back as a "code@message" string. On success the nickname is stored
 * in ChinaNetApp and the activity finishes with RESULT_OK. The avatar file name is added to the
 * result only if iconChanged, shared between onActivityResult and the task, was set by an earlier
 * pick.
 */
package com.mivotro.chinatelecom114.ui.personalinformation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人信息 - 修改资料，成功后以 user_nickName 返回新昵称；换过头像时以 icon_Update 返回头像文件名
 * (新头像写入传入的 userIcon_path，即头像的本地缓存文件)
 */
public class PersonInfoActivity2 extends InitHeaderActivity implements View.OnClickListener {

	private EditText numEdt, nameEdt, cityEdt;
	private Button submitBtn;
	private ImageView photoImg;
	private String iconPath; // 头像缓存文件
	/**
	 * Set only after a new avatar has been written to iconPath; onPostExecute reads it to decide
	 * whether to report the avatar change.
	 */
	private boolean iconChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personinfo);
		initHeader("个人信息");
		initView();
	}

	private void initView() {
		// 显示已缓存的头像
		iconPath = getIntent().getStringExtra("userIcon_path");
		photoImg = (ImageView) findViewById(R.id.myphoto_img);
		// The extra may be missing or point at a file that does not exist yet; then the layout's
		// default image stays.
		if (iconPath != null && new File(iconPath).exists()) {
			photoImg.setImageBitmap(BitmapFactory.decodeFile(iconPath));
		}
		photoImg.setOnClickListener(this);
		numEdt = (EditText) findViewById(R.id.num_edit);
		numEdt.setText(ChinaNetApp.username);
		nameEdt = (EditText) findViewById(R.id.name_edit);
		nameEdt.setText(ChinaNetApp.nickName);
		cityEdt = (EditText) findViewById(R.id.city_edit);
		submitBtn = (Button) findViewById(R.id.zhuce_btn);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == photoImg) {
			// 从相册选择新头像
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			// Request code 1 is the one onActivityResult checks before reading the picked image.
			startActivityForResult(pick, 1);
		} else if (v == submitBtn) {
			String nickNamestr = nameEdt.getText().toString().trim();
			// Trimming first means a name of only spaces also counts as empty and shows the field
			// error instead of submitting.
			if (nickNamestr.length() <= 0) {
				nameEdt.setError(Html.fromHtml("<font color=red>昵称不能为空~</font>"));
			} else {
				// The parameters go in the order doInBackground reads them: nickname, phone, city.
				new PersonInfoTask().execute(nickNamestr, numEdt.getText().toString().trim(), cityEdt.getText().toString().trim());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a result without a Uri or a missing iconPath leaves the current avatar
		// untouched.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null && iconPath != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap icon = BitmapFactory.decodeStream(in);
				in.close();
				// The cache directory may not exist yet; without it the FileOutputStream would
				// fail and the catch would show the read-failure toast.
				new File(iconPath).getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(iconPath);
				// PNG is lossless, so the quality value has no effect; the file keeps its cached
				// name whatever format the picked image had.
				icon.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				photoImg.setImageBitmap(icon);
				iconChanged = true;
			} catch (Exception e) {
				Toast.makeText(this, "头像读取失败~", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class PersonInfoTask extends AsyncTask<String, Void, String> {
		private String nickName;

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(PersonInfoActivity2.this, "正在提交资料，请稍等...");
		}

		@Override
		protected String doInBackground(String... params) {
			nickName = params[0];
			// 与注册后补充资料同一接口；已登录用户以 identifier 代替验证码，只传本界面改的项
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("nickname", params[0]);
			values.put("phone", params[1]);
			values.put("identifier", ChinaNetApp.identifier);
			// An empty city is left out of the request instead of being sent as an empty value.
			if (params[2].length() > 0) {
				values.put("city", params[2]);
			}
			try {
				String jsonData = HttpConBase.getJsonByPost("http://203.0.113.10/114Manage/api/act_User_additionalUserInfo.do", values, "utf-8");
				// A null or blank body, unparseable JSON, a missing resultCode or any code other
				// than 200 all fall through to the failure result.
				if (jsonData != null && jsonData.trim().length() > 0
						&& new JSONObject(jsonData).getString("resultCode").trim().equals("200")) {
					return "200@提交成功~";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return "400@提交失败~";
		}

		@Override
		protected void onPostExecute(String result) {
			CustomProgressDialog.stopProgressDialog();
			// The failure string splits into "400" and the message shown in the toast; the success
			// message is never shown because that branch closes the screen.
			String[] results = result.split("@");
			if (!results[0].equals("200")) {
				Toast.makeText(PersonInfoActivity2.this, results[1], Toast.LENGTH_SHORT).show();
			} else {
				ChinaNetApp.nickName = nickName;
				Intent data = new Intent();
				data.putExtra("user_nickName", nickName);
				if (iconChanged) {
					// Only the file name is returned, not the full cache path.
					data.putExtra("icon_Update", new File(iconPath).getName());
				}
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
