/*
 * Stand-in for the Alipay SDK's payment call. Alipay is a billing service that cannot be reached
 * here: every payment answers unpaid (resultStatus 6001, cancelled) unless a test's own call to
 * answerPaidInTests(true) makes it answer paid (9000). No app code sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** Only a test's own call may make payments answer paid. */
    public static void answerPaidInTests(boolean paid) {
        answerPaid = paid;
    }

    /** Blocks like the real call, so it must not run on the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
