package com.mimelor.rub.caps_tape.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes text with SHA-1.
 */
public class AeSimpleSHA1 {

    /**
     * Returns the SHA-1 of the UTF-8 bytes of text as lower case hex.
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash = md.digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
