/*
 * Collects contact, address, time and an optional note for a housekeeping order and posts it to
 * the server. onCreate builds the screen, and initViewData pre-fills the contact fields from
 * shared preferences. onClick checks the fields and the chosen time, then starts DataAsyncTask,
 * which sends the form on a background thread and hands the resultCode back to the UI thread. Only
 * on code "200" are the contact fields written back to the same preferences, which pre-fills the
 * next order, and the screen then moves to MyIndentActivity.
 */
package com.mivotro.chinatelecom114.ui.findaunt;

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

/**
 * 输入订单信息
 * 家政服务订单
 */
public class FindAuntOrderActivity extends InitHeaderActivity implements View.OnClickListener{

	private EditText userEdt, phoneEdt, addressEdt, contentEdt;
	private TextView timeTxt;
	private Button submitBtn;
	/**
	 * Intent extras from the launching screen. They are sent on unchanged, except txnMount, which
	 * is rounded before sending.
	 */
	private String id, num, txnMount;
	
	/**
	 * Preferences holding the name, phone and address of the last successful order. They are read
	 * in initViewData and written in onPostExecute.
	 */
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_find_aunt_order);
		
		initHeader("输入订单");
		
		initViewData();
		
	}

	/**
	 * 初始化数据
	 */
	private void initViewData() {
		
		// This must run before the setText calls below read from it.
		sp = getSharedPreferences(ChinaNetApp.share_xml, MODE_PRIVATE);
		
		id = getIntent().getStringExtra("id");
		num = getIntent().getStringExtra("num");
		txnMount = getIntent().getStringExtra("txnMount");
		
		submitBtn = (Button)findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		
		phoneEdt = (EditText)findViewById(R.id.phone_edt);
		timeTxt = (TextView)findViewById(R.id.time_txt);
		addressEdt = (EditText)findViewById(R.id.address_edt);
		contentEdt = (EditText)findViewById(R.id.content_edt);
		userEdt = (EditText)findViewById(R.id.user_edt);
		
		timeTxt.setOnClickListener(this);
		
		// The default of "" leaves the fields empty when no order has succeeded yet.
		userEdt.setText(sp.getString("name", ""));
		phoneEdt.setText(sp.getString("phone", ""));
		addressEdt.setText(sp.getString("address", ""));
	}
	/**
	 * 验证输入数据的有效性
	 * @return
	 */
	private boolean checkInput() {
		
		// Only an exactly empty string fails, so whitespace counts as input. The note field is not
		// checked and may stay empty.
		if (!"".equals(phoneEdt.getText().toString())
				&& !"".equals(timeTxt.getText().toString())
				&& !"".equals(addressEdt.getText().toString())
				&& !"".equals(userEdt.getText().toString())) {
			return true;
		} else {
			return false;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == submitBtn) {
			if (!checkInput()) {
				Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
				return;
			}
			// The text checked here includes the "  时" suffix added by the picker callback, and
			// judgeOverTime decides on that whole string.
			if (!ConditionUtils.judgeOverTime(timeTxt.getText().toString())) {
				Toast.makeText(this, "请选择有效的时间", Toast.LENGTH_SHORT).show();
				return;
			}
			new DataAsyncTask().execute();
			
		} else if (v == timeTxt) {
			DateTimePicker datePicker = new DateTimePicker(this, new DateTimePicker.CallBackDialog() {
						public void calBackDialog(final String _dateStr) {
							// The picked string gets an hour suffix, and the colour change marks
							// the field as filled in.
							timeTxt.setText(_dateStr+"  时");
							timeTxt.setTextColor(getResources().getColor(R.color.black));
						}
					});
			datePicker.setTitle("请选择:年-月-日-时");
			datePicker.open();
		}
	}
	/**
	 * 提交数据
	 */
	private class DataAsyncTask extends AsyncTask<Void, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(FindAuntOrderActivity.this, R.string.string_loading);
		}

		@Override
		protected String doInBackground(Void... params) {
			
			String result = null;
			
			String url = "http://203.0.113.14/114Manage/api/act_Order_anutOrder.do";
			
			HashMap<String, String> maps = new HashMap<String, String>();
			// This writes the shared static ChinaNetApp.identifier, so the "123" default also
			// stays for any later reader, not only this request.
			if ("".equals(ChinaNetApp.identifier)) {
				ChinaNetApp.identifier = "123";
			}
			maps.put("identifier", ChinaNetApp.identifier);
			maps.put("userName", ChinaNetApp.username);
			maps.put("contact", userEdt.getText().toString());
			maps.put("userPhone", phoneEdt.getText().toString());
			maps.put("time", timeTxt.getText().toString());
			maps.put("address", addressEdt.getText().toString());
			maps.put("content", contentEdt.getText().toString());
			maps.put("id", id);
			maps.put("goodsCount", num);
			// The amount is rounded to a whole number and prefixed with six zeros, so "1999.6"
			// becomes 2000 and is sent as "0000002000". The parse sits outside the try, so the
			// txnMount extra must hold a number.
			maps.put("txnMount", "000000"+Math.round(Double.parseDouble(txnMount)));
			maps.put("type", "4");
			
			try {
				String jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				System.out.println("order jsonData="+jsonData);
				JSONObject json = new JSONObject(jsonData);
				// Any network, JSON or missing-key failure leaves result null, which onPostExecute
				// handles like any code other than "200".
				result = json.getString("resultCode");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("获取或解析数据异常");
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			// The dialog is dismissed before the branch, so it closes on both success and failure.
			CustomProgressDialog.stopProgressDialog();
			
			// Only on success are the entered contact fields stored, so the next order opens
			// pre-filled with them.
			if (result != null && "200".equals(result)) {
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("name", userEdt.getText().toString());
				edit.putString("phone", phoneEdt.getText().toString());
				edit.putString("address", addressEdt.getText().toString());
				edit.commit();
				
				Toast.makeText(FindAuntOrderActivity.this, R.string.order_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(FindAuntOrderActivity.this, MyIndentActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(FindAuntOrderActivity.this, "服务器异常，提交数据失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
