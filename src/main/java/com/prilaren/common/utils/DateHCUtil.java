package com.prilaren.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DateHCUtil {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String FULL_DATE_PATTERN = "EEEE HH:mm MMMdd,yyyy";

    /**
     * 格式化日期-时间（转字符串）
     *
     * @param date 日期
     * @return 按照yyyy-MM-dd HH:mm:ss格式的字符串
     */
    public static String formatDateTime(Date date) {
        return getFormat(DATE_TIME_PATTERN).format(date);
    }

    /**
     * 解析日期-时间字符串（yyyy-MM-dd HH:mm:ss）
     *
     * @return 日期，解析失败返回null
     */
    public static Date parseDateTime(String dateTimeStr) {
        Date d = null;
        try {
            d = getFormat(DATE_TIME_PATTERN).parse(dateTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 格式化日期（转字符串）
     *
     * @param date 日期
     * @return 按照yyyy-MM-dd格式的字符串
     */
    public static String formatDate(Date date) {
        return getFormat(DATE_PATTERN).format(date);
    }

    /**
     * 解析日期字符串（yyyy-MM-dd）
     *
     * @return 日期，解析失败返回null
     */
    public static Date parseDate(String dateStr) {
        Date date = null;
        try {
            date = getFormat(DATE_PATTERN).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 格式化日期，格式样例：Monday 09:04 Dec09,2016
     *
     * @param date 日期
     * @return 按照EEEE HH:mm MMMdd,yyyy格式的字符串
     */
    public static String formatFullDate(Date date) {
        return getFormat(FULL_DATE_PATTERN).format(date);
    }


    private static final Map<String, ThreadLocal<SimpleDateFormat>>
            formatCache = new ConcurrentHashMap<>();

    private static SimpleDateFormat getFormat(final String pattern) {
        ThreadLocal<SimpleDateFormat> format = formatCache.get(pattern);
        if (format == null) {
            synchronized (lock) {
                format = formatCache.get(pattern);
                if (format == null) {
                    format = new ThreadLocal<SimpleDateFormat>() {
                        @Override
                        protected SimpleDateFormat initialValue() {
                            return createFormat();
                        }

                        protected SimpleDateFormat createFormat() {
                            return new SimpleDateFormat(pattern, Locale.getDefault());
                        }
                    };
                    formatCache.put(pattern, format);
                }
            }
        }
        return format.get();
    }

    private static final Object lock = new Object();
}
