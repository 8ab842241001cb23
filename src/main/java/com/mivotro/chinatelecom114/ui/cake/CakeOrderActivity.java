/*
 * Collects a cake order: reads the product id, starting quantity, name, unit price and amount from
 * the launching Intent, prefills contact name, phone and address from SharedPreferences, and lets
 * the user change the quantity and pick a delivery hour. On submit, checkInput and then
 * ConditionUtils.judgeOverTime must both pass before a DataAsyncTask posts the order form and
 * reads resultCode from the JSON reply. A "200" code saves the contact fields back to the same
 * preferences, opens MyIndentActivity and finishes this screen. Any other outcome shows a failure
 * toast. count, price and totalPrice are shared by the click handler and the task, which reads
 * them when it builds the request.
 */
package com.mivotro.chinatelecom114.ui.cake;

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
import com.mivotro.chinatelecom114.utils.ConditionUtils;
import com.mivotro.chinatelecom114.widget.wheel.DateTimePicker;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class CakeOrderActivity extends InitHeaderActivity implements View.OnClickListener
{
	private TextView nameTxt;
	private TextView timeTxt;
	private ImageView plusImg;
	private ImageView minusImg;
	private EditText phoneEdt;
	private EditText addressEdt;
	private EditText userEdt;
	private EditText contentEdt;
	private TextView numTxt;
	private Button submitBtn;
	private TextView priceTxt;
	private TextView sizeTxt;
	private TextView totalPriceTxt;
	/**
	 * Quantity, starting from the "num" extra; the minus button keeps it at 1 or more, and it is
	 * sent as both num and goodsCount.
	 */
	private int count;
	private double price;
	/**
	 * Recomputed as count * price on every quantity change, and later sent to the server in
	 * hundredths.
	 */
	private double totalPrice;
	private String productName;
	private String priceStr;
	private String num;
	private String sizeStr;
	private String id;
	/**
	 * Shown divided by 100 when the page opens, e.g. "2500" shows 25.0元; the request sends a value
	 * built from totalPrice instead.
	 */
	private String txnMount;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cake_order);
		initHeader("输入订单");
		initView();
	}

	// 初始化控件
	private void initView()
	{
		// These preferences hold the contact fields that are saved after a successful order, so
		// the next order form starts prefilled.
		sp = getSharedPreferences(ChinaNetApp.share_xml, MODE_PRIVATE);
		id = this.getIntent().getStringExtra("id");
		num = this.getIntent().getStringExtra("num");
		productName = this.getIntent().getStringExtra("productName");
		priceStr = this.getIntent().getStringExtra("price");
		txnMount = this.getIntent().getStringExtra("txnMount");
		nameTxt = (TextView) findViewById(R.id.name_txt);
		nameTxt.setText(productName);
		// The size is fixed here and is only displayed.
		sizeStr = "16";
		plusImg = (ImageView) findViewById(R.id.num_plus_img);
		minusImg = (ImageView) findViewById(R.id.num_minus_img);
		numTxt = (TextView) findViewById(R.id.num_count_txt);
		numTxt.setText(num);
		totalPriceTxt = (TextView) findViewById(R.id.total_txt);
		// Double.parseDouble throws on a null or non-numeric extra, so the caller must pass
		// txnMount as a number string.
		totalPriceTxt.setText(Double.parseDouble(txnMount) / 100 + "元");
		priceTxt = (TextView) findViewById(R.id.price_txt);
		priceTxt.setText(priceStr);
		sizeTxt = (TextView) findViewById(R.id.size_txt);
		sizeTxt.setText(sizeStr);
		timeTxt = (TextView) findViewById(R.id.time_txt);
		timeTxt.setOnClickListener(this);
		phoneEdt = (EditText) findViewById(R.id.phone_edt);
		addressEdt = (EditText) findViewById(R.id.address_edt);
		userEdt = (EditText) findViewById(R.id.user_edt);
		contentEdt = (EditText) findViewById(R.id.content_edt);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		// num and price must also parse, or onCreate throws NumberFormatException.
		count = Integer.parseInt(num);
		price = Double.parseDouble(priceStr);
		// E.g. num "2" and price "88.5" give 177.0.
		totalPrice = count * price;
		userEdt.setText(sp.getString("name", ""));
		phoneEdt.setText(sp.getString("phone", ""));
		addressEdt.setText(sp.getString("address", ""));
		plusImg.setOnClickListener(this);
		minusImg.setOnClickListener(this);
	}

	// 检测数据的有效性
	private boolean checkInput()
	{
		// Only exact empty strings fail, so text made of spaces passes; the content field is
		// optional.
		return !"".equals(phoneEdt.getText().toString())
				&& !"".equals(userEdt.getText().toString())
				&& !"".equals(timeTxt.getText().toString())
				&& !"".equals(addressEdt.getText().toString());
	}

	@Override
	public void onClick(View v)
	{
		if (v == plusImg)
		{
			count++;
			totalPrice = count * price;
			numTxt.setText(String.valueOf(count));
			// Shown as the bare double, e.g. count 3 at 88.5 gives "265.5".
			totalPriceTxt.setText(String.valueOf(totalPrice));

		} else if (v == minusImg)
		{
			// At quantity 1 the click does nothing.
			if (count > 1)
			{
				count--;
				totalPrice = count * price;
				numTxt.setText(String.valueOf(count));
				totalPriceTxt.setText(String.valueOf(totalPrice));
			}

		} else if (v == submitBtn)
		{
			if (!checkInput())
			{
				Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
			} else
			{
				// judgeOverTime receives the displayed text, including the "  时" suffix added by
				// the picker callback.
				if (!ConditionUtils.judgeOverTime(timeTxt.getText().toString()))
				{
					Toast.makeText(this, "请选择有效的时间", Toast.LENGTH_SHORT).show();
				} else
				{
					new DataAsyncTask().execute();
				}
			}
		} else if (v == timeTxt)
		{
			DateTimePicker datePicker = new DateTimePicker(this,
					new DateTimePicker.CallBackDialog() {
						@Override
						public void calBackDialog(String _dateStr)
						{
							// This exact text, suffix included, is also what the request sends as
							// "time".
							timeTxt.setText(_dateStr + "  时");
							timeTxt.setTextColor(getResources().getColor(
									R.color.black));
						}
					});

			datePicker.setTitle("请选择:年-月-日-时");
			datePicker.open();
		}
	}

	// 异步提交订单
	private class DataAsyncTask extends AsyncTask<Void, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			CustomProgressDialog.createDialog(CakeOrderActivity.this,
					R.string.string_loading);

		}

		@Override
		protected String doInBackground(Void... params)
		{
			String resultCode = null;
			String url = "http://203.0.113.14/114Manage/api/act_Order_CakeOrder.do";

			HashMap<String, String> maps = new HashMap<String, String>();
			// A missing identifier is replaced in the app-wide field itself, so later readers of
			// ChinaNetApp.identifier also see "123".
			if (ChinaNetApp.identifier == null || "".equals(ChinaNetApp.identifier))
			{
				ChinaNetApp.identifier = "123";
			}

			maps.put("identifier", ChinaNetApp.identifier);
			maps.put("userName", ChinaNetApp.username);
			maps.put("userPhone", phoneEdt.getText().toString());
			maps.put("time", timeTxt.getText().toString());
			maps.put("contact", userEdt.getText().toString());
			maps.put("address", addressEdt.getText().toString());
			maps.put("content", contentEdt.getText().toString());
			maps.put("id", id);
			maps.put("num", String.valueOf(count));
			maps.put("goodsCount", String.valueOf(count));

			// Converted to hundredths, rounded and prefixed with six zeros: 177.0 becomes 17700
			// and is sent as "00000017700".
			maps.put("txnMount", "000000" + Math.round(totalPrice * 100));
			System.out.println("000000" + Math.round(totalPrice * 100));
			maps.put("type", "6");
			try
			{
				String jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
				System.out.println("jsonData=" + jsonData);
				// 解析JSON数据
				JSONObject jsonObj = new JSONObject(jsonData);
				// getString throws if resultCode is absent; the catch then leaves resultCode null.
				resultCode = jsonObj.getString("resultCode");
			} catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("获取或解析数据异常");
			}

			// Null after any network or parse failure, which onPostExecute reports as a failure.
			return resultCode;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			CustomProgressDialog.stopProgressDialog();
			if (result != null && "200".equals(result))
			{
				// 记录数据
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("name", userEdt.getText().toString());
				edit.putString("phone", phoneEdt.getText().toString());
				edit.putString("address", addressEdt.getText().toString());
				// commit writes synchronously, so the saved contact fields are stored before the
				// screen is left.
				edit.commit();
				Toast.makeText(CakeOrderActivity.this, R.string.order_success,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(CakeOrderActivity.this,
						MyIndentActivity.class);
				CakeOrderActivity.this.startActivity(intent);
				// Finishing removes the submitted form, so Back from the order list does not
				// return to it.
				CakeOrderActivity.this.finish();
			} else
			{
				Toast.makeText(CakeOrderActivity.this, "服务器异常，提交数据失败",
						Toast.LENGTH_SHORT).show();

			}

		}
	}
}
