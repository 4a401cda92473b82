// Stand-in for com.amazonaws.util.Base64 (AWS Android SDK core): Base64 without line breaks, handing
// on to android.util.Base64.
package com.amazonaws.util;

public final class Base64 {
    private Base64() {
    }

    public static String encodeAsString(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String b64) {
        return android.util.Base64.decode(b64, android.util.Base64.DEFAULT);
    }
}
