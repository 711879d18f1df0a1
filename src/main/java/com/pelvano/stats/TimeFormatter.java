/*
 * Formats a count of seconds as text in three styles, hours and minutes, minutes and seconds, or a
 * clock face, each part zero-padded to two digits by padTwoDigits.
 */
package com.pelvano.stats;

public class TimeFormatter {

    /**
     * 转换为小时+分钟,如  2时50分
     */
    public String formatCountdown(int seconds) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        int remainderSecond = seconds % 3600;

        // Seconds are dropped from the output: 10230 s is 2 h with 3030 s left, i.e. 50 min,
        // giving 02时50分, and 3000 s gives 00时50分.
        if (seconds >= 3600) {
            hour = seconds / 3600;
            if (remainderSecond != 0) {
                if (remainderSecond >= 60) {
                    minute = remainderSecond / 60;
                    second = remainderSecond % 60;
                    if (second != 0) {

                    }
                } else {
                    second = remainderSecond;
                }
            }
        } else {
            minute = seconds / 60;
            second = seconds % 60;
            if (second != 0) {


            }
        }
        String h = padTwoDigits(hour);
        String m = padTwoDigits(minute);
        return h + "时" + m + "分";
    }

    /**
     * 转换为分钟+秒,如  50分30秒
     */
    public String formatRemaining(int seconds) {
        int minute = 0;
        int second = 0;
        int hour = 0;
        int remainderSecond = seconds % 3600;
        // Hours are computed above 3600 but not printed, so 3700 s gives 01分40秒, while exactly
        // 3600 takes the else branch and gives 60分00秒.
        if (seconds > 3600) {
            hour = seconds / 3600;
            if (remainderSecond != 0) {
                if (remainderSecond >= 60) {
                    minute = remainderSecond / 60;
                    second = remainderSecond % 60;
                    if (second != 0) {

                    }
                } else {
                    second = remainderSecond;
                }
            }
        } else {
            minute = seconds / 60;
            second = seconds % 60;
            if (second != 0) {

            }
        }
        String m = padTwoDigits(minute);
        String s = padTwoDigits(second);
        return m + "分" + s + "秒";
    }


    public String formatClock(int seconds) {
        // 输入的参数不能小于0
        if (seconds <= 0) {
            return "00:00";
        }

        // E.g. 3725 s is 62 minutes, so it goes on to the hour form: 1 h, 2 min, 5 s, giving
        // 01:02:05.
        int minutesTotal = seconds / 60;
        if (minutesTotal < 60) {
            // 少于1小时的情况
            int secondRemain = seconds % 60;
            return padTwoDigits(minutesTotal) + ":" + padTwoDigits(secondRemain);
        }

        // 超过一个小时的情况
        int hour = minutesTotal / 60;
        // From 100 hours (360000 s) on, the output is capped at 99:59:59.
        if (hour > 99) {
            return "99:59:59";
        }
        int minuteRemain = minutesTotal % 60;
        int secondRemain = seconds - hour * 3600 - minuteRemain * 60;
        return padTwoDigits(hour) + ":" + padTwoDigits(minuteRemain) + ":" + padTwoDigits(secondRemain);
    }

    /**
     * Only 0 to 9 get a leading zero; negatives and values of 10 or more print as they are, e.g.
     * -5 stays -5.
     */
    private String padTwoDigits(int i) {
        if (i >= 0 && i < 10) {
            return "0" + Integer.toString(i);
        } else {
            return "" + i;
        }
    }
}
