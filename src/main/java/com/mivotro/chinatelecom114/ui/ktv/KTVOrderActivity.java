/*
 * Screen for placing a KTV booking. It reads the product, price, count and service-hours text from
 * the launching Intent, and lets the user pick a booking hour in a date-time picker. It checks
 * that hour against the service window before posting the order. The post runs in an AsyncTask
 * that sends the form fields and reads resultCode from the JSON reply. Only "200" counts as
 * success: it stores the phone number in SharedPreferences, opens the order list screen and closes
 * this one. The phone field is prefilled from that stored value, so a successful order sets the
 * default for the next one.
 */
package com.mivotro.chinatelecom114.ui.ktv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.personalinformation.MyIndentActivity;
import com.mivotro.chinatelecom114.widget.wheel.DateTimePicker;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能:
 * KTV 输入订单，比普通订单多显示类型和包间类型
 *
 */
public class KTVOrderActivity extends InitHeaderActivity implements
        View.OnClickListener {

    /**
     * The selected label text itself is sent as boxType. Changing these strings therefore changes
     * what the server receives.
     */
    private static String[] typeStrs = {"按人划分", "大型", "中型", "小型"};
    private SharedPreferences sp;
    /**
     * All are Intent extras kept as strings. txnMount is in hundredths of a yuan, since it is
     * divided by 100 for display.
     */
    private String goodsCount, id, txnMount, productName, ktv_type;

    private LinearLayout type_layout;

    private TextView nameTxt, priceTxt, timeTxt, bookTimeTxt;
    private EditText nameEdt, phoneEdt;
    private Spinner typeSpinner;
    private ArrayAdapter<String> adapter;
    private Button commitBtn;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ktv_submit_order);
        initHeader("输入订单");
        initView();
    }

    /**
     * Relies on the layout set in onCreate; every findViewById here would return null without it.
     */
    private void initView() {
        sp = getSharedPreferences(ChinaNetApp.share_xml, Context.MODE_PRIVATE);
        id = getIntent().getStringExtra("id");
        goodsCount = getIntent().getStringExtra("num");
        txnMount = getIntent().getStringExtra("txnMount");
        productName = getIntent().getStringExtra("productName");
        // ktv_type is later split on "--" and ":" by timematch, so it must look like
        // "HH:mm--HH:mm" or booking throws.
        ktv_type = getIntent().getStringExtra("ktv_type");
        nameTxt = (TextView) findViewById(R.id.name_txt);
        nameTxt.setText(productName);
        // Despite its field name, this view shows the service-hours text, indented by four spaces.
        timeTxt = (TextView)findViewById(R.id.type_ktv);
        timeTxt.setText("    "+ktv_type);
        bookTimeTxt = ((TextView) findViewById(R.id.book_time_txt));
        bookTimeTxt.setOnClickListener(this);
        type_layout = (LinearLayout)findViewById(R.id.type_layout);
        // The spinner sits inside this hidden layout, so the user cannot change it. It keeps its
        // first entry, which is still sent as boxType.
        type_layout.setVisibility(View.GONE);
        typeSpinner = (Spinner)findViewById(R.id.ktvtype_spinner);
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, typeStrs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);

        priceTxt = (TextView) findViewById(R.id.total_price_txt);
        // A missing txnMount extra makes parseDouble throw here. A value of "1500" displays as
        // "15.0元".
        priceTxt.setText(Double.parseDouble(txnMount) / 100 + "元");
        phoneEdt = (EditText) findViewById(R.id.phone_edt);
        commitBtn = (Button) findViewById(R.id.submit_btn);
        commitBtn.setOnClickListener(this);
        count = 1;
        // Prefills the number saved after the last successful order, or leaves the field blank if
        // none was saved.
        phoneEdt.setText(sp.getString("phone", ""));
    }

    @Override
    public void onClick(View v) {
        if (v == commitBtn) {
            // The phone and a picked time are both needed; the time check below parses the picked
            // text.
            if ("".equals(phoneEdt.getText().toString()) || "".equals(bookTimeTxt.getText().toString())) {
                Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
            } else if(!timematch(ktv_type,bookTimeTxt.getText().toString())){
                Toast.makeText(this,"您所预定时间不在服务时间内",Toast.LENGTH_SHORT).show();
            }else {
                new DataAsyncTask().execute();
            }
        } else if (v == bookTimeTxt) {
            DateTimePicker datePicker = new DateTimePicker(this, new DateTimePicker.CallBackDialog() {
                @Override
                public void calBackDialog(String _dateStr) {
                    // The two spaces before 时 are what timematch searches for with lastIndexOf to
                    // find where the hour ends.
                    bookTimeTxt.setText(_dateStr+"  时");
                    bookTimeTxt.setTextColor(getResources().getColor(R.color.black));
                }
            });
            datePicker.setTitle("请选择:年-月-日-时-分");
            datePicker.open();
        }
    }

    /**
     * Reads the form views from doInBackground; by then onClick has already validated them.
     */
    private class DataAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomProgressDialog.createDialog(KTVOrderActivity.this,
                    R.string.string_loading);
        }

        @Override
        protected String doInBackground(Void... params) {
            String url = "http://203.0.113.14/114Manage/api/act_Order_ktvOrder.do";
            String result = null;
            HashMap<String, String> maps = new HashMap<String, String>();
            // An empty identifier is replaced with "123" in the shared static field itself, so
            // later requests see it too.
            if ("".equals(ChinaNetApp.identifier)) {
                ChinaNetApp.identifier = "123";
            }
            maps.put("identifier", ChinaNetApp.identifier);
            maps.put("userName", ChinaNetApp.username);
            System.out
                    .println("identifier=" + ChinaNetApp.identifier + "       userName" + ChinaNetApp.username);
            maps.put("fromTime", bookTimeTxt.getText().toString());
            maps.put("toTime", "");
            maps.put("userPhone", phoneEdt.getText().toString());

            maps.put("boxType", typeSpinner.getSelectedItem().toString());
            maps.put("id", id);

            maps.put("goodsCount", goodsCount);
            // Rounded to whole fen and padded with six leading zeros, so "1500.0" is sent as
            // "0000001500".
            maps.put("txnMount", "000000" + Math.round(Double.parseDouble(txnMount)));
            maps.put("type", "2");
            System.out.println("maps=" + maps);
            // Any failure in the post or the JSON parsing, including a missing resultCode, leaves
            // result null. onPostExecute reports that as a server error.
            try {
                String jsonData = HttpConBase.getJsonByPost(url, maps, "utf-8");
                System.out.println("jsonData=" + jsonData);
                JSONObject jsonObject = new JSONObject(jsonData);
                result = jsonObject.getString("resultCode");

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("get data error");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is stopped before the result is checked, so it closes on both the success
            // and the failure path.
            CustomProgressDialog.stopProgressDialog();

            if (result != null && "200".equals(result)) {
                // commit writes synchronously, so the phone is saved before the next screen opens.
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("phone", phoneEdt.getText().toString());
                edit.commit();
                Toast.makeText(KTVOrderActivity.this, R.string.order_success,
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(KTVOrderActivity.this, MyIndentActivity.class);
                startActivity(intent);
                // The activity closes only after a placed order; a failed one stays for another try.
                KTVOrderActivity.this.finish();

            } else {
                Toast.makeText(KTVOrderActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * 检验预定时间是否在服务时间内
     */
    private boolean timematch(String _timeStr, String _bookTime){

        /**
         * 从“甲--乙”中 拿出  甲 和 乙
         */
        String[] time = _timeStr.split("--");
        // time[1] needs a "--" separator in the text; without one this throws an index error.
        String startStr = time[0];
        String endStr = time[1];
        System.out.println("==="+startStr.split(":")[0]);

        /**
         * 将 甲 和 乙 转换成分钟数来代表时间  -- 01:20 = 1 * 60 + 20
         */
        int start = Integer.parseInt(startStr.split(":")[0].trim()) * 60 + Integer.parseInt(startStr.split(":")[1]);
        // Both ends are converted to minutes since midnight. For example, "20:00--02:00" gives
        // start 1200 and end 120.
        int end = Integer.parseInt(endStr.split(":")[0]) * 60 + Integer.parseInt(endStr.split(":")[1]);

        /**
         * 从bookTime 中取出预定的小时数
         */
        int now = Integer.parseInt(_bookTime.substring(_bookTime.indexOf(" ") + 1, _bookTime.lastIndexOf("  ")))* 60;

        //取得此刻的年月日时
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        // The current time is formatted with the same pattern the booking text uses and split the
        // same way, so both arrays line up field by field. That shape is year, month, then "dd
        // HH".
        String[] dateNow = (sdf.format(new Date())).split("-");

        /**
         * 取得预定的 年 月 日 时
         */
        String[] dateNew = _bookTime.split("-");
        // Set from the difference now minus booked, in hours, with a year counted as 365 days and
        // a month as 30. A result of zero or less means the booked hour is the current hour or
        // later. For example, booking one hour ahead on the same day gives -1, which is true.
        boolean isComingDate;
        System.out.println("    now" + dateNow[2].split(" ")[0] + "    " + dateNow[2].split(" ")[1]);
        System.out.println("    new" + dateNew[2].split(" ")[0] + "    " + dateNew[2].split(" ")[1]);
        if ((Integer.parseInt(dateNow[0]) - Integer.parseInt(dateNew[0])) * 365 * 24 + (Integer.parseInt(dateNow[1]) - Integer.parseInt(dateNew[1])) * 30 * 24
                + ((Integer.parseInt(dateNow[2].split(" ")[0]) - Integer.parseInt(dateNew[2].split(" ")[0])) * 24 + (Integer.parseInt(dateNow[2].split(" ")[1]) - Integer.parseInt(dateNew[2].split(" ")[1]))) <=0) {//判断预定时间是否还未过去
            isComingDate = true;
        } else {
            isComingDate = false;
        }
        // Handles windows that cross midnight: with end 120 and start 1200, end becomes 1560.
        if (end < start) {
            end += 24 * 60;
        }
        // A booked hour before the start is moved to the next day. Booking hour 01 gives 60, then
        // 1500, which falls inside 1200..1560. With a same-day window of 10:00--22:00, hour 08
        // becomes 1920 and stays outside 600..1320.
        if (now < start) {
            now += 24 * 60;
        }
        // Only whole booked hours are compared, and the end bound is inclusive. A booking at hour
        // 02 passes a window ending at 02:00.
        return isComingDate && now >= start && now <= end;
    }
}
