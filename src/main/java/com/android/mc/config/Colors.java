/*
 * Holds two parallel tables of eight preset colors, one as ARGB ints and one as six-digit
 * uppercase hex strings, and maps between them by shared index. Lookups that miss fall back to
 * index 0, the black entry, whether the miss is a position or an unknown hex code.
 */
package com.android.mc.config;

public class Colors {
    public static final int BLACK = 0xFF000000;
    public static final int RED = 0xFFFF0000;
    public static final int YELLOW = 0xFFFFD800;
    public static final int CYAN_BLUE = 0xFF00AEEF;
    public static final int BLUE = 0xFF363AEE;
    public static final int GRAY = 0xFFAAAAAA;
    public static final int GREEN = 0xFF84C000;

    public static final int MAGENTA = 0xFFFF00FF;


    public static final String BLACK_HEX = "000000";
    public static final String RED_HEX = "FF0000";
    public static final String YELLOW_HEX = "FFD800";

    public static final String CYAN_BLUE_HEX = "00AEEF";
    public static final String BLUE_HEX = "363AEE";
    public static final String GRAY_HEX = "AAAAAA";

    public static final String GREEN_HEX = "84C000";

    public static final String MAGENTA_HEX = "FF00FF";

    /**
     * Order here must match HEX_COLORS entry for entry, because indexOfHex and colorOfHex turn a
     * position in the hex table straight into a position in this one.
     */
    private static final int[] ARGB_COLORS = {BLACK, RED, YELLOW, CYAN_BLUE, BLUE, GRAY, GREEN,MAGENTA};

    private static final String[] HEX_COLORS = {BLACK_HEX, RED_HEX, YELLOW_HEX, CYAN_BLUE_HEX, BLUE_HEX, GRAY_HEX,
            GREEN_HEX,MAGENTA_HEX};

    /**
     * Positions at or past the table length yield BLACK, so colorAt(8) returns the same value as
     * colorAt(0); a negative pos is not clamped and makes the array access throw.
     */
    public static int colorAt(int pos) {
        return pos < ARGB_COLORS.length ? ARGB_COLORS[pos] : BLACK;
    }

    /**
     * 色码在数组中的位置
     */
    public static int indexOfHex(String hex) {
        // Input is upper-cased before comparing, so "ff0000" matches RED_HEX at index 1; an
        // unknown code returns 0, the same index as black, and a null hex throws.
        for (int i = 0; i < HEX_COLORS.length; i++) {
            if (hex.toUpperCase().toString().equals(HEX_COLORS[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 色码对应的颜色值
     */
    public static int colorOfHex(String hex) {
        for (int i = 0; i < HEX_COLORS.length; i++) {
            if (hex.toUpperCase().toString().equals(HEX_COLORS[i])) {
                return ARGB_COLORS[i];
            }
        }
        return ARGB_COLORS[0];
    }


}
