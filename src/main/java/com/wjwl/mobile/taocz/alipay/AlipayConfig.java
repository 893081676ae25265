package com.wjwl.mobile.taocz.alipay;

/**
 * Alipay merchant keys; filled from the server's payOrder reply before each payment.
 */
public class AlipayConfig {
    /**
     * Static fields, null until set. Every payment reads the values set last.
     */
    public static String seller;
    public static String partner;
    public static String rsaPrivateKey;
    public static String rsaPublicKey;
}
