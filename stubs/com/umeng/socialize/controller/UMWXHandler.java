// Stand-in for the Umeng social share SDK (a social sign-in/share service): the WeChat platform
// handler; it keeps what it is given.
package com.umeng.socialize.controller;

public class UMWXHandler {
    private final String appId;
    private final String contentUrl;
    private String wxTitle;
    private String circleTitle;
    private int icon;
    private String showWords;

    UMWXHandler(String appId, String contentUrl) {
        this.appId = appId;
        this.contentUrl = contentUrl;
    }

    public void setWXTitle(String title) {
        wxTitle = title;
    }

    public void setCircleTitle(String title) {
        circleTitle = title;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public void setShowWords(String words) {
        showWords = words;
    }
}
