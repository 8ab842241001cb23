// Stand-in for the Umeng social share SDK (a social sign-in/share service): keeps the share text and
// its config; postShare reports onStart() then onComplete(platform, code, entity) on the main
// looper. The code is 200 (shared) unless a test sets another with setResultCodeForTest.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {
    private static final int RESULT_SHARED = 200;

    private static int resultCode = RESULT_SHARED;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    /** For tests only: the code every later share reports (200 is success, e.g. -103 a failure). */
    public static void setResultCodeForTest(int code) {
        resultCode = code;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        final int code = resultCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, code, entity);
            }
        });
    }
}
