/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app, an outside payment service that can't be had here).
 * pay() answers unpaid: the user-cancelled result (resultStatus 6001), unless a test's own call to setResult
 * gives the answer it returns instead.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Alipay's answer when the user cancels: nothing is paid. */
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String result = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** For a test: the answer pay() gives from now on; null sets it back to cancelled. */
    public static void setResult(String answer) {
        result = answer == null ? CANCELLED : answer;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return result;
    }
}
