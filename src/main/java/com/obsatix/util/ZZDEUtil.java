package com.obsatix.util;

/**
 * Reader of the hidden strings. No decoder is kept in this source tree: it hands its argument back
 * unchanged.
 */
public class ZZDEUtil {
    public static String de(String value) {
        return value;
    }
}
