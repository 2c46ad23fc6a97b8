package com.welretia.game.sdk.util;

public class StringUtil {

    /**
     * True for null and for a value whose text is empty.
     */
    public static boolean isEmpty(Object value) {
        // Any object counts through toString; a string of spaces is not empty.
        return value == null || value.toString().isEmpty();
    }
}
