/*
 * Shows the help screen, using only the shared header layout with its title set.
 */
package com.mivotro.chinatelecom114.ui.personalinformation;

import android.os.Bundle;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.R;

/**
 * 帮助界面
 */
public class HelpActivity extends InitHeaderActivity {
	
	/**
	 * Only sets the header title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header layout alone is the whole content view, so the screen shows nothing below the
		// header.
		setContentView(R.layout.layout_header);
		initHeader("使用帮助");
	}

}
