// Stand-in for the Umeng social share SDK (a social sign-in/share service): the platforms a share
// can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, YIXIN, TENCENT, SMS, DOUBAN
}
