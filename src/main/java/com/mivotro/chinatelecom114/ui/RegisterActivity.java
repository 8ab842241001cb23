/*
 * Registers a phone number on one screen: the user first requests an SMS code, then submits phone,
 * code and a confirmed password. Every click first requires an 11-character phone. getPhoneCode
 * throttles requests through lastTime before starting SMSCodeTask, whose callback stores the code
 * in smsCodeStr. VerificationTask posts the registration and, on a "200@" result, passes phone and
 * code on to PersonalDataActivity and finishes.
 */
package com.mivotro.chinatelecom114.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.utils.SMSCodeTask;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.PhoneState;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户注册类
 */
public class RegisterActivity extends InitHeaderActivity implements View.OnClickListener {
	private Button regBtn, getCodeBtn;
	private EditText phoneEdt, codeEdt, pwdEdt, pwdEdt1;
	private String smsCodeStr, phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		initHeader("注册");
		initMainView();
	}

	private void initMainView() {
		regBtn = (Button) findViewById(R.id.reg_btn);
		getCodeBtn = (Button) findViewById(R.id.getcode_btn);
		phoneEdt = (EditText) findViewById(R.id.phone_edt);
		codeEdt = (EditText) findViewById(R.id.code_edt);
		pwdEdt = (EditText) findViewById(R.id.pwd_edt);
		pwdEdt1 = (EditText) findViewById(R.id.pwd1_edt);
		// The phone field is prefilled from the device through PhoneState and stays editable.
		phoneEdt.setText(PhoneState.getPhoneNumber(this));
		regBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phoneStr = phoneEdt.getText().toString().trim();
		// Only the trimmed length is checked, and this gate applies to both buttons. For example,
		// a 10-character number blocks both registering and requesting a code.
		if (phoneStr.length() != 11) {
			phoneEdt.setError(Html.fromHtml("<font color=red>手机号码格式不正确~</font>"));
		} else {
			if (v == regBtn) {
				String codeStr = codeEdt.getText().toString().trim();
				// smsCodeStr stays null until SMSCodeTask's callback delivers a non-null code, so
				// registering requires a code request to have returned. The typed code is only
				// checked for being non-empty before it is sent.
				if (smsCodeStr == null || codeStr.length() <= 0) {
					codeEdt.setError(Html.fromHtml("<font color=red>短信验证码不正确~</font>"));
				} else {
					String pwdStr = pwdEdt.getText().toString().trim();
					if (pwdStr.length() <= 0) {
						pwdEdt.setError(Html.fromHtml("<font color=red>密码不能为空~</font>"));
					} else {
						String pwdStr1 = pwdEdt1.getText().toString().trim();
						if (!pwdStr1.equals(pwdStr)) {
							pwdEdt1.setError(Html.fromHtml("<font color=red>确认密码不相同~</font>"));
						} else {
							new VerificationTask().execute(phoneStr, codeStr, pwdStr);
						}
					}
				}
			} else if (v == getCodeBtn) {
				getPhoneCode(phoneStr);
			}
		}
	}

	// 两次请求短信验证码的最小间隔（毫秒）
	private final int intervalTime = 30000;
	/**
	 * Time of the last accepted code request. Starting at 0 lets the first request through,
	 * because the current time is far past 30 000 ms.
	 */
	private long lastTime = 0;

	private void getPhoneCode(String _phone) {
		long currentTime = System.currentTimeMillis();
		// Gaps up to and including 30 000 ms are refused: with lastTime at 100 000, a click at 130
		// 000 is refused and one at 130 001 proceeds. lastTime is set before the task runs, so a
		// failed send still starts the wait.
		if (currentTime - lastTime <= intervalTime) {
			Toast.makeText(RegisterActivity.this, "请求下发短信太忙，请稍等~", Toast.LENGTH_SHORT).show();
			return;
		}
		lastTime = System.currentTimeMillis();
		new SMSCodeTask(RegisterActivity.this, new SMSCodeTask.TransmitSms() {
			@Override
			public void getSmsCode(String _smsCode) {
				smsCodeStr = _smsCode;
				regBtn.setClickable(true);
			}
		}).execute(_phone);
	}

	private class VerificationTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(RegisterActivity.this, "正在校验...");
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("phone", params[0]);
			values.put("verification", params[1]);
			values.put("pwd", params[2]);
			String resultStr;
			try {
				String jsonData = HttpConBase.getJsonByPost("http://203.0.113.10/114Manage/api/act_User_registration.do", values, "utf-8");
				if (jsonData != null && jsonData.trim().length() > 0) {
					JSONObject jObject = new JSONObject(jsonData);
					String resultCode = jObject.getString("resultCode");
					if (!resultCode.trim().equals("200")) {
						resultStr = "400@注册失败~";
					} else {
						resultStr = "200@注册成功~";
					}
				} else {
					resultStr = "300@注册失败~";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				resultStr = "300@注册失败~";
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String result) {
			CustomProgressDialog.stopProgressDialog();
			String[] results = result.split("@");
			if (!results[0].equals("200")) {
				Toast.makeText(RegisterActivity.this, results[1], Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterActivity.this, results[1], Toast.LENGTH_SHORT).show();
				Intent perIntent = new Intent(RegisterActivity.this, PersonalDataActivity.class);
				// Phone and code are read from the fields again, not from the task params, and
				// PersonalDataActivity reads them as its "phone" and "verification" extras.
				perIntent.putExtra("phone", phoneEdt.getText().toString().trim());
				perIntent.putExtra("verification", codeEdt.getText().toString().trim());
				startActivity(perIntent);
				finish();
			}
		}

	}
}
