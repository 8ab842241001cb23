package com.mivotro.chinatelecom114.ui.personalinformation;

import android.os.Bundle;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;

/**
 * 帮助界面
 */
public class HelpActivity extends InitHeaderActivity {
	
	/**
	 * Only sets the header title. No content view is set here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHeader("使用帮助");
	}

}
