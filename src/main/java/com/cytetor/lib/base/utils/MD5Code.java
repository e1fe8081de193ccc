package com.cytetor.lib.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制字符串
 */
public class MD5Code {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String getMD5(String source) {
        if (source == null) {
            return null;
        }
        try {
            return getMD5(source.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return getMD5(source.getBytes());
        }
    }

    public static String getMD5(byte[] source) {
        if (source == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(source);
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                chars[2 * i] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                chars[2 * i + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
