/*
 * Turns text into a fixed-length hex digest with MD5, used for request signatures.
 */
package com.quarivex.listenbuddha.prajna;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PathUtil {

    /**
     * The MD5 of the UTF-8 text as 32 lower-case hex digits: a stable name for a path or key.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so %02x prints two digits: -1 gives
                // ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
