/*
 * Reuses Umeng's YXCallbackActivity as this package's callback activity, adding nothing.
 */
package com.mivotro.chinatelecom114.ui.wxapi;

import com.umeng.socialize.controller.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {
}
