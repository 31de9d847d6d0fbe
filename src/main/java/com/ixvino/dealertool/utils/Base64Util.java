/*
 * Thin wrappers over android.util.Base64 with NO_WRAP, so encoded output is a single line with no
 * line breaks. The decode and byte methods return null for null input, while encode(null) throws a
 * NullPointerException from getBytes.
 */
package com.ixvino.dealertool.utils;

import android.util.Base64;

public class Base64Util {

    public static String encode(String data) {
        // getBytes() and new String(bytes) in decode both use the platform default charset, so a
        // value round-trips only when both sides share it.
        byte[] byteData = data.getBytes();
        return android.util.Base64.encodeToString(byteData, android.util.Base64.NO_WRAP);
    }

    public static String decode(String token) {
        if (token != null) {
            byte[] tokenBytes = android.util.Base64.decode(token, android.util.Base64.NO_WRAP);

            String decodedToken = new String(tokenBytes);
            return decodedToken;
        }
        return null;
    }

    public static String encodeByte(byte[] data) {
        if (data != null) {
            return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
        }
        return null;
    }

    public static byte[] decodetoByte(String token) {
        if (token != null) {
            return android.util.Base64.decode(token, android.util.Base64.NO_WRAP);
        }
        return null;
    }
}
