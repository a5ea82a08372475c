/*
 * Hashes the UTF-8 bytes of a text with SHA-256 and writes each of the 32 digest bytes as two
 * lowercase hex digits, giving 64 characters.
 */
package br.com.velvilor.app.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of a text, as lowercase hex.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x prints a Byte as unsigned with a leading zero, so byte -1 becomes "ff" and
                // 10 becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform ships SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
