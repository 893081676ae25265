// Stand-in for Alipay's PayTask (billing): every payment answers cancelled/unpaid unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Status code Alipay uses for a payment the user cancelled. */
    public static final String STATUS_CANCELLED = "6001";

    private static String resultStatus = STATUS_CANCELLED;
    private static String memo = "用户取消";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers in the form "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
    }

    /** For tests only: the status and memo the next payments answer with. */
    public static void setAnswer(String status, String text) {
        resultStatus = status;
        memo = text;
    }
}
