/*
 * Turns a string of decimal digits into Chinese numeral text, pairing each nonzero digit with its
 * place unit and adding 零 and 万 where zeros need them.
 */
package com.pelvano.stats;

public class ChineseNumberConverter {
    private static ChineseNumberConverter instance;

    private static String[] digits;

    private static String[] units = {"", "十", "百", "千", "万", "十", "百", "千", "亿"};
    private static String[] digitNames = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public static ChineseNumberConverter getInstance() {
        if (instance == null) {
            synchronized (ChineseNumberConverter.class) {
                if (instance == null) {
                    instance = new ChineseNumberConverter();
                }
            }
        }
        return instance;
    }

    /**
     * Expects ASCII digits only and at most nine of them, the number of entries in units; the
     * static digits array is rebuilt on each call.
     */
    public static String toChinese(String ss) {

        digits = new String[ss.length()];
        for (int i = 0; i < digits.length; i++)
            digits[i] = String.valueOf(ss.charAt(i));

        String chineseNumber = "";
        for (int i = 0; i < digits.length; i++) {
            if (!digits[i].equals("0")) {
                int unitIndex = digits.length - i - 1;
                chineseNumber = chineseNumber + digitNames[Integer.parseInt(digits[i])];
                chineseNumber = chineseNumber + units[unitIndex];
            } else {
                // At the 万 place a zero still emits 万 when any of the up to three digits before it
                // is nonzero, so "1000000" yields 一百万.
                if (digits.length - i - 1 == 4 && !ss.substring(Math.max(0, i - 3), i).matches("0*"))
                    chineseNumber = chineseNumber + units[4];
                // Only the last zero before a nonzero digit adds 零, so "1005" gets a single one:
                // 一千零五.
                if (i != digits.length - 1 && !digits[i + 1].equals("0"))
                    chineseNumber = chineseNumber + digitNames[0];
            }
        }
        return chineseNumber;
    }
}
