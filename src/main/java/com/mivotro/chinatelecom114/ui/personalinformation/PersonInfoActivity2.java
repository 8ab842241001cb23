package com.mivotro.chinatelecom114.ui.personalinformation;

import android.content.Intent;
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
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人信息 - 修改资料，成功后以 user_nickName 返回新昵称
 */
public class PersonInfoActivity2 extends InitHeaderActivity implements View.OnClickListener {

	private EditText numEdt, nameEdt, cityEdt;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personinfo);
		initHeader("个人信息");
		initView();
	}

	private void initView() {
		// 显示已缓存的头像
		String iconPath = getIntent().getStringExtra("userIcon_path");
		if (iconPath != null && new File(iconPath).exists()) {
			((ImageView) findViewById(R.id.myphoto_img)).setImageBitmap(BitmapFactory.decodeFile(iconPath));
		}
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
		if (v == submitBtn) {
			String nickNamestr = nameEdt.getText().toString().trim();
			if (nickNamestr.length() <= 0) {
				nameEdt.setError(Html.fromHtml("<font color=red>昵称不能为空~</font>"));
			} else {
				new PersonInfoTask().execute(nickNamestr, numEdt.getText().toString().trim(), cityEdt.getText().toString().trim());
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
			// 与注册后补充资料同一接口；本界面没有验证码、邮箱和兴趣，均传空
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("nickname", params[0]);
			values.put("phone", params[1]);
			values.put("verification", "");
			values.put("email", "");
			values.put("city", params[2]);
			values.put("intro", "");
			try {
				String jsonData = HttpConBase.getJsonByPost("http://203.0.113.10/114Manage/api/act_User_additionalUserInfo.do", values, "utf-8");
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
			String[] results = result.split("@");
			if (!results[0].equals("200")) {
				Toast.makeText(PersonInfoActivity2.this, results[1], Toast.LENGTH_SHORT).show();
			} else {
				ChinaNetApp.nickName = nickName;
				Intent data = new Intent();
				data.putExtra("user_nickName", nickName);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
