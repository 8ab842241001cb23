/*
 * Collects profile details after registration: phone and verification code arrive as intent
 * extras, and the user adds a nickname, optional email, a city from a list dialog and interests
 * from four checkboxes. personalData() requires a nickname, joins the checked labels and hands
 * everything to PersonalDataTask. The task posts the data and reduces the reply to a
 * "code@message" string. A failure shows the message, while success closes the screen.
 */
package com.mivotro.chinatelecom114.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册 - 补充资料
 */
public class PersonalDataActivity extends InitHeaderActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * This request code is matched in onActivityResult, whose result carries a "cityName" extra.
	 */
	public static final int PERSONAL_TAG = 8000;
	private TextView cityTxt;
	private RelativeLayout perImgLayout;
	private EditText nicknameEdt, phoneEdt, emailEdt;
	private Button submitBtn;
	private CheckBox checkbox1, checkbox2, checkbox3, checkbox4;

	/**
	 * Holds the launching intent; both personalData() and the background task read its "phone"
	 * extra.
	 */
	private Intent intent = null;
	/**
	 * The dialog is built on the first city tap and the same instance is reused afterwards.
	 */
	private AlertDialog cityDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personaldata);
		initHeader("补充资料");
		initMainView();
	}

	private void initMainView() {
		intent = getIntent();
		// The back button is hidden, and searchTxt, drawn as a next icon, closes the screen
		// without submitting.
		backBtn.setVisibility(View.GONE);
		searchTxt.setBackgroundResource(R.drawable.icon_next);
		searchTxt.setVisibility(View.VISIBLE);
		searchTxt.setOnClickListener(this);
		nicknameEdt = (EditText) findViewById(R.id.nickname_edt);
		phoneEdt = (EditText) findViewById(R.id.phone_edt);
		emailEdt = (EditText) findViewById(R.id.email_edt);
		phoneEdt.setText(intent.getStringExtra("phone"));
		perImgLayout = (RelativeLayout) findViewById(R.id.perImg_layout);
		cityTxt = (TextView) findViewById(R.id.city_txt);
		cityTxt.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		checkbox1 = (CheckBox) findViewById(R.id.per_chx1);
		checkbox2 = (CheckBox) findViewById(R.id.per_chx2);
		checkbox3 = (CheckBox) findViewById(R.id.per_chx3);
		checkbox4 = (CheckBox) findViewById(R.id.per_chx4);
		checkbox1.setOnCheckedChangeListener(this);
		checkbox2.setOnCheckedChangeListener(this);
		checkbox3.setOnCheckedChangeListener(this);
		checkbox4.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == searchTxt) {
			finish();
		} else if (v == submitBtn) {
			personalData();
		} else if (v == cityTxt) {
			if (cityDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("选择城市");
				builder.setItems(R.array.city_name, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index into the same city_name array the dialog
						// was built from.
						cityTxt.setText(getResources().getStringArray(R.array.city_name)[which]);
					}
				});
				cityDialog = builder.create();
			}
			// The isShowing check stops a repeated tap from calling show() on a dialog already on
			// screen.
			if (!cityDialog.isShowing())
				cityDialog.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	// 完善个人资料
	private void personalData() {
		String nickNamestr = nicknameEdt.getText().toString().trim();
		if (nickNamestr.length() <= 0) {
			nicknameEdt.setError(Html.fromHtml("<font color=red>昵称不能为空~</font>"));
		} else {
			// Checked labels are joined in checkbox order with no separator. For example, boxes 1
			// and 3 labelled "A" and "B" give "AB", and with none checked an empty string is sent.
			String intrStr = "";
			if (checkbox1.isChecked()) {
				intrStr += checkbox1.getText().toString().trim();
			}
			if (checkbox2.isChecked()) {
				intrStr += checkbox2.getText().toString().trim();
			}
			if (checkbox3.isChecked()) {
				intrStr += checkbox3.getText().toString().trim();
			}
			if (checkbox4.isChecked()) {
				intrStr += checkbox4.getText().toString().trim();
			}
			// Argument order must match the params indices read in doInBackground: nickname,
			// phone, verification, email, city, intro.
			new PersonalDataTask().execute(nickNamestr, intent.getStringExtra("phone"), intent.getStringExtra("verification"), emailEdt.getText().toString().trim(), cityTxt.getText().toString().trim(), intrStr);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a PERSONAL_TAG result with RESULT_OK and non-null data updates the city; every
		// result still reaches the superclass.
		if (requestCode == PERSONAL_TAG && resultCode == RESULT_OK && data != null) {
			cityTxt.setText(data.getStringExtra("cityName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class PersonalDataTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(PersonalDataActivity.this, "正在提交资料，请稍等...");
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("nickname", params[0]);
			values.put("phone", params[1]);
			values.put("verification", params[2]);
			values.put("email", params[3]);
			values.put("city", params[4]);
			values.put("intro", params[5]);
			// This put replaces the "phone" from params[1]. Both come from the same intent extra,
			// so the value sent is unchanged.
			values.put("phone", intent.getStringExtra("phone"));
			String resultStr;
			try {
				String jsonData = HttpConBase.getJsonByPost("http://203.0.113.10/114Manage/api/act_User_additionalUserInfo.do", values, "utf-8");
				System.out.println(jsonData);
				if (jsonData != null && jsonData.trim().length() > 0) {
					JSONObject jObject = new JSONObject(jsonData);
					String resultCode = jObject.getString("resultCode");
					// 400 (non-200 code) and 300 (empty reply or exception) carry the same text,
					// so only the code part differs.
					if (!resultCode.trim().equals("200")) {
						resultStr = "400@提交失败~";
					} else {
						resultStr = "200@提交成功~";
					}

				} else {
					resultStr = "300@提交失败~";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				resultStr = "300@提交失败~";
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String result) {
			CustomProgressDialog.stopProgressDialog();
			String[] results = result.split("@");
			if (!results[0].equals("200")) {
				Toast.makeText(PersonalDataActivity.this, results[1], Toast.LENGTH_SHORT).show();
			} else {
				// Success closes the screen with no toast; only failures show the message part.
				PersonalDataActivity.this.finish();
			}
		}

	}
}
