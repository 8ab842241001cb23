/*
 * Screen for setting a new password. It checks that the two entered passwords are non-empty and
 * equal. It then posts the phone number and verification code carried in the launching intent,
 * together with the new password, to the server on a background task. The task reports its outcome
 * as a "code@message" string, which the UI thread splits to show a toast, and it closes the screen
 * only on success.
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
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 重新设置密码
 */
public class ResetPwdActivity extends InitHeaderActivity implements View.OnClickListener{

    private EditText pwdEdt;
    private EditText pwdEdt1;
    private Button okBtn;
    private Intent  intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset);
        initHeader("重置密码");
        initMainView();
    }

    private void initMainView(){
        pwdEdt  = (EditText) findViewById(R.id.pwd_edt);
        pwdEdt1 = (EditText) findViewById(R.id.pwd1_edt);
        okBtn   = (Button)   findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        // The intent is kept so onClick can read the "phone" and "verification" extras set by the
        // screen that started this one.
        intent  = getIntent();
    }

    @Override
    public void onClick(View v) {
        if(v == okBtn){
            // Both entries are trimmed, so surrounding spaces are dropped and a password made only
            // of spaces counts as empty.
            String pwdStr  = pwdEdt.getText().toString().trim();
            String pwdStr1 = pwdEdt1.getText().toString().trim();

            if(pwdStr.length() <= 0){
                pwdEdt.setError(Html.fromHtml("<font color=red>新密码不能为空~</font>"));
                return;
            }

            if(!pwdStr.equals(pwdStr1)){
                pwdEdt1.setError(Html.fromHtml("<font color=red>确认密码不一致~</font>"));
                return;
            }

            // Argument order matters: doInBackground reads params[0] as the phone, params[1] as
            // the verification code and params[2] as the new password.
            new ResetTask().execute(intent.getStringExtra("phone"), intent.getStringExtra("verification"),pwdStr);
        }
    }

    /**
     * 重置密码
     */
    private class ResetTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            CustomProgressDialog.createDialog(ResetPwdActivity.this,"正在重置密码,请等待...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result;

            HashMap<String ,String > itemsValues= new HashMap<String, String>();
            itemsValues.put("phone",params[0]);
            itemsValues.put("verification",params[1]);
            itemsValues.put("pwd",params[2]);
            try {
                String json = HttpConBase.getJsonByHttpPost("http://203.0.113.10/114Manage/api/act_User_psdChange.do",itemsValues);
                if(json != null && json.trim().length() > 0){
                    JSONObject jObject = new JSONObject(json);
                    // getString throws if resultCode is absent, which lands in the catch and
                    // yields the 300 result.
                    String resultCode = jObject.getString("resultCode");

                    // Any code other than "200" after trimming is reported as 400. An empty or
                    // null body, or any exception, is reported as 300.
                    if(!resultCode.trim().equals("200")){
                        result = "400@重置失败~";
                    }
                    else{
                        result = "200@重置成功~";
                    }
                }
                else{
                    result = "300@重置失败~";
                }
            } catch (Exception e) {
                result = "300@重置失败~";
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomProgressDialog.stopProgressDialog();
            // Every result built above contains exactly one "@", so results[0] is the code and
            // results[1] the message; for example the 400 string splits into "400" and its failure
            // text.
            String [] results = result.split("@");

            if(!results[0].equals("200")){
                Toast.makeText(ResetPwdActivity.this,results[1],Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(ResetPwdActivity.this,results[1],Toast.LENGTH_SHORT).show();
                // Only a 200 closes the screen; other outcomes keep it open so the user can submit
                // again.
                finish();
            }
        }

    }
}
