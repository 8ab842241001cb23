/*
 * Runs the first step of a password reset. It checks the phone number, requests an SMS code no
 * more often than every 30 seconds, and sends the phone number and typed code to the server for
 * checking. On success it passes both to ResetPwdActivity and closes itself.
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
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends InitHeaderActivity implements View.OnClickListener {
    private EditText phoneEdt;
    private EditText codeEdt;
    private Button getCodeBtn;
    private Button nextBtn;

    /**
     * Starting at 0 makes the very first request pass the interval check, since the current time
     * minus 0 is far above 30000.
     */
    private long lastTime = 0;
    private final int intervalTime = 30 * 1000;// 短信发送间隔为30秒
    /**
     * Null until SMSCodeTask's callback delivers a code. onClick only checks that one has arrived
     * and never compares it with the typed code.
     */
    private String smsCodeStr;// 短信验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forgetpwd);
        // 初始化头部视图
        initHeader("忘记密码");
        // 初始化页面视图
        initMainView();
    }

    private void initMainView() {
        phoneEdt = (EditText) findViewById(R.id.phone_edt);
        codeEdt = (EditText) findViewById(R.id.code_edt);
        getCodeBtn = (Button) findViewById(R.id.getcode_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);

        getCodeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The 11-character length check runs before either button's action, so both buttons need a
        // valid-length number. Only the length is checked, not whether the characters are digits.
        String phoneStr = phoneEdt.getText().toString().trim();
        if (phoneStr.length() != 11) {
            phoneEdt.setError(Html.fromHtml("<font color=red>手机号码格式不正确~</font>"));
            return;
        }
        if (v == getCodeBtn) {// 获取短信验证码
            getPhoneCode(phoneStr);
        } else if (v == nextBtn) {// 下一步
            String codeStr = codeEdt.getText().toString().trim();
            // Moving on needs two things: a code has been received, and the input field is not
            // empty.
            if (smsCodeStr == null || codeStr.length() <= 0) {
                codeEdt.setError(Html.fromHtml("<font color=red>输入的短信验证码不正确~</font>"));
                return;
            }
            new VerificationTask().execute(phoneStr, codeStr);
        }
    }

    /**
     * 下发短信
     */
    @SuppressWarnings("deprecation")
    private void getPhoneCode(String _phone) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a request at 100000 ms sets lastTime; a click at 125000 gives 25000, which is
        // at most 30000, so it is refused; a click at 131000 gives 31000 and is allowed.
        if (currentTimeMillis - lastTime <= intervalTime) {
            Toast.makeText(ForgetPwdActivity.this, "请求下发短信太忙，请稍等~", Toast.LENGTH_SHORT).show();
            return;
        }
        // lastTime is updated before the SMS task runs, so even a send that fails still blocks
        // another request for 30 seconds.
        lastTime = System.currentTimeMillis();
        // 发送短信验证码
        new SMSCodeTask(ForgetPwdActivity.this, new SMSCodeTask.TransmitSms() {
            @Override
            public void getSmsCode(String _smsCode) {
                smsCodeStr = _smsCode;
                nextBtn.setClickable(true);
            }
        }).execute(_phone);
    }

    /**
     * Returns its result as "code@message": 200 for success, 400 when the server rejects the code,
     * and 300 for an empty reply or any exception.
     */
    private class VerificationTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            CustomProgressDialog.createDialog(ForgetPwdActivity.this, "正在校验...");
        }

        @Override
        protected String doInBackground(String... params) {
            String resultStr = "300@验证失败~";
            // 设置要提交的参数
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("phone", params[0]);
            values.put("verification", params[1]);

            try {
                String result = HttpConBase.getJsonByHttpPost(ChinaNetApp.baseUrl
                        + "act_User_psdChangeCheck.do", values);

                if (result == null || result.trim().length() <= 0) {
                    return resultStr;
                }

                JSONObject jsonObject = new JSONObject(result);
                // If resultCode is missing, getString throws a JSONException. The catch below then
                // leaves the default 300 result in place.
                String resultCode = jsonObject.getString("resultCode");

                if (!resultCode.trim().equals("200")) {
                    resultStr = "400@验证失败~";
                } else {
                    resultStr = "200@验证成功~";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomProgressDialog.stopProgressDialog();
            // The split relies on every message having no '@', so results[1] always holds the
            // whole message.
            String[] results = result.split("@");
            if (!results[0].equals("200")) {
                Toast.makeText(ForgetPwdActivity.this, results[1], Toast.LENGTH_SHORT).show();
            } else {
                // 进入下一步
                Intent intent = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
                // The phone number and code are read again from the input fields at this moment,
                // not from the task's parameters.
                intent.putExtra("phone", phoneEdt.getText().toString().trim());
                intent.putExtra("verification", codeEdt.getText().toString().trim());// 短信验证码
                startActivity(intent);
                // Finishing here removes this screen, so Back from the reset screen does not
                // return to it.
                finish();
            }
        }

    }

}
