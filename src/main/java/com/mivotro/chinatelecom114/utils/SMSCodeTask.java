/*
 * An AsyncTask that asks a server to send an SMS verification code to a phone number, showing a
 * progress dialog while it waits. doInBackground packs the outcome into a "code@text" string.
 * onPostExecute splits that string, toasts the text on failure, and on success hands the text to
 * the TransmitSms callback.
 */
package com.mivotro.chinatelecom114.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
* @describe：发送验证信息并获取接收验证码
*/
public class SMSCodeTask extends AsyncTask<String, Void, String> {

	private TransmitSms transmitSms = null;// 定义接口对象
	
	private Context context;

	public SMSCodeTask(Context _context,TransmitSms _transmitSms) {
		context = _context;
		transmitSms = _transmitSms;
	}

	@Override
	protected void onPreExecute() {
		CustomProgressDialog.createDialog(context,"正在请求数据...");
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";//返回结果
		Map<String, String> valuse = new HashMap<String, String>();
		// execute must be given the phone number; with no argument this line throws outside the
		// try.
		valuse.put("phone", params[0]);//电话号码
		valuse.put("userType", "0");//用户类型
		try {
			//Web服务访问获得服务器返回结果
			String jsonData = HttpConBase.getJsonByPost("http://203.0.113.20/114Manage/api/act_User_getShortMessage.do", valuse, "utf-8");
			if (jsonData != null && jsonData.trim().length() > 0) {
				JSONObject jObject = new JSONObject(jsonData);
				String resultCode = jObject.getString("resultCode");
				if (resultCode.trim().equals("200")) {
					// For example, a resultContent of "abc" becomes "200@abc", which onPostExecute
					// splits back into "200" and "abc".
					result = "200@"+jObject.getString("resultContent");
				} else {
					result = "400@请求服务器失败~";
				}
			} else {
				result = "300@下发短信失败~";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "300@下发短信失败~";
		}
		return result ;
	}

	@Override
	protected void onPostExecute(String result) {
		CustomProgressDialog.stopProgressDialog();
		// Only the text before a second '@' survives the split, so content holding '@' arrives cut
		// short.
		String[] results = result.split("@");
		if(results[0].trim().equals("200")){
			Toast.makeText(context, "下发短信验证码成功~", Toast.LENGTH_SHORT).show();
			if(transmitSms != null){
				// The callback only runs on success and receives the server's resultContent.
				transmitSms.getSmsCode(results[1]);
			}
		} else {
			Toast.makeText(context, results[1], Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * MARK:定义接收接口(使用接口进行返回对象)
	 */
	public interface TransmitSms {
		public void getSmsCode(String resultTxt);
	}

}
