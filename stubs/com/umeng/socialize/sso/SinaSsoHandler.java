// Stand-in for the Umeng social share SDK (a social sign-in/share service): the Sina Weibo SSO handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
    private static final int REQUEST_CODE = 5650;

    public SinaSsoHandler() {
        super(REQUEST_CODE);
    }
}
