/*
 * Base activity for screens with a top header. initHeader must run after the content view is set,
 * because it finds the title, back, search and near views by id. It then shows the title and makes
 * the back button close the screen.
 */
package com.mivotro.chinatelecom114.common.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivotro.chinatelecom114.ui.R;

/**
 * 顶部标题父类
 * 
 *
 */
public class InitHeaderActivity extends BaseActivity {

	protected TextView appTitleTxt;
	protected Button backBtn;
	protected TextView rightTxt;
	protected TextView searchTxt;
	protected TextView nearTxt;
	
	
	
	protected void initHeader(String _title) {
		appTitleTxt = (TextView) findViewById(R.id.appTitle_txt);
		backBtn = (Button) findViewById(R.id.back_btn);
		searchTxt = (TextView) findViewById(R.id.search_txt);
		nearTxt = (TextView) findViewById(R.id.near_txt);
		// A null title shows as empty text rather than the word "null".
		appTitleTxt.setText(String.valueOf(_title==null?"":_title));
		backBtn.setOnClickListener(new BackOnClickListener());
	}
	
	private class BackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}
}
