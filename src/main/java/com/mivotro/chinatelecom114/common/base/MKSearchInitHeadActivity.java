package com.mivotro.chinatelecom114.common.base;

import android.os.Bundle;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;
import com.mivotro.chinatelecom114.utils.MKSearchUtils;

public abstract class MKSearchInitHeadActivity extends InitHeaderActivity implements
		MKSearchUtils.GetPoiResult {
	/**
	 * Created in onCreate and released in onDestroy. It is built with the application context
	 * rather than the activity.
	 */
	protected MKSearchUtils mkSearchUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mkSearchUtils = new MKSearchUtils(this.getApplicationContext(), this);
	}

	// onPause runs before the next screen's onResume (onStop runs after it), so the shared
	// manager is never left stopped under the screen shown.
	@Override
	protected void onResume() {
		super.onResume();
		if (ChinaNetApp.bmapManager != null) {
			ChinaNetApp.bmapManager.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ChinaNetApp.bmapManager != null) {
			ChinaNetApp.bmapManager.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mkSearchUtils.onDestory();
	}

}
