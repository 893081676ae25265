// Stand-in for Alipay's PayTask (billing): every payment answers cancelled (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Status code Alipay uses for a payment the user cancelled. */
    public static final String STATUS_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers in the form "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo) {
        // Always cancelled here, without Alipay's payment screen.
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }
}
