/*
 * Formats and parses dates as strings with SimpleDateFormat, building a new formatter on every
 * call so that none is shared. getNow and formatDateTimeRange use the 12-hour "hh" pattern, while
 * formatDateTimeRange24 uses "HH". Most parse failures are printed and turned into null or an
 * empty string instead of being thrown. getRelativeTimeText turns elapsed time into a short
 * Chinese phrase, falling back to a plain date after ten days.
 */
package com.android.mc.config;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtils2 {
    //默认日期格式
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    //默认日期时间格式(带时分秒)
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The pattern has 12-hour hours and no AM/PM marker, so an afternoon time of 14:05 prints as
     * 02:05.
     */
    public static final String DATE_TIME_12H_FORMAT = "yyyy-MM-dd hh:mm:ss";
    public static final String CHINESE_MONTH_DAY_FORMAT = "MM月dd日";
    //日期时间格式(时分)
    public static final String TIME_FORMAT = "HH:mm";


    /**
     * 获取当前日期(yyyy-MM-dd)
     */
    public static String getToday() {
        return formatToday(DATE_FORMAT);
    }

    /**
     * 获取当前时间(yyyy-MM-dd hh:mm:ss)
     */
    public static String getNow() {
        return formatToday(DATE_TIME_12H_FORMAT);
    }

    /**
     * 获取指定格式的当前日期
     *
     * @param format 日期格式
     */
    public static String formatToday(String format) {
        Calendar calendar = Calendar.getInstance();
        // Adding zero days leaves the calendar at the current moment; formatYesterday follows the
        // same steps with -1.
        calendar.add(Calendar.DATE, 0);
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    /**
     * 获取昨天的日期。
     *
     * @param format 日期格式
     */
    public static String formatYesterday(String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat(format).format(calendar.getTime());
    }

    /**
     * 判断是否是有效的日期格式。
     *
     * @param format 日期格式
     */
    public static boolean isValidDate(String value, String format) {
        boolean valide = false;
        if (value != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            // Non-lenient parsing rejects out-of-range fields, so a month value of 13 fails
            // instead of rolling into the next year. The reformatted string is thrown away; only
            // whether parsing succeeds decides the result.
            formatter.setLenient(false);
            try {
                Date date = formatter.parse(value);
                String result = formatter.format(date);
                valide = true;
            } catch (ParseException pe) {
                valide = false;
            }
        }
        return valide;
    }

    /**
     * 转换为日期。
     *
     * @param format 日期格式
     */
    public static Date parseDate(String value, String format) {
        // Locale.ENGLISH makes text fields such as month names in an MMM pattern parse in English
        // whatever the device locale is.
        DateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        formatter.setLenient(false);
        Date date = null;
        try {
            date = formatter.parse(value);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return null;
        }
        return new Date(date.getTime());
    }

    /**
     * 格式化日期
     *
     * @param date   要格式化的日期
     * @param format 日期格式
     * @return 返回格式化后可以阅读的日期字符，为null时返回null
     */
    public static String formatDate(Date date, String format) {
        if (date != null && format != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.format(date);
        }
        return null;
    }

    /**
     * 获取可读的相对时间的串
     */
    public static String getRelativeTimeText(Date date) {
        String readableTimeText = "";
        if (date == null) {
            readableTimeText = "未知时间";
        } else {
            long thenTime = date.getTime();
            long nowTime = System.currentTimeMillis();
            // Worked thresholds for the difference: 45 s gives "45秒前". Exactly 3600 s still passes
            // the <= test and gives "60分钟前". 7200 s gives "2小时前" and 86400 s gives "24小时前". Three
            // days gives "3天前", and ten days or more gives yyyy-MM-dd.
            long timeInMillisBetween = nowTime - thenTime;
            long timeInSecsBetween = timeInMillisBetween / 1000;
            // Future times, and differences under 1000 ms that truncate to 0, both fall here.
            if (timeInSecsBetween <= 0) {
                readableTimeText = "刚刚";
            } else if (timeInSecsBetween < 60) {
                readableTimeText = timeInSecsBetween + "秒前";
            } else if (timeInSecsBetween <= 60 * 60) {
                long min = timeInSecsBetween / 60;
                readableTimeText = min + "分钟前";
            } else if (timeInSecsBetween <= 60 * 60 * 24) {
                long h = timeInSecsBetween / (60 * 60);
                readableTimeText = h + "小时前";
            } else {
                long dayBetween = timeInSecsBetween / (60 * 60 * 24);
                if (dayBetween < 10) {
                    readableTimeText = dayBetween + "天前";
                } else {
                    readableTimeText = formatDate(date, DATE_FORMAT);
                }
            }
        }
        return readableTimeText;
    }

    /**
     * 格式化时间范围为yyyy-MM-dd hh:mm:ss~yyyy-MM-dd hh:mm:ss
     */
    public static String formatDateTimeRange(Date startTime, Date endTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_12H_FORMAT);
        // Both ends use the 12-hour hh pattern, and the two strings are joined with a tilde.
        return format.format(startTime) + Symbols.TILDE + format.format(endTime);
    }

    /**
     * 格式化时间范围为yyyy-MM-dd HH:mm:ss~yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTimeRange24(Date startTime, Date endTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
        return format.format(startTime) + Symbols.TILDE + format.format(endTime);
    }

    /**
     * 格式化时间范围为yyyy-MM-dd~yyyy-MM-dd
     */
    public static String formatDateRange(Date startTime, Date endTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        return format.format(startTime) + Symbols.TILDE + format.format(endTime);
    }

    /**
     * 将yyyy-MM-dd HH:mm:ss转换成HH:mm
     */
    public static String getHourMinute(String strDate) {
        String format = "";
        // The input is parsed as a full 24-hour date-time and reformatted as HH:mm. A parse
        // failure leaves the empty string.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;

        try {
            date = dateFormat.parse(strDate);
            dateFormat = new SimpleDateFormat("HH:mm");
            format = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return format;
    }

    // 将日期yyyy-MM-dd转换成毫秒
    public static String getTimeMillis(String myDate) {
        // Returns the epoch milliseconds, as decimal text, for local midnight of that day in the
        // default time zone, or null if parsing fails.
        String timeMillis = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(myDate);
            timeMillis = String.valueOf(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * 转type类型的时间格式
     */
    public static String formatTimestamp(String timeStamp, String type) {
        String time;
        // Null, an empty string or a single space give "". Any other text must be a millisecond
        // count, and non-numeric text throws NumberFormatException, which is not caught here.
        if (timeStamp == null || timeStamp.equals("") || timeStamp.equals(" ")) {
            time = "";
        } else {
            SimpleDateFormat format2 = new SimpleDateFormat(type);
            Date date2 = new Date(new Long(timeStamp));
            time = format2.format(date2);
        }
        return time;
    }

    private String getCurrentDateString() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1, and no field is zero-padded, so March
        // appears as 3 rather than 03.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * 根据时间判断是周几
     */
    public static String getWeekdayName(String strDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        String[] weeksName = {"0", "1", "2", "3", "4", "5", "6"};

        //Calendar是一个抽象类，并且构造方法为protected,不能使用new方法，可以使用getInstance()
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index
        // from 0 into weeks.
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return weeks[week_index];
    }

}
