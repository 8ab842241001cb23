/*
 * Shows an order form for one snack item and submits it to the server. The item id, name, unit
 * price, starting quantity and total arrive as string extras in the launching Intent. The contact
 * name, phone and address are prefilled from SharedPreferences. The user can change the quantity,
 * and the total is recomputed from the unit price. On submit, the fields are validated and then
 * posted by `DataAsyncTask`. Only when the server answers resultCode "200" are the contact fields
 * saved back, the order list screen opened and this screen closed.
 */
package com.mivotro.chinatelecom114.ui.snack;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.personalinformation.MyIndentActivity;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class SnackDingdanActivity extends InitHeaderActivity implements
		OnClickListener {
	private TextView snack_name, snack_price;// 商品名称和价格
	private TextView increase_num_txt;// 添加数量
	private TextView reduce_num_txt;
	private TextView multiple_num_txt;// 数量
	private TextView snack_sum_price;// 总金额
	private Button snack_submit_btn1;// 提交订单
	/**
	 * Current quantity, kept at 1 or more by changeMultiple_num and first overwritten from the
	 * "num" extra.
	 */
	private int multiple = 1;
	private TextView nameTxt;
	private EditText snack_phone_edt, snack_linkman_edt, snack_address_edt;// 手机号，联系人，配送地址

	private SharedPreferences sp;
	/**
	 * `price` and `txnMount` must parse as doubles, since both are passed to Double.parseDouble
	 * when shown and when submitted.
	 */
	private String gId, productName, txnMount, price;// ID,商品名称，总价，单价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_snack_dingdan);

		initHeader("输入订单");
		initData();
	}

	/**
	 * 初始化界面
	 * */
	private void initData() {
		sp = getSharedPreferences(ChinaNetApp.share_xml,
				Context.MODE_PRIVATE);
		// Integer.parseInt throws if the "num" extra is missing or not an integer, so the caller
		// must always supply it.
		multiple = Integer.parseInt(getIntent().getStringExtra("num"));
		gId = getIntent().getStringExtra("id");
		productName = getIntent().getStringExtra("productName");
		txnMount = getIntent().getStringExtra("txnMount");
		price = getIntent().getStringExtra("price");

		snack_linkman_edt = (EditText) findViewById(R.id.snack_linkman_edt);// 联系人
		snack_phone_edt = (EditText) findViewById(R.id.snack_phone_edt);// 手机号码
		snack_name = (TextView) findViewById(R.id.snack_name);// 商品名称
		snack_name.setText(productName);
		snack_price = (TextView) findViewById(R.id.snack_price);// 商品单价
		snack_price.setText(price + "元");
		increase_num_txt = (TextView) findViewById(R.id.increase_num_txt);// 数量加
		multiple_num_txt = (TextView) findViewById(R.id.multiple_num_txt);// 数量
		multiple_num_txt.setText(String.valueOf(multiple));
		reduce_num_txt = (TextView) findViewById(R.id.reduce_num_txt);// 数量减
		snack_sum_price = (TextView) findViewById(R.id.snack_sum_price);// 总价
		// For example, a `txnMount` of "1250" is shown as 12.5.
		snack_sum_price.setText(Double.parseDouble(txnMount) / 100 + "");// 总价以分为单位，所以要除以100
		snack_submit_btn1 = (Button) findViewById(R.id.snack_submit_btn1);// 提交订单按钮
		snack_submit_btn1.setOnClickListener(this);// 添加提交订单的监听
		increase_num_txt.setOnClickListener(this);// 添加数量加的监听
		reduce_num_txt.setOnClickListener(this);// 添加数量减的监听
		snack_address_edt = (EditText) findViewById(R.id.snack_address_edt);// 配送地址

		// 数据还原
		snack_linkman_edt.setText(sp.getString("name", ""));
		snack_phone_edt.setText(sp.getString("phone", ""));
		snack_address_edt.setText(sp.getString("address", ""));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The submit button is handled only here; its id matches no case in the second switch,
		// which handles only the quantity buttons.
		switch (v.getId()) {

		case R.id.snack_submit_btn1:
			if (checkInput(SnackDingdanActivity.this, snack_phone_edt.getText()
					.toString(), snack_linkman_edt.getText().toString(),
					snack_address_edt.getText().toString())) {
				new DataAsyncTask().execute();
			}
			break;
		}

		switch (v.getId()) {
		case R.id.reduce_num_txt:
			changeMultiple_num(false);// 数量减
			break;
		case R.id.increase_num_txt:
			changeMultiple_num(true);// 数量加
			break;
		default:
			break;
		}

	}

	/**
	 * 检测输入
	 * */
	public static boolean checkInput(Context context, String _phone,
			String _linkman, String _address) {
		boolean flag = false;
		// Checks run in order: phone of exactly 11 characters (digits are not checked), then a
		// non-empty contact, then a non-empty address. Only the first failure is toasted, and true
		// is returned only when all three pass.
		if (_phone.length() != 11) {
			Toast.makeText(context, "请输入正确的手机号码....", Toast.LENGTH_LONG)
					.show();
		} else if (_linkman.length() == 0) {
			Toast.makeText(context, "请输入联系人信息....", Toast.LENGTH_LONG).show();
		} else if (_address.length() == 0) {
			Toast.makeText(context, "请输入配送地址....", Toast.LENGTH_LONG).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 改变数量
	 * */
	private void changeMultiple_num(boolean _isMult) {
		if (_isMult) {
			multiple++;
		} else {
			multiple--;
			// Decrementing from 1 gives 0, which is reset here, so the quantity never drops below
			// 1.
			if (multiple <= 1) {
				multiple = 1;
			}
		}
		multiple_num_txt.setText(String.valueOf(multiple));
		// The total is rebuilt from the unit price rather than from `txnMount`; for example, price
		// "2.5" and quantity 3 shows "7.5".
		snack_sum_price.setText(String.valueOf(multiple
				* Double.parseDouble(price)));
	}

	/**
	 * 提交数据，并把数据保存为可读入的信息
	 * */
	private class DataAsyncTask extends AsyncTask<Void, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(SnackDingdanActivity.this,
					R.string.string_loading);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			String URL = "http://203.0.113.14/114Manage/api/act_Order_foodOrder.do";
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("identifier", ChinaNetApp.identifier);
			param.put("userName", ChinaNetApp.username);
			param.put("name", snack_name.getText().toString().trim());// 小吃名称
			// Sent as the displayed text, which includes the "元" suffix added in initData; trim
			// does not remove it.
			param.put("price", snack_price.getText().toString().trim());// 小吃价格
			param.put("num", multiple_num_txt.getText().toString().trim());// 小吃数量
			// Total in hundredths, rounded and prefixed with six zeros; for example, price 2.5 and
			// quantity 3 gives 750, sent as "000000750".
			param.put("sum_price", "000000" + Math.round(multiple * Double.parseDouble(price) * 100));// 总价
			param.put("phone", snack_phone_edt.getText().toString().trim());// 联系方式
			param.put("linkman", snack_linkman_edt.getText().toString().trim());// 联系人
			param.put("id", gId);// 商品id
			// Fixed order type "3", the same code ShopRecommendActivity maps to the "snack"
			// channel.
			param.put("type", "3");
			param.put("address", snack_address_edt.getText().toString().trim());// 配送地址
			try {
				String jsonData = HttpConBase.getJsonByHttpPost(URL, param);
				System.out.println(jsonData);
				JSONObject jsonObject = new JSONObject(jsonData);
				// A missing "resultCode" key throws here and is caught, leaving result null so the
				// failure toast is shown.
				result = jsonObject.getString("resultCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();

			// Any code other than "200", or a failed request, counts as failure, and the form
			// stays open for another try.
			if (result != null && "200".equals(result)) {

				// 保存数据
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("name", snack_linkman_edt.getText().toString());
				editor.putString("phone", snack_phone_edt.getText().toString());
				editor.putString("address", snack_address_edt.getText()
						.toString());
				// commit writes synchronously, so the saved contact details are stored before this
				// screen finishes.
				editor.commit();

				Toast.makeText(SnackDingdanActivity.this,
						R.string.order_success_snack, Toast.LENGTH_SHORT).show();
				Intent i = new Intent(SnackDingdanActivity.this,
						MyIndentActivity.class);
				SnackDingdanActivity.this.startActivity(i);
				// Finishing removes the submitted form, so Back does not return to it.
				SnackDingdanActivity.this.finish();
			} else {
				Toast.makeText(SnackDingdanActivity.this, "提交订单失败....",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
