// Stand-in for the Umeng social share SDK (a social sign-in/share service): the YiXin platform
// handler; it keeps what it is given.
package com.umeng.socialize.controller;

import android.app.Activity;

public class UMYXHandler {
    private final String appId;
    private boolean loadingDialog = true;
    private boolean added = false;

    public UMYXHandler(Activity activity, String appId) {
        this.appId = appId;
    }

    public void enableLoadingDialog(boolean enable) {
        loadingDialog = enable;
    }

    public void addToSocialSDK() {
        added = true;
    }
}
