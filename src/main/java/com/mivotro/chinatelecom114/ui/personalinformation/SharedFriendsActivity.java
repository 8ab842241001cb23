/*
 * Shows the shared-friends layout under a header with a fixed title; no other behaviour runs in
 * this class.
 */
package com.mivotro.chinatelecom114.ui.personalinformation;

import android.os.Bundle;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;
import com.mivotro.chinatelecom114.ui.R;

public class SharedFriendsActivity extends InitHeaderActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gr_shared);
		
		initHeader("分享好友");
	}

}
