package com.bravanex.team.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) encryption of the conversion data sent to the market channels; the
 * result is Base64 text, "" when the key is not a valid AES key.
 */
public class AesUtils {
    private static final String OPPO_AES_KEY = "YOUR_OPPO_AES_KEY";

    public static String encryptOppo(String content) {
        return encrypt(content, OPPO_AES_KEY);
    }

    public static String encryptXiaoMi(String content, String secret) {
        return encrypt(content, secret);
    }

    private static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws and "" comes back.
            // In ECB the same content and key always give the same output.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the text on one line, with no line break every 76 characters.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
