/*
 * Makes random strings with one shared java.util.Random, picking each character from the 36
 * lower-case letters and digits.
 */
package com.belvitec.godTurtle.tv.app.utils;

import java.util.Random;

public class Utils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    /**
     * Lower-case letters and digits, used to make upload keys unique.
     */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
