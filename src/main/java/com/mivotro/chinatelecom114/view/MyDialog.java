/*
 * A dialog built from layout_progress_dialog that shows a horizontal progress bar with a
 * percentage text. initSetting looks up both views, and the getters expose them so callers can
 * update the progress.
 */
package com.mivotro.chinatelecom114.view;

import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivotro.chinatelecom114.ui.R;
import com.mivotro.common.view.JLDialog;

/**
 * 自定义视图Dialog样板，也可以从其扩展其他Dialog视图
 */
public class MyDialog extends JLDialog {
	private int max;
	private ProgressBar processBar;
	private Context context;
	private TextView percentTxtView;

	public MyDialog(Context context) {
		super(context,R.layout.layout_progress_dialog);
		this.context = context;
	}
	@Override
	public void initSetting(Window window) {
		
		percentTxtView = (TextView) findViewById(R.id.progress_txt);
		
		//进度条
		processBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
	}
	
	
	/**
	 * Returns null until initSetting has run, since the field is only set there.
	 */
	public TextView getPercentTxtView() {
		return percentTxtView;
	}
	public ProgressBar getProcessBar() {
		return processBar;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	
}
