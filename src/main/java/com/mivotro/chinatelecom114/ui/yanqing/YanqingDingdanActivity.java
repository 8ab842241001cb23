/*
 * Booking form that reads an id, a desk count and txnMount from the launching Intent. It collects
 * date, time, party size, contact, phone, a title choice and a message. Touching the date or time
 * field opens a picker dialog that writes formatted text back into the field, and data_btn can
 * fill in today's date instead. On submit, the static checkInput runs, then
 * ConditionUtils.judgeOverTime on the date plus the chosen hour, and only then DataAsyncTask. On
 * resultCode "200" that task saves contact and phone to preferences, opens MyIndentActivity and
 * finishes this screen.
 */
package com.mivotro.chinatelecom114.ui.yanqing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.personalinformation.MyIndentActivity;
import com.mivotro.chinatelecom114.utils.ConditionUtils;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @类的作用:烟庆订单页面
 */
public class YanqingDingdanActivity extends InitHeaderActivity implements View.OnClickListener, View.OnTouchListener {
	private EditText jiucan_data, jiucan_time, jiucan_renshu, jiucan_lianxiren, jiucan_phone, messageEdt;
	private Button feedback_submit_btn1;
	private ImageButton data_btn, xiansheng, xiaojie;
	private String responseContentStr;
	/**
	 * Whether data_btn shows its pressed icon. Only onClick toggles it.
	 */
	private boolean dataIndex;
	/**
	 * sex is 0 or 1 from the two title buttons and stays 0 if neither is tapped. hour is set only
	 * by the time dialog's OK button and keeps the last picked value, 0 before any pick.
	 */
	private int sex, hour, minute;
	private String txnMount, deskNum;
	private String gId;
	private SharedPreferences sp;
	/**
	 * Server message from the last request, shown on failure. A request that fails before parsing
	 * shows the previous message, or an empty string on the first try.
	 */
	private String resultContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yanqing_dingdan);
		initHeader("输入订单");
		System.out.println("ChinaNetApp.identifier6====" + ChinaNetApp.identifier);
		initData();
	}

	private void initData() {
		sp = getSharedPreferences(ChinaNetApp.share_xml, MODE_PRIVATE);
		gId = getIntent().getStringExtra("id");
		// The "num" extra is kept as text and later sent as both deskNum and goodsCount.
		deskNum = getIntent().getStringExtra("num");
		txnMount = getIntent().getStringExtra("txnMount");
		jiucan_data = (EditText) findViewById(R.id.jiucan_data);
		jiucan_data.setOnTouchListener(this);
		data_btn = (ImageButton) findViewById(R.id.data_btn);
		xiansheng = (ImageButton) findViewById(R.id.xiansheng);
		xiaojie = (ImageButton) findViewById(R.id.xiaojie);
		messageEdt = (EditText) findViewById(R.id.message_edt);
		feedback_submit_btn1 = (Button) findViewById(R.id.feedback_submit_btn1);
		jiucan_time = (EditText) findViewById(R.id.jiucan_time);
		jiucan_renshu = (EditText) findViewById(R.id.jiucan_renshu);
		jiucan_lianxiren = (EditText) findViewById(R.id.jiucan_lianxiren);
		jiucan_phone = (EditText) findViewById(R.id.jiucan_phone);
		// On ACTION_DOWN opens a 24-hour TimePicker preset to the current hour and minute.
		// Returning true consumes every touch on the field.
		jiucan_time.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlertDialog.Builder builder = new AlertDialog.Builder(YanqingDingdanActivity.this);
					View view_time = View.inflate(YanqingDingdanActivity.this, R.layout.layout_timedialog, null);
					final TimePicker timePicker = (TimePicker) view_time.findViewById(R.id.time_picker);
					timePicker.setIs24HourView(true);
					builder.setView(view_time);

					if (v.getId() == R.id.jiucan_time) {
						jiucan_data.getInputType();
						jiucan_data.setInputType(InputType.TYPE_NULL);
						Date date = new Date();
						// 在TimePicker中指定小时时间
						timePicker.setCurrentHour(date.getHours());
						// 在TimePicker中指定分钟时间
						timePicker.setCurrentMinute(date.getMinutes());
						builder.setTitle("请选择时间");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Minutes are zero-padded but hours are not: 9 h 5 min gives
								// "9:05" and 18 h 30 min gives "18:30". Only the hour is kept in a
								// field for the later validity check.
								StringBuffer sb = new StringBuffer();
								sb.append(String
										.format(timePicker.getCurrentHour() + ":"
												+ (timePicker.getCurrentMinute() <= 9 ? "0" : "")
												+ timePicker.getCurrentMinute()));
								hour = timePicker.getCurrentHour();
								jiucan_time.setText(sb);

								dialog.cancel();

							}
						});
					}
					// A new dialog is built on each ACTION_DOWN, and the OK button is attached
					// only when the touched view is jiucan_time.
					Dialog dialog = builder.create();
					dialog.show();
				}
				return true;
			}
		});
		feedback_submit_btn1.setOnClickListener(this);
		data_btn.setOnClickListener(this);
		xiansheng.setOnClickListener(this);
		xiaojie.setOnClickListener(this);
		jiucan_lianxiren.setText(sp.getString("name", ""));
		jiucan_phone.setText(sp.getString("phone", ""));
	}

	@Override
	public void onClick(View v) {
		if (v == data_btn) {
			// The second press only resets the icon, and any date text already filled in stays.
			if (dataIndex) {
				data_btn.setImageDrawable(getResources().getDrawable(R.drawable.ep_edt_bgt));
				dataIndex = false;
			} else {
				data_btn.setImageDrawable(getResources().getDrawable(R.drawable.ep_edt_press_bgt));
				dataIndex = true;
				// Fills today's date as year-month-day plus a trailing space. The month is shifted
				// from Calendar's zero-based value, and neither month nor day is padded, matching
				// the text the date dialog produces.
				Calendar c = Calendar.getInstance();
				int mYear = c.get(Calendar.YEAR); // 获取当前年份
				int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
				int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
				jiucan_data.setText(new StringBuilder().append(mYear).append("-").append(mMonth).append("-")
						.append(mDay).append(" "));
			}
		}
		if (v == xiansheng) {
			xiansheng.setImageDrawable(getResources().getDrawable(R.drawable.ep_edt_press_bgt));
			xiaojie.setImageDrawable(getResources().getDrawable(R.drawable.ep_edt_bgt));
			sex = 0;
		} else if (v == xiaojie) {
			xiaojie.setImageDrawable(getResources().getDrawable(R.drawable.ep_edt_press_bgt));
			xiansheng.setImageDrawable(getResources().getDrawable(R.drawable.ep_edt_bgt));
			sex = 1;
		} else if (v == feedback_submit_btn1) {
			System.out.println("jiucan_data.getText().toString() + hour=" + jiucan_data.getText().toString() + hour);
			if (!checkInput(this, jiucan_data.getText().toString(), jiucan_time.getText().toString(), jiucan_renshu
					.getText().toString(), jiucan_lianxiren.getText().toString(), jiucan_phone.getText().toString())) {
				Toast.makeText(YanqingDingdanActivity.this, "请输入完整的订单信息", Toast.LENGTH_SHORT).show();
			} else {
				// Passes the date text with the hour appended straight after its trailing space,
				// then another space. Minutes are not included, so the check works only to the
				// hour.
				if (!ConditionUtils.judgeOverTime(jiucan_data.getText().toString() + hour + " ")) {
					Toast.makeText(YanqingDingdanActivity.this, "请选择有效的时间", Toast.LENGTH_SHORT).show();
					return;
				}
				new DataAsyncTask().execute();

			}
		}
	}

	private class DataAsyncTask extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(YanqingDingdanActivity.this, R.string.string_loading);
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultCode = null;
			String url = "http://203.0.113.10/114Manage/api/act_Order_dinnerOrder.do";
			HashMap<String, String> map = new HashMap<String, String>();
			String jiucan_datastr = jiucan_data.getText().toString().trim();
			String jiucan_timestr = jiucan_time.getText().toString().trim();
			String jiucan_renshustr = jiucan_renshu.getText().toString().trim();
			String jiucan_lianxirenstr = jiucan_lianxiren.getText().toString().trim();
			String jiucan_phonestr = jiucan_phone.getText().toString().trim();
			System.out.println("ChinaNetApp.identifier7====" + ChinaNetApp.identifier);
			map.put("identifier", ChinaNetApp.identifier);
			map.put("userName", ChinaNetApp.username);
			map.put("data", jiucan_data.getText().toString().trim());
			map.put("time", jiucan_time.getText().toString().trim());
			map.put("num", jiucan_renshu.getText().toString().trim());
			map.put("linkman", jiucan_lianxiren.getText().toString().trim());
			map.put("phone", jiucan_phone.getText().toString().trim());
			map.put("sex", sex + "");
			map.put("id", gId);
			map.put("deskNum", deskNum);
			map.put("name", "");
			map.put("content", messageEdt.getText().toString());
			System.out.println("deskNum-" + deskNum);
			map.put("goodsCount", deskNum);
			map.put("type", "1");
			System.out.println("txnMount=" + txnMount);
			// txnMount is rounded to a whole number without scaling, e.g. "88.5" is sent as "89".
			// This parse runs outside the try, so a missing or non-numeric extra throws on the
			// background thread.
			map.put("txnMount", Math.round(Double.parseDouble(txnMount)) + "");
			System.out.println("YangqingDingdanActivity---------txtMount-------->" + txnMount);
			try {
				String jsonData = HttpConBase.getJsonByPost(url, map, "utf-8");
				JSONObject jsonObject = new JSONObject(jsonData);
				resultCode = jsonObject.getString("resultCode");
				resultContent = jsonObject.getString("resultContent");
				System.out.println("dataList**********************************" + jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultCode;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();

			// Only "200" counts as success. The screen then finishes, so going back from
			// MyIndentActivity skips the submitted form.
			if (result != null && "200".equals(result)) {
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("name", jiucan_lianxiren.getText().toString());
				edit.putString("phone", jiucan_phone.getText().toString());
				edit.commit();
				Toast.makeText(YanqingDingdanActivity.this, R.string.order_success_yanqing,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(YanqingDingdanActivity.this, MyIndentActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(YanqingDingdanActivity.this, resultContent, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Checks the fields in order and toasts the first problem found. Date, time, party size and
	 * contact must be non-empty, the phone must be exactly 11 characters, and party size must be
	 * shorter than 4 characters (at most 999 when digits). It returns true only when all pass, and
	 * the phone's characters themselves are not checked.
	 */
	public static boolean checkInput(Context con, String date, String time, String renshu, String lianxiren, String phone) {

		if (date.length() == 0) {
			Toast.makeText(con, "请输入就餐日期", Toast.LENGTH_SHORT).show();
		} else if (time.length() == 0) {
			Toast.makeText(con, "请输入就餐人数时间", Toast.LENGTH_SHORT).show();
		} else if (renshu.length() == 0) {
			Toast.makeText(con, "请输入就餐人数", Toast.LENGTH_SHORT).show();
		} else if (lianxiren.length() == 0) {
			Toast.makeText(con, "请输入就餐联系人", Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(con, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			if (renshu.length() >= 4) {
				Toast.makeText(con, "请输入正确的就餐人数", Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}
		return false;

	}

	/**
	 * Touch handler for the date field, registered in initData. On ACTION_DOWN it resets
	 * data_btn's icon but leaves dataIndex unchanged, then opens a DatePicker dialog whose OK
	 * button writes the chosen date into jiucan_data.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			data_btn.setImageDrawable(getResources().getDrawable(R.drawable.ep_edt_bgt));
			AlertDialog.Builder builder = new AlertDialog.Builder(YanqingDingdanActivity.this);
			View inflate = View.inflate(YanqingDingdanActivity.this, R.layout.layout_datadialog, null);
			final DatePicker datePicker = (DatePicker) inflate.findViewById(R.id.date_picker);
			builder.setView(inflate);

			if (v.getId() == R.id.jiucan_data) {

				jiucan_data.getInputType();

				// TYPE_NULL keeps the soft keyboard from editing the field, so it is filled from
				// the dialog or data_btn rather than typed.
				jiucan_data.setInputType(InputType.TYPE_NULL);

				builder.setTitle("请选择日期");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						StringBuffer sb = new StringBuffer();
						// Builds year-month-day plus a trailing space, with the picker's
						// zero-based month shifted up by one. The submit check later appends the
						// hour directly after that space.
						sb.append(String.format(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
								+ datePicker.getDayOfMonth() + " ", datePicker.getYear(), datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));

						jiucan_data.setText(sb);
						dialog.cancel();

					}
				});
			}
			Dialog dialog = builder.create();

			dialog.show();
		}
		return true;
	}
}
