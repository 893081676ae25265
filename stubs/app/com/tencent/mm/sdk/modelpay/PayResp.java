// Stand-in for the WeChat SDK's pay response: errCode 0 is paid, -2 cancelled; carried in an intent's extras.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

public class PayResp {
    public static final int ERR_USER_CANCEL = -2;
    private static final String KEY_ERR_CODE = "wx_pay_err_code";

    public int errCode;

    public PayResp() {
    }

    public PayResp(Bundle bundle) {
        errCode = bundle == null ? ERR_USER_CANCEL : bundle.getInt(KEY_ERR_CODE, ERR_USER_CANCEL);
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
    }
}
