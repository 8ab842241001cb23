/*
 * Order form for one product. It reads the product id, quantity, name and unit price from the
 * launching Intent, and the plus and minus images change the quantity while the total follows it.
 * The contact fields are prefilled from shared preferences. On submit, checkInput requires name,
 * phone and address to be filled, then DataAsyncTask posts the order. If resultCode is "200", the
 * task writes the contact fields back to preferences and opens MyIndentActivity.
 */
package com.mivotro.chinatelecom114.ui.spring;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class SpringOrderActivity extends InitHeaderActivity implements View.OnClickListener{
	
	private TextView nameTxt,priceTxt,totalPriceTxt;
	private ImageView plusImg,minusImg;
	private TextView  numTxt;
	private EditText phoneEdt,nameEdt,addressEdt;
	private Button submitBtn;
	private SharedPreferences sp;
	/**
	 * Quantity shown in numTxt. It starts from the "num" extra, and the minus branch of onClick
	 * never takes it below 1.
	 */
	private int count;
	/**
	 * totalPrice is recomputed from count and price on every change rather than adjusted step by
	 * step.
	 */
	private double price,totalPrice;
	private String productName,txnMount,id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_spring_order);
		initHeader("输入订单");
		initView();
	}
	
	private void initView() {
		sp = getSharedPreferences(ChinaNetApp.share_xml, MODE_PRIVATE);
		id = getIntent().getStringExtra("id");
		// The "num" and "price" extras must be numeric strings, or parsing throws here and the
		// screen never finishes setting up.
		count = Integer.parseInt(getIntent().getStringExtra("num"));
		productName = getIntent().getStringExtra("productName");
		txnMount = getIntent().getStringExtra("txnMount");
		nameTxt = (TextView) findViewById(R.id.name_txt);
		nameTxt.setText(productName);
		priceTxt = (TextView) findViewById(R.id.price_txt);
		priceTxt.setText(Double.parseDouble(getIntent().getStringExtra("price"))+"");
		totalPriceTxt = (TextView) findViewById(R.id.total_price_txt);
		plusImg = (ImageView) findViewById(R.id.num_plus_img);
		minusImg = (ImageView) findViewById(R.id.num_minus_img);
		numTxt = (TextView) findViewById(R.id.num_count_txt);
		numTxt.setText(count+"");
		phoneEdt = (EditText) findViewById(R.id.phone_edt);
		nameEdt = (EditText) findViewById(R.id.user_edt);
		addressEdt = (EditText) findViewById(R.id.address_edt);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		price = Double.parseDouble(getIntent().getStringExtra("price"));
		// Orders of fewer than 3 units carry a flat 5 surcharge. With price 10, count 2 gives 20 +
		// 5 = 25 and count 3 gives 30. onClick repeats this rule twice, so all three places must
		// change together.
		totalPrice = count*price;
		if (count<3) {
			totalPrice += 5;
		}
		totalPriceTxt.setText(totalPrice+"");
		plusImg.setOnClickListener(this);
		minusImg.setOnClickListener(this);
		nameEdt.setText(sp.getString("name", ""));
		phoneEdt.setText(sp.getString("phone", ""));
		addressEdt.setText(sp.getString("address", ""));
	}
	
	/**
	 * Checks only that each field is non-empty, so whitespace-only input passes.
	 */
	private boolean checkInput() {
		if (!"".equals(nameEdt.getText().toString())&&
				!"".equals(phoneEdt.getText().toString())&&
				!"".equals(addressEdt.getText().toString())) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v==plusImg) {
			count++;
			totalPrice = count*price;
			numTxt.setText(count+"");
			if (count<3) {
				totalPrice += 5;
			}
			totalPriceTxt.setText(totalPrice+"");
		}else if (v==minusImg) {
			// Minus does nothing at 1, which keeps the quantity positive.
			if (count>1) {
				count--;
				totalPrice = count*price;
				numTxt.setText(count+"");
				if (count<3) {
					totalPrice += 5;
				}
				totalPriceTxt.setText(totalPrice+"");
			}
		}else if (v==submitBtn) {
			if (checkInput()) {
				new DataAsyncTask().execute();
			}else {
				Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * doInBackground reads count, totalPrice and the three text fields straight from the activity,
	 * so the values sent are those present when the background work runs.
	 */
	private class DataAsyncTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CustomProgressDialog.createDialog(SpringOrderActivity.this,
					R.string.string_loading);
		}

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://203.0.113.10/114Manage/api/act_Order_TravelOrder.do";
			String resultCode = null;
			HashMap<String, String> maps = new HashMap<String, String>();
			String jsonData;
			// A null or empty app identifier is replaced by a fixed value and written back to the
			// shared ChinaNetApp field, so later requests see that value too.
			if (ChinaNetApp.identifier == null || "".equals(ChinaNetApp.identifier)) {
				ChinaNetApp.identifier = "123";
			}
			maps.put("identifier", ChinaNetApp.identifier);
			maps.put("userName", ChinaNetApp.username);
			maps.put("num", count+"");
			maps.put("id",id);
			maps.put("name",nameEdt.getText().toString());  // 真实姓名
			maps.put("userPhone",phoneEdt.getText().toString());    //手机号
			maps.put("userAddress",addressEdt.getText().toString());   //地址
			maps.put("method","0");
			// The total is sent multiplied by 100 and rounded, e.g. 25.0 is sent as "2500".
			maps.put("txnMount",Math.round(totalPrice * 100) + "");   //成交总值
			maps.put("type","7");
			try {
				jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				System.out.println("jsondata=" + jsonData);
				JSONObject jsonObject = new JSONObject(jsonData);
				resultCode = jsonObject.getString("resultCode");

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("获取或解析数据出错");
			}
			return resultCode;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();

			// Contact details are saved only after a successful order, so the next order form is
			// prefilled with them.
			if (result != null && "200".equals(result)) {
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("name", nameEdt.getText().toString());
				edit.putString("phone", phoneEdt.getText().toString());
				edit.putString("address", addressEdt.getText().toString());
				edit.commit();
				Toast.makeText(SpringOrderActivity.this, R.string.order_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SpringOrderActivity.this,
						MyIndentActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(SpringOrderActivity.this, "服务器异常，提交数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
