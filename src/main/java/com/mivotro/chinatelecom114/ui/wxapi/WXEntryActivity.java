/*
 * Reuses Umeng's WXCallbackActivity as this package's callback activity, adding nothing.
 */
package com.mivotro.chinatelecom114.ui.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
