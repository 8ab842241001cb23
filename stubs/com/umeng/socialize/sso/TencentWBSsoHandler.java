// Stand-in for the Umeng social share SDK (a social sign-in/share service): the Tencent Weibo SSO handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {
    private static final int REQUEST_CODE = 5651;

    public TencentWBSsoHandler() {
        super(REQUEST_CODE);
    }
}
