/*
 * Sends the user's feedback text to the server together with the user account and identifier.
 * Blank input is rejected with a toast before any request is made. A non-blank reply from the
 * server is shown as a toast and closes the screen. A null or blank reply, or any exception, shows
 * a retry message instead.
 */
package com.mivotro.chinatelecom114.ui.personalinformation;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.utils.HttpConBase;
import com.mivotro.common.utils.ParseJsonCommon;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;

/**
 *意见反馈
 */
public class FeedBackActivity extends InitHeaderActivity implements View.OnClickListener {
	private Button combit_btn;
	private EditText ideaFeedBack;
	private List<String> feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gr_yijianfankui);
		initHeader("意见反馈");
		initView();
		
	}

    private void initView(){
    	
    	ideaFeedBack =(EditText)findViewById(R.id.fankui_edit);
    	combit_btn =(Button)findViewById(R.id.combit_btn);
    	
    	combit_btn.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		if(v==combit_btn){
			String idea = ideaFeedBack.getText().toString().trim();
			System.out.println("--------------->>>>>>"+idea);
			// The text is trimmed first, so input made only of spaces is rejected as empty.
			if(idea == null || idea.equals("")){
				Toast.makeText(this,"意见为空，请提出您的宝贵意见...", Toast.LENGTH_SHORT).show();
			}else{
				new IdeaAsyTask().execute();
			}
			
		}
		
	}
	
	
	 //点击意见反馈的异步任务
	private class IdeaAsyTask extends AsyncTask<Void, Integer, String>{
		
		String feedback = null;

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(FeedBackActivity.this, "正在提交您的宝贵意见，请稍等...");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			
			String jsonData =null;
			String url = "http://203.0.113.10/114Manage/api/act_Consumer_feedback.do";
			HashMap<String, String> map =new HashMap<String,String>();
			map.put("user_account", ChinaNetApp.username);
			map.put("identifier", ChinaNetApp.identifier);
			// Sends the text untrimmed, read again from the edit box rather than taken from the
			// checked value.
			map.put("option", ideaFeedBack.getText().toString());
			try {
				jsonData = HttpConBase.getJsonByPost(url, map, "utf-8");
                feedback = ParseJsonCommon.parseJsonToString(jsonData);
                System.out.println("jsonData------"+jsonData);
                System.out.println("feedback------"+feedback);
			} catch (Exception e) {
				// Any network or parsing failure becomes null, which onPostExecute reports as a
				// failed submission.
				feedback = null;
			}
			return feedback;
		}
		
		@Override
		protected void onPostExecute(String result) {
			CustomProgressDialog.stopProgressDialog();
			// A blank server reply counts as failure, the same as null.
			if(result == null||"".equals(result.trim())){
				Toast.makeText(FeedBackActivity.this,"意见反馈失败，请重试...", Toast.LENGTH_SHORT).show();
			}else{
				// The server's own message is shown, and the activity closes only on this success
				// path.
				Toast.makeText(FeedBackActivity.this,result.toString(), Toast.LENGTH_SHORT).show();
				 FeedBackActivity.this.finish();
			}
			
		}
	}

	
	
	
}
