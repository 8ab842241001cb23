/*
 * Builds a flower order from a product passed in the intent, lets the user change the quantity and
 * pick a delivery time, then posts the order. initData reads the id, quantity, price, name and
 * total from the intent, shows them, and pre-fills the contact fields from shared preferences.
 * onClick handles the time picker, the submit button and the two quantity buttons, and
 * changeMultiple_num keeps multiple and the shown total in step. DataAsyncTask sends the form off
 * the UI thread. On resultCode "200" it saves the contact fields for the next order and opens
 * MyIndentActivity.
 */
package com.mivotro.chinatelecom114.ui.flower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.personalinformation.MyIndentActivity;
import com.mivotro.chinatelecom114.utils.ConditionUtils;
import com.mivotro.chinatelecom114.widget.wheel.DateTimePicker;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class FlowerDingdanActivity extends InitHeaderActivity implements
		View.OnClickListener {
	private TextView flower_name, flower_price, flower_multiple_num_txt,
			flower_reduce_num_txt, flower_sum_price, flower_peisongtime,
			flower_increase_num_txt;
	private EditText flower_phone_edt, flower_linkman_edt, flower_peisongdizhi,
			flower_zhufu_edt;
	private Button flower_submit_btn1;

	/**
	 * Intent extras. The price extra must parse as a number, because both the quantity buttons and
	 * the request multiply it.
	 */
	private String id, num, productName, price, txnMount;
	/**
	 * The current quantity. It starts at 1 and is replaced by the num extra when that is present.
	 * The request total is computed from this value, not from the text shown on screen.
	 */
	private int multiple = 1;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_flower_dingdan);
		initHeader("输入订单");
		initData();
	}

	private void initData() {

		sp = getSharedPreferences(ChinaNetApp.share_xml, MODE_PRIVATE);

		id = getIntent().getStringExtra("id");
		num = getIntent().getStringExtra("num");
		// A null or empty num keeps multiple at 1, although the quantity text below is still set
		// from num.
		if (num != null && !"".equals(num)) {
			multiple = Integer.parseInt(num);

		}
		txnMount = getIntent().getStringExtra("txnMount");

		price = getIntent().getStringExtra("price");
		productName = getIntent().getStringExtra("productName");

		flower_zhufu_edt = (EditText) findViewById(R.id.flower_zhufu_edt);
		flower_peisongdizhi = (EditText) findViewById(R.id.flower_peisongdizhi);
		flower_linkman_edt = (EditText) findViewById(R.id.flower_linkman_edt);
		flower_phone_edt = (EditText) findViewById(R.id.flower_phone_edt);

		flower_price = (TextView) findViewById(R.id.flower_price);
		flower_price.setText(price);

		flower_name = (TextView) findViewById(R.id.flower_name);
		flower_name.setText(productName);

		flower_increase_num_txt = (TextView) findViewById(R.id.flower_increase_num_txt);
		flower_multiple_num_txt = (TextView) findViewById(R.id.flower_multiple_num_txt);
		flower_multiple_num_txt.setText(num);
		flower_reduce_num_txt = (TextView) findViewById(R.id.flower_reduce_num_txt);

		flower_sum_price = (TextView) findViewById(R.id.flower_sum_price);
		// The first total is txnMount divided by 100, so "2500" shows as "25.0元". After any
		// quantity change, changeMultiple_num replaces it with a total computed from price.
		flower_sum_price.setText(Double.parseDouble(txnMount) / 100 + "元");
		flower_peisongtime = (TextView) findViewById(R.id.flower_peisongtime);

		flower_submit_btn1 = (Button) findViewById(R.id.flower_submit_btn1);

		flower_increase_num_txt.setOnClickListener(this);
		flower_reduce_num_txt.setOnClickListener(this);
		flower_peisongtime.setOnClickListener(this);
		flower_submit_btn1.setOnClickListener(this);

		flower_linkman_edt.setText(sp.getString("name", ""));
		flower_phone_edt.setText(sp.getString("phone", ""));
		flower_peisongdizhi.setText(sp.getString("address", ""));
	}

	@Override
	public void onClick(View v) {
		if (v == flower_peisongtime) {
			DateTimePicker datePicker = new DateTimePicker(this,
					new DateTimePicker.CallBackDialog() {
						public void calBackDialog(final String _dateStr) {
							flower_peisongtime.setText(_dateStr + "  时");
							flower_peisongtime.setTextColor(getResources()
									.getColor(R.color.black));
						}
					});
			datePicker.setTitle("请选择:年-月-日-时-分");
			datePicker.open();
		} else if (v == flower_submit_btn1) {
			// checkInput shows its own toast for the first field that fails, so a failed check
			// shows that message and then this general one.
			if (!checkInput(
					FlowerDingdanActivity.this,
					flower_name.getText().toString(),
					flower_price.getText().toString(),
					flower_multiple_num_txt.getText().toString(),
					flower_sum_price.getText().toString(),
					flower_phone_edt.getText().toString(),
					flower_linkman_edt.getText().toString(),
					flower_peisongtime.getText().toString(),
					flower_peisongdizhi.getText().toString(),
					flower_zhufu_edt.getText().toString())) {
				Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
				return;
			}
			// The text checked here includes the "  时" suffix added by the picker callback, and
			// judgeOverTime decides on that whole string.
			if (!ConditionUtils.judgeOverTime(flower_peisongtime.getText()
					.toString())) {
				Toast.makeText(this, "请选择有效的时间", Toast.LENGTH_SHORT).show();
				return;
			}
			new DataAsyncTask().execute();
		}
		// The switch runs after the if chain on every click. The picker and submit views match no
		// case, so only the two quantity buttons reach changeMultiple_num.
		switch (v.getId()) {
		case R.id.flower_reduce_num_txt:
			changeMultiple_num(false);
			break;
		case R.id.flower_increase_num_txt:
			changeMultiple_num(true);
		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure. The phone must be exactly
	 * 11 characters, then the contact, delivery time and address must each be non-empty. The name,
	 * price, quantity, total and greeting arguments are accepted but never checked. The Context is
	 * used only to show the toasts.
	 */
	public static boolean checkInput(Context context, String strName,
			String price, String nums, String sumPrice, String phone,
			String linkman, String peisongTime, String peisongDizhi,
			String zhuFu) {

		boolean valid = false;
		if (phone.length() != 11) {
			Toast.makeText(context, "请输入正确的手机号码....", Toast.LENGTH_LONG)
					.show();
		} else if (linkman.length() == 0) {
			Toast.makeText(context, "请输入联系人....", Toast.LENGTH_LONG).show();
		} else if (peisongTime.length() == 0) {
			Toast.makeText(context, "请输入配送时间....", Toast.LENGTH_LONG).show();
		} else if (peisongDizhi.length() == 0) {
			Toast.makeText(context, "请输入配送地址....", Toast.LENGTH_LONG).show();
		} else {
			valid = true;
		}

		return valid;
	}

	private void changeMultiple_num(boolean _isMult) {
		if (_isMult) {
			multiple = multiple + 1;
		} else {
			multiple = multiple - 1;
			// Decreasing stops at 1, while increasing has no upper limit.
			if (multiple <= 1) {
				multiple = 1;
			}
		}
		flower_multiple_num_txt.setText(String.valueOf(multiple));
		// The total is recomputed as multiple times price, with no unit suffix. For example, price
		// "12.5" at quantity 3 shows "37.5".
		flower_sum_price
				.setText(String.valueOf(multiple * Double.parseDouble(price)));
	}

	private class DataAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(FlowerDingdanActivity.this,
					R.string.string_loading);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;

			String url = "http://203.0.113.14/114Manage/api/act_Order_flowersOrder.do";

			HashMap<String, String> map = new HashMap<String, String>();

			map.put("identifier", ChinaNetApp.identifier);
			map.put("userName", ChinaNetApp.username);

			map.put("name", flower_name.getText().toString());
			map.put("price", flower_price.getText().toString());
			map.put("num", flower_multiple_num_txt.getText().toString());
			// The total is sent in hundredths, rounded and prefixed with six zeros. For example,
			// price "12.5" at quantity 3 gives 3750, sent as "0000003750". It is computed from
			// multiple and the price extra, not read from the shown total.
			map.put("sum_price", "000000" + Math.round(multiple * Double.parseDouble(price) * 100));
			map.put("time", flower_peisongtime.getText().toString());
			map.put("address", flower_peisongdizhi.getText().toString());
			map.put("feekback", flower_zhufu_edt.getText().toString());
			map.put("phone", flower_phone_edt.getText().toString());
			map.put("linkman", flower_linkman_edt.getText().toString());
			map.put("id", id);
			map.put("type", "5");

			String jsonData = null;
			try {
				jsonData = HttpConBase.getJsonByPost(url, map,
						"utf-8");
				JSONObject json = new JSONObject(jsonData);
				// Any network, JSON or missing-key failure leaves result null, and onPostExecute
				// reports that as a failure.
				result = json.getString("resultCode");
				System.out.println("dataList**********************************"
						+ jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The dialog is dismissed before the branch, so it closes on both outcomes.
			CustomProgressDialog.stopProgressDialog();

			// On success the contact fields are stored, so initData pre-fills them next time.
			if (result != null && "200".equals(result)) {
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("name", flower_linkman_edt.getText().toString());
				edit.putString("phone", flower_phone_edt.getText().toString());
				edit.putString("address", flower_peisongdizhi.getText()
						.toString());
				edit.commit();

				Toast.makeText(FlowerDingdanActivity.this,
						R.string.order_success, Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(FlowerDingdanActivity.this,
						MyIndentActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(FlowerDingdanActivity.this, "提交失败....",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
