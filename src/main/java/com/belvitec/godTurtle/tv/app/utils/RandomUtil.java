/*
 * Builds random strings from a SecureRandom held by each instance, picking each character
 * uniformly from the 62 letters and digits.
 */
package com.belvitec.godTurtle.tv.app.utils;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();

    /**
     * Letters and digits, length characters long.
     */
    public String createRandomCharData(int length) {
        // A length of 0 gives an empty string.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
