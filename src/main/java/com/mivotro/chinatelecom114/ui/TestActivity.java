/*
 * Shows a fixed layout under the header title "订包厢" and has no behavior of its own.
 */
package com.mivotro.chinatelecom114.ui;

import android.os.Bundle;

import com.mivotro.chinatelecom114.common.base.InitHeaderActivity;

public class TestActivity extends InitHeaderActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yanqing_dingdan);
        initHeader("订包厢");
    }
}
