/*
 * Hashes text to a 32-character lowercase hex MD5 signature.
 */
package com.elvonia.util;

import java.security.MessageDigest;

/**
 * Signatures are the lowercase MD5 hex of the UTF-8 text.
 */
public class SignUtils {

    public static String sign(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops sign extension, so byte -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
