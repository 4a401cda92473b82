// Stand-in for com.amazonaws.util.StringUtils (AWS Android SDK core): a locale-independent lower case.
package com.amazonaws.util;

import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    public static String lowerCase(String str) {
        return str.toLowerCase(Locale.ENGLISH);
    }
}
