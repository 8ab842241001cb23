/*
 * Signs a user in by checking that phone and password are non-empty and posting them from
 * LoginTask, which reduces the reply to a "code@message" string. onPostExecute splits that string
 * and either shows the message or takes the success path. On success the phone and returned
 * identifier go into ChinaNetApp's static fields, the user name is saved and the stored password
 * removed, and the name is registered as the JPush alias. mAliasCallback and mHandler then retry
 * that alias once a minute while the result code is 6002.
 */
package com.mivotro.chinatelecom114.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.personalinformation.MyIndentActivity;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用户登陆类
 */
public class LoginActivity extends InitHeaderActivity implements View.OnClickListener {
	private Button loginBtn;
	private TextView registerTxt, visitorTxt;
	private EditText userEdt, pwdEdt;
	private SharedPreferences sp;

	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * Only code 6002 acts: it posts MSG_SET_ALIAS to mHandler, which sets the alias again 60 000
	 * ms later with this same callback. Every other code is ignored.
	 */
	private TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String arg1, Set<String> arg2) {
			System.out.println("code===" + code + "/narg1 === " + arg1 + "/narg2===" + arg2);
			switch (code) {
			case 0:
				break;
			case 6002:
				// 延迟 60 秒来调用 Handler 设置别名
				mHandler.sendEmptyMessageDelayed(MSG_SET_ALIAS, 1000 * 60);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * ChinaNetApp.username is read when the message arrives, so a name changed during the delay is
	 * the one sent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAlias(getApplicationContext(), ChinaNetApp.username, mAliasCallback);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		initHeader("登陆");
		initMainView();
	}

	@SuppressWarnings("deprecation")
	private void initMainView() {
		sp = getSharedPreferences(ChinaNetApp.share_xml, MODE_PRIVATE);
		searchTxt.setVisibility(View.VISIBLE);
		searchTxt.setText("忘记密码");
		searchTxt.setTextColor(getResources().getColor(R.color.white));
		searchTxt.setOnClickListener(this);
		// The back button is hidden when the caller passes isFromMain as true.
		if (getIntent().getBooleanExtra("isFromMain", false)) {
			backBtn.setVisibility(View.GONE);
		}
		visitorTxt = (TextView) findViewById(R.id.visitor_txt);
		userEdt = (EditText) findViewById(R.id.user_edt);
		userEdt.setText(sp.getString("userName", ""));
		pwdEdt = (EditText) findViewById(R.id.pwd_edt);
		pwdEdt.setText(sp.getString("password", ""));
		loginBtn = (Button) findViewById(R.id.login_btn);
		registerTxt = (TextView) findViewById(R.id.register_txt);
		loginBtn.setOnClickListener(this);
		registerTxt.setOnClickListener(this);
		visitorTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == searchTxt) {
			Intent forgetPwdIntent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
			startActivity(forgetPwdIntent);
		} else if (v == loginBtn) {
			// The shared user name keeps the untrimmed text, while login() trims its own copy for
			// the request. The untrimmed value is the one saved and used as the alias.
			ChinaNetApp.username = userEdt.getText().toString();
			login();
		} else if (v == registerTxt) {
			Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(registerIntent);
		} else if (v == visitorTxt) {
			// Visitor mode clears the shared user name and closes the screen without any request.
			ChinaNetApp.username = "";
			finish();
		}
	}

	private void login() {
		String userStr = userEdt.getText().toString().trim();
		String pwdStr = pwdEdt.getText().toString().trim();
		// Checks run in order, so the password is only checked once a phone is present. For
		// example, a phone of "  " trims to length 0 and shows the phone error.
		if (userStr.length() <= 0) {
			userEdt.setError(Html.fromHtml("<font color=red>手机号不能为空~</font>"));
		} else if (pwdStr.length() <= 0) {
			pwdEdt.setError(Html.fromHtml("<font color=red>密码 不能为空~</font>"));
		} else {
			new LoginTask().execute(userStr, pwdStr);
		}
	}

	/**
	 * 校验Tag Alias 只能是数字、英文字母、中文、下划线和减号
	 */
	private boolean isValidTagAndAlias(String s) {
		// Accepts CJK ideographs U+4E00–U+9FA5, digits, ASCII letters, underscore and hyphen.
		// Because of {0,}, the empty string also matches.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

	private class LoginTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(LoginActivity.this, "正在登陆...");
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("phone", params[0]);
			values.put("pwd", params[1]);
			String resultStr;
			try {
				// Any exception from the request or the JSON parsing, including a missing
				// resultCode, ends in the catch and becomes a 300 result.
				String jsonData = HttpConBase.getJsonByPost("http://203.0.113.10/114Manage/api/act_User_login.do", values, "utf-8");
				if (jsonData != null && jsonData.trim().length() > 0) {
					JSONObject jObject = new JSONObject(jsonData);
					String resultCode = jObject.getString("resultCode");
					if (!resultCode.trim().equals("200")) {
						resultStr = "400@用户名或密码输入错误~";
					} else {
						ChinaNetApp.PHONE_Number = params[0];
						ChinaNetApp.identifier = jObject.getString("resultContent");
						// A null or empty resultContent is replaced with "123", so after a 200
						// reply the identifier is never empty.
						if((ChinaNetApp.identifier == null || "".equals(ChinaNetApp.identifier))){
							ChinaNetApp.identifier = "123";
						}
						System.out.println("identifier+++++++++++++"+ChinaNetApp.identifier);
						resultStr = "200@登陆成功，欢迎回来~";
					}

				} else {
					resultStr = "300@请求服务器失败~";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				resultStr = "300@登陆失败~";
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String result) {
			CustomProgressDialog.stopProgressDialog();
			// Every string from doInBackground contains exactly one '@', so results[1] always
			// exists. Only the code "200" takes the success branch, while 300 and 400 just toast.
			String[] results = result.split("@");
			if (!results[0].equals("200")) {
				Toast.makeText(LoginActivity.this, results[1], Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginActivity.this, results[1], Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("userName", ChinaNetApp.username);
				// The stored password is removed, so on the next visit pwdEdt is prefilled with
				// "".
				edit.remove("password");
				edit.commit();
				/* 调用 JPush 提供的 JPushInterface.setAlias(alias) 接口，对别名进行设置。 */
				JPushInterface.setAlias(getApplicationContext(), ChinaNetApp.username, mAliasCallback);

				// Callers that pass turnToMyIndentActivity are sent on to MyIndentActivity with
				// ddstate "3" before this screen finishes.
				if (getIntent().getBooleanExtra("turnToMyIndentActivity", false)) {
					Intent intent = new Intent(LoginActivity.this, MyIndentActivity.class);
					intent.putExtra("ddstate", "3");
					startActivity(intent);
				}
				finish();
			}
		}

	}

}
