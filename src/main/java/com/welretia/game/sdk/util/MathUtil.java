package com.welretia.game.sdk.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 names for cached files.
 */
public class MathUtil {

    /**
     * The MD5 of the text, 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the value positive; %032x pads with zeros, so a digest starting with
            // a zero byte still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support MD5, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 of a file name without its suffix, with the suffix kept: "a.png" gives md5("a") + ".png".
     */
    public static String md5Suffix(String name) {
        // Only the last dot splits: "a.b.png" gives md5("a.b") + ".png"; a name with no dot is
        // hashed whole.
        int dot = name.lastIndexOf(".");
        return dot < 0 ? md5(name) : md5(name.substring(0, dot)) + name.substring(dot);
    }
}
