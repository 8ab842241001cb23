/*
 * Gives activities shared screen helpers: at creation it looks up a ring progress view in the
 * current layout, and subclasses then call these methods to set the header, check the network,
 * show or hide that progress view, or show a toast. The loading methods rely on that earlier
 * lookup and do nothing if it found no view.
 */
package com.mivotro.common.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivotro.common.R;
import com.mivotro.common.utils.NetWork;
import com.mivotro.common.view.JLRingProgress;

public class BaseActivity extends Activity {

	public JLRingProgress jlRingProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgress();
	}

	public void initHeader(String _title,boolean _isBack) {
		Button backBtn = (Button) this.findViewById(R.id.back_btn);
		TextView appTitleTxt = (TextView) this.findViewById(R.id.appTitle_txt);
		// A null title is shown as empty text.
		appTitleTxt.setText(_title == null ? "" : _title);
		// A true _isBack hides the back button; false instead makes it finish this activity.
		if (_isBack) {
			backBtn.setVisibility(View.GONE);
		} else {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/*
	 * 初始化进度条
	 */
	public void initProgress() {
		jlRingProgress = (JLRingProgress) this.findViewById(R.id.jlRingProgress);
	}

	public boolean isNetEnabled() {
		return NetWork.checkNetWorkStatus(BaseActivity.this);
	}

	/*
	 * 打开进度条
	 */
	public void openLoading() {
		if (jlRingProgress != null) {
			jlRingProgress.setVisibility(View.VISIBLE);
			jlRingProgress.start();
		}
	}

	public void closeLoading() {
		if (jlRingProgress != null) {
			// Stops the animation before hiding the view, reversing openLoading's order.
			jlRingProgress.stop();
			jlRingProgress.setVisibility(View.GONE);
		}

	}

	public void openDialog() {

	}

	public void closeDialog() {

	}

	/*
	 * 显示默认toast
	 */
	public void openToast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

}
