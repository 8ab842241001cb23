// Stand-in for the Umeng social share SDK (a social sign-in/share service): the config a service's
// getConfig() returns. It keeps the WeChat handlers it made and the SSO handlers it is given, one per
// request code.
package com.umeng.socialize.controller;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
    private UMWXHandler wxHandler;
    private UMWXHandler wxCircleHandler;

    SocializeConfig() {
    }

    public UMWXHandler supportWXPlatform(Activity activity, String appId, String contentUrl) {
        wxHandler = new UMWXHandler(appId, contentUrl);
        return wxHandler;
    }

    public UMWXHandler supportWXCirclePlatform(Activity activity, String appId, String contentUrl) {
        wxCircleHandler = new UMWXHandler(appId, contentUrl);
        return wxCircleHandler;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.requestCode, handler);
    }

    /** The SSO handler whose sign-in uses requestCode, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
