/*
 * Puts the plain header layout up as the whole screen and titles it; no update check runs in the
 * code shown here.
 */
package com.mivotro.chinatelecom114.ui.personalinformation;

import android.os.Bundle;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.R;

/**
 * Only the header is shown.
 */
public class VersionUpdateActivity extends InitHeaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header);
		initHeader("版本更新");
	}

	

}
