package com.wjwl.mobile.taocz.alipay;

import android.util.Base64;

import com.elvonia.log.Logger;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs Alipay order strings: SHA1withRSA with a Base64 PKCS#8 private key, signature in Base64.
 */
public class RsaSigner {

    /**
     * Returns "" when the key is missing or unusable; Alipay then refuses the order.
     */
    public static String sign(String content, String privateKey) {
        try {
            // A null or malformed key throws here and ends in the catch below.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Logged and not rethrown, so the caller gets "".
            Logger.warn("alipay sign failed: " + e);
            return "";
        }
    }
}
