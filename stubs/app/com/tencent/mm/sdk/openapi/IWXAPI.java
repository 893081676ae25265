// Stand-in for the WeChat SDK's API (billing): WeChat counts as installed; every pay request is answered
// cancelled (unpaid), as the app's WeChat pay entry would broadcast it, unless a test's own call sets
// another answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class IWXAPI {
    /** Local broadcast the app listens on for the WeChat pay result. */
    public static final String ACTION_PAY_RESULT = "com.elvonia.mobile.wxapi.WXPAY";

    /** The errCode pay requests are answered with; only a test sets another. */
    public static int answer = PayResp.ERR_USER_CANCEL;

    private final Context context;

    IWXAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isWXAppInstalled() {
        return true;
    }

    public boolean isWXAppSupportAPI() {
        return true;
    }

    public boolean sendReq(PayReq req) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayResp resp = new PayResp();
                resp.errCode = answer;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent(ACTION_PAY_RESULT).putExtras(extras));
            }
        });
        return true;
    }
}
