package com.mivotro.chinatelecom114.common.base;

/**
 * 应用内所有页面的父类，沿用公共库的BaseActivity
 */
public class BaseActivity extends com.mivotro.common.browser.BaseActivity {

}
