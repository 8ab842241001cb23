// Stand-in for the China Telecom BestPay lite plugin (a billing service): checkVersion() starts the
// payment and answers the calling activity for its request code, through its onActivityResult on
// the main looper, as the real plugin's result activity does. It always answers unpaid (result code
// 2, payment failed); only a test's own call to answerPaidForTest(true) makes it answer paid (0).
package com.chinatelecom.bestpaylite;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BestPayLiteCheck {
    private static final int RESULT_PAID = 0;
    private static final int RESULT_UNPAID = 2;

    private static boolean answerPaid = false;

    private final Activity activity;
    private final int requestCode;

    /** The stand-in bills nothing, so it uses only the activity and request code of the order. */
    public BestPayLiteCheck(String partnerId, String partnerName, String partnerId2,
            String partnerId3, String partnerId4, String extra, String productNo,
            String partnerOrderId, String orderId, String txnAmount, String rating,
            String goodsName, String goodsCount, String sig, Activity activity, int requestCode,
            int mode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /** For tests only: makes every later payment answer paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public void checkVersion() {
        final int resultCode = answerPaid ? RESULT_PAID : RESULT_UNPAID;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // onActivityResult is protected; the plugin's activity result reaches it the same
                    // way the framework delivers one.
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, resultCode, new Intent());
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
