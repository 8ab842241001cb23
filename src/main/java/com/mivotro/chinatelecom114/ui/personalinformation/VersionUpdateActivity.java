package com.mivotro.chinatelecom114.ui.personalinformation;

import android.os.Bundle;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;

/**
 * No content view is set, so only what initHeader builds is shown.
 */
public class VersionUpdateActivity extends InitHeaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHeader("版本更新");
	}

	

}
