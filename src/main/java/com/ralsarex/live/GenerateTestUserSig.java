package com.ralsarex.live;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the user signature of the chat login. It holds no secret key: the signature is
 * userId:expireAt:sha256hex(userId:expireAt), expireAt being epoch seconds, and the chat server
 * checks the hash and the expiry.
 */
public class GenerateTestUserSig {

    /**
     * Lifetime of a signature in seconds: 7 days.
     */
    public static final int EXPIRETIME = 604800;

    public static String genTestUserSig(String userId) {
        long expireAt = System.currentTimeMillis() / 1000 + EXPIRETIME;
        String content = userId + ":" + expireAt;
        return content + ":" + sha256hex(content);
    }

    // lower-case hex of SHA-256 over the UTF-8 bytes
    private static String sha256hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
