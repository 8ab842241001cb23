/*
 * Loads past search keys from the local database and shows each one as a tappable label in a
 * wrapping group; tapping a label opens the search screen with that key. On creation the header is
 * set, the group is looked up and a background task starts, with a progress dialog shown while it
 * runs. When the task finishes, one label is added per record, and a second pass gives every child
 * of the group a click listener. A null result, which means the load threw, shows a toast instead.
 */
package com.mivotro.chinatelecom114.ui.personalinformation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.entity.personal.HistoryBean;
import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.chinatelecom114.ui.near.SearchMainActivity;
import com.mivotro.chinatelecom114.utils.AppDBManager;
import com.mivotro.chinatelecom114.view.AutoLineFeedViewGroup;
import com.mivotro.common.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchRecordActivity extends InitHeaderActivity{

	/**
	 * Receives one label per record; the click pass casts every child to TextView, so it must hold
	 * only those labels.
	 */
	private AutoLineFeedViewGroup mViewGroup;
	/**
	 * Replaced by the background load; set to null when the load throws, which is how failure
	 * reaches onPostExecute.
	 */
	private List<HistoryBean> dataList;
	private Random random;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gr_zuijin_search);
		initHeader("搜索记录");
		initView();
		}


	/**
	 * The group must be found before the task starts, because onPostExecute adds its labels to it.
	 */
	private void initView() {
		mViewGroup = (AutoLineFeedViewGroup) findViewById(R.id.line_feed_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);   
	       layoutParams.gravity = Gravity.TOP;  
		mViewGroup.setLayoutParams(layoutParams);
		dataList =new ArrayList<HistoryBean>();
		new SearchReclordAsyTank().execute();
	
	}
	
	
	private class SearchReclordAsyTank extends AsyncTask<Void, Integer, List<HistoryBean>>{

		@Override
		protected void onPreExecute() {
			CustomProgressDialog.createDialog(SearchRecordActivity.this, "正在获取历史搜索记录...");
		}

		@Override
		protected List<HistoryBean> doInBackground(Void... params) {
			AppDBManager app=new AppDBManager(SearchRecordActivity.this);
			try{
				dataList = app.getRecommendAppList();
				System.out.println(dataList.toString());
			}catch(Exception e){
				dataList=null;
			}
			return dataList;
		}

		@Override
		protected void onPostExecute(List<HistoryBean> result) {
			CustomProgressDialog.stopProgressDialog();
			// A non-null empty list adds no labels and shows no toast, so the screen stays blank.
			if(result!=null){
				for (int i = 0; i < result.size(); i++) {
					final TextView searchCode_txt = new TextView(SearchRecordActivity.this);
					searchCode_txt.setText(result.get(i).getKey());
					searchCode_txt.setTextColor(getResources().getColor(R.color.white));
					searchCode_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.historysearch_03));
					searchCode_txt.setPadding(20, 5, 20, 5);
					searchCode_txt.setGravity(Gravity.CENTER_HORIZONTAL);
					mViewGroup.addView(searchCode_txt);
					
				}	
				
				System.out.println("mViewGroup---------" +mViewGroup.toString());
				// Child index i here is the label built from record i above, since that loop only
				// appends.
				for (int i = 0; i <mViewGroup.getChildCount(); i++) {//设置点击事件
					final TextView textView=(TextView)mViewGroup.getChildAt(i);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(SearchRecordActivity.this,SearchMainActivity.class);
							// The extra carries the label text trimmed of outer spaces, so the
							// search screen gets the bare key.
							i.putExtra("key", textView.getText().toString().trim());
							System.out.println("我被点击了   "+textView.getText().toString().trim());
							startActivity(i);
						}
					});
		      }
			}
			else{
				Toast.makeText(SearchRecordActivity.this, "搜索记录为空，请重试...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
