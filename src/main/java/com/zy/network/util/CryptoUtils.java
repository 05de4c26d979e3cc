package com.zy.network.util;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for the request/response body encryption of RequestEncryptInterceptor and
 * ResponseVerifyInterceptor: the per-request random value (sent in the X-Xc-Proto-Req header) is
 * the GCM nonce, and the shared key is {@link #defaultKey}.
 */
public class CryptoUtils {

    /**
     * The shared AES key. This class holds none of its own: it is whatever the app hands it. While
     * it is empty, encryption fails and the interceptors send and accept plain JSON.
     */
    public static String defaultKey = "";

    private static final int NONCE_BYTES = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * A fresh random nonce as lower-case hex.
     */
    public static String randomHex() {
        byte[] bytes = new byte[NONCE_BYTES];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        String s = hex.trim();
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + s.substring(2 * i, 2 * i + 2));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] encryptGcm(byte[] data, byte[] nonce, byte[] key) throws GeneralSecurityException {
        return gcm(Cipher.ENCRYPT_MODE, data, nonce, key);
    }

    public static byte[] decryptGcm(byte[] data, byte[] nonce, byte[] key) throws GeneralSecurityException {
        return gcm(Cipher.DECRYPT_MODE, data, nonce, key);
    }

    private static byte[] gcm(int mode, byte[] data, byte[] nonce, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
        return cipher.doFinal(data);
    }
}
