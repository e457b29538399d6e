package com.prilaren.adproject.helper;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Helper {

    /**
     * @return the hex md5 of content, "" for null (content that does not exist yet)
     */
    public static String md5(String content) {
        if (content == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            // %032x keeps leading zeros, so the result is always 32 hex characters. Signum 1 keeps
            // the value positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on Android, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
