/*
 * Collects stateless static string helpers: blank and equality checks, two uppercase hex encoders
 * and one decoder, an MD5 digest rendered as hex, right padding, a date some number of days from
 * now, and normalizing null-like text. The two hex tables are only read.
 */
package com.pelvano.libs.ucpaas.utils;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 判断某字符串是否为空或者长度为0或由空白符(whitespace) 构成
     */
    public static boolean isBlank(String c) {
        // trim removes surrounding whitespace, so " \t" counts as blank while " a " does not.
        return c == null || c.length() == 0 || c.trim().length() == 0;
    }

    public static boolean isSameString(String str1, String str2) {
        // Two nulls count as different, so a null on either side always gives false.
        return str1 != null && str2 != null && str1.equals(str2);
    }

    private static String hexAlphabet = "0123456789ABCDEF";

    /**
     * 字符串的16进制
     */
    public static String toHexString(String source) {
        // getBytes uses the platform default charset, so fromHexString must decode with that same
        // charset to get the text back.
        byte[] bytes = source.getBytes();
        StringBuilder buffer = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // bytes[i] is promoted to a sign-extended int. Masking with 0xf0 before the shift
            // keeps only the high nibble, so the index is 0..15. For 'A' (0x41) this appends '4'
            // and then '1'.
            buffer.append(hexAlphabet.charAt((bytes[i] & 0xf0) >> 4));
            buffer.append(hexAlphabet.charAt((bytes[i] & 0x0f) >> 0));
        }
        return buffer.toString();
    }

    /**
     * 16进制转换回字符串
     */
    public static String fromHexString(String source) {
        // The input is read two characters at a time, so an odd length throws
        // StringIndexOutOfBoundsException at charAt(i + 1).
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(source.length() / 2);
        for (int i = 0; i < source.length(); i += 2) {
            // indexOf finds only uppercase digits. The high digit is shifted into the top nibble
            // and ORed with the low one, so "4A" gives 0x40 | 0x0A = 0x4A.
            buffer.write(hexAlphabet.indexOf(source.charAt(i)) << 4 |
                    hexAlphabet.indexOf(source.charAt(i + 1)));
        }
        return new String(buffer.toByteArray());
    }

    /**
     * 忽略指定的参数
     *
     * @param args 指定要忽略的参数
     */
    public static void ignoreArgs(String[] args) {
        // 什么都不做
    }

    /**
     * 方法说明 				: Md5  哈希算法加密
     * 参数 					:@param 要转换的字符串
     * 参数 					:@return
     * Md5 String
     */
    public static String md5(String str) {
        String md5str = null;
        // Null or empty input returns null instead of a digest.
        if (str == null || "".equals(str)){
            return md5str;
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] input = str.getBytes();
            md.update(input);
            // The MD5 digest is 16 bytes, which bytesToHex renders as 32 uppercase hex characters.
            // If MD5 is unavailable, the exception is swallowed and null is returned.
            byte[] output = md.digest();
            md5str = bytesToHex(output);
        } catch (NoSuchAlgorithmException e) {
        }
        return md5str;
    }

    /**
     * 方法说明 				: 十六进制转换
     * 参数 					:@param 待转换的字节数组
     * 参数 					:@return 十六进制字符串
     * String
     */
    public static String bytesToHex(byte[] bytes) {
        String result;
        // A null array gives "" rather than throwing.
        if (bytes == null) {
            result = "";
        } else {
            final StringBuffer sb = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                appendHexByte(sb, bytes[i]);
            }
            result = sb.toString();
        }
        return result;
    }

    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private static void appendHexByte(StringBuffer sb, byte byte1) {
        // byte1 >> 4 sign-extends negative bytes, and the 0x0F mask strips those extra bits. For
        // example, byte -1 (0xFF) becomes "FF".
        sb.append(HEX_DIGITS.charAt((byte1 >> 4) & 0x0F)).append(HEX_DIGITS.charAt(byte1 & 0x0F));
    }

    /**
     * 字符串右面填充空格
     *
     * @param str          填充前的字符串
     * @param width        新字符串字符总个数
     * @return String
     */
    public static String padRight(String str, int width) {
        // width is the final width. A longer string is returned unchanged, and null throws.
        int strlen = str.length();
        // Padding is added one space at a time by concatenation. For "ab" and width 5 the loop
        // runs 3 times and returns "ab   ".
        String emptyChar = " ";
        if (strlen < width) {
            for (int i = 0; i < width - strlen; i++)
                str = str + emptyChar;
        }
        return str;
    }
    /**
     * 时间格式化分隔
     * @param offset
     * @return
     */
    public static String getDateOffset(int offset) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long current = new Date().getTime();
        // offset * 24L promotes the arithmetic to long. An offset of 30 gives 2,592,000,000 ms,
        // which does not overflow an int product. Negative offsets move back in time, and the date
        // is formatted in the default time zone.
        current += offset * 24L * 60 * 60 * 1000;
        return simpleDateFormat.format(new Date(current));
    }
    /**
     * 将手动偶然出现的null字符串置为""
     * @param str
     *            原字符串
     * @return 变换后的字符串
     */
    public static String nullToEmpty(String str) {
        // The literal text "null" is handled like a null reference. Every other value, whitespace
        // included, is returned unchanged.
        if(str == null || "null".equals(str)){
            return "";
        }
        return str;
    }

}
