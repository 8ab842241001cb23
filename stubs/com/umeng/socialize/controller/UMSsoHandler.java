// Stand-in for the Umeng social share SDK (a social sign-in/share service): a platform's SSO
// (sign-in) handler. It has its request code and keeps the last sign-in result handed to it.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {
    final int requestCode;
    private int resultCode;
    private Intent data;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
