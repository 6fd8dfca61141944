/*
 * Hashes a string with SHA-1 over its bytes in the platform default charset and returns the
 * 20-byte digest as 40 lowercase hex characters.
 */
package com.belvitec.godTurtle.tv.app.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    /**
     * 获取SHA1值
     * @param text 需要加密的文本
     * @return SHA1加密后的密文
     */
    public static String getSHA(String text) {
        MessageDigest sha1 = null;
        byte[] bytes = null;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(text.getBytes());
            bytes = sha1.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byte2hex(bytes);
    }

    /**
     * 字节流转为十六进制表示
     */
    private static String byte2hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        String temp = null;
        for (byte aByte : bytes) {
            // Masking with 0xFF reads the byte as unsigned, so -1 becomes "ff" rather than
            // "ffffffff"; one-digit values get a leading zero, so 10 becomes "0a".
            temp = Integer.toHexString(aByte & 0xFF);
            if (temp.length() == 1) {
                builder.append("0");
            }
            builder.append(temp);
        }
        return builder.toString();
    }
}
