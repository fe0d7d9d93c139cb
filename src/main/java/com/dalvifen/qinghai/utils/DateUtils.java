/*
 * Formats the current time and parses timestamps in one fixed pattern, using the default time
 * zone.
 */
package com.dalvifen.qinghai.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDate() {
        // Uses a new formatter per call because SimpleDateFormat keeps mutable state and is not
        // thread safe.
        return new SimpleDateFormat(FORMAT).format(new Date());
    }

    /**
     * @param date yyyy-MM-dd HH:mm:ss
     * @return 毫秒，无法解析时为 0
     */
    public static long getStringToDate(String date) {
        try {
            // Only ParseException is handled, so text that does not start with the pattern yields
            // 0. Parsing reads from the start, so trailing text is ignored.
            return new SimpleDateFormat(FORMAT).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
