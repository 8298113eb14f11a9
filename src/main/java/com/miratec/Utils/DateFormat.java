/*
 * Converts between epoch timestamps, Date objects and "yyyy-MM-dd HH:mm:ss" strings, and formats
 * millisecond durations as hours, minutes and seconds. It also rounds decimals by a pattern and
 * renders a past time as a relative "N units ago" string. getShortTime relies on getDateByString,
 * and date2str on time2str.
 */
package com.miratec.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间处理工具类
 */
public class DateFormat {
    /**
     * date转为字符串
     * @param date 日期
     * @param format 格式, 为空时使用 yyyy-MM-dd HH:mm:ss
     */
    public static String date2str(Date date , String format  ){
        // Passes the epoch milliseconds as text; time2str only appends zeros when that text has 10
        // or fewer characters.
        return time2str(String.valueOf(date.getTime()),format);
    }

    /**
     * 拿到时间
     * @param time 秒或毫秒
     * @param format yyyy-MM-dd HH:mm:ss
     */
    public static String time2str(String time, String format ) {
        // The literal text "null" is treated like a missing value and yields an empty string.
        if (time == null || time.isEmpty() || time.equals("null")){
            return "";
        }
        if (format == null || format.isEmpty()  ) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Text of up to 10 characters is read as seconds and turned into milliseconds by appending
        // three zeros, e.g. "1234567890" becomes 1234567890000.
        if (time.length() <= 10){
            time = time + "000";
        }
        return  sdf.format(new Date(Long.valueOf(time)));
    }

    /**
     * 拿到时间
     * @param strDate yyyy-MM-dd HH:mm:ss转为date
     * */
    public static Date str2date(String strDate) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when the text doesn't match the pattern, after printing the stack trace.
        return date;
    }
    /***
     * @param s 毫秒
     */

    public static String getTime(long s){
        // Integer division drops the sub-second part, e.g. 61500 ms becomes 61 s and formats as
        // "00:01:01". Exactly 60 s skips the minute branch, but the hour branch still yields
        // "00:01:00".
        s = s /1000;
        if (s < 60){
            return "00:00:" + (s >= 10 ? s : "0"+s);
        }else  if (s > 60 && s < 3600){
            long x = s / 60;
            long y = s % 60;
            return "00:"+ (x >= 10 ? x : "0"+ x) + ":" + (y >= 10? y : "0"+ y ) + "";
        }else{
            long h = s / 3600;
            long x = (s % 3600) / 60;
            long y = (s % 3600) % 60;
            return (h >= 10 ? h : "0"+ h) + ":" + (x >= 10 ? x : "0"+x ) + ":" + (y >= 10? y : "0"+y ) + "";
        }
    }
    /***
     * @param s 毫秒
     * @return 00:00:00
     */

    public static String[] getTi(long s){
        // Uses the same split as getTime but returns the zero-padded hours, minutes and seconds as
        // three strings, e.g. 3725000 ms gives {"01","02","05"}.
        s = s /1000;
        String[] str = new String[3];
        if (s < 60){
            str[0] ="00";
            str[1] ="00";
            str[2] =(s >= 10 ? s+"" : "0"+s);
        }else  if (s > 60 && s < 3600){
            long x = s / 60;
            long y = s % 60;
            str[0] ="00";
            str[1] =(x >= 10 ? x+"" : "0"+ x);
            str[2] =(y >= 10? y+"" : "0"+ y ) + "";
        }else{
            long h = s / 3600;
            long x = (s % 3600) / 60;
            long y = (s % 3600) % 60;
            str[0] =(h >= 10 ? h+"" : "0"+ h);
            str[1] =(x >= 10 ? x+"" : "0"+x );
            str[2] =(y >= 10? y+"" : "0"+y ) + "";
        }
        return str;
    }

    /**
     * 自定义四舍五入
     * @param object 数值
     * @param formatStr 格式化方式 如：
     *    0.00 表示保留两位小数，不足补零
     *    0.0  表示保留一位小数，不足补零
     *    0.0#表示保留两位小数，不足不补零
     */
    public static String mathFormat(BigDecimal object, String formatStr){
        // A null pattern falls back to "0.00#", which keeps two to three decimals, so 1.5 formats
        // as "1.50".
        if (formatStr == null){
            formatStr = "0.00#";
        }
        DecimalFormat df = new DecimalFormat(formatStr);
        return df.format(object);
    }

    public static String getShortTime(String dateStr) {
        Date date = getDateByString(dateStr);
        // Unparseable or null input is returned as given instead of a relative time.
        if (date == null) {
            return dateStr;
        }
        Calendar calendar = Calendar.getInstance();
        long currLong = calendar.getTimeInMillis();
        long sec = currLong - date.getTime();
        sec = sec / 1000;
        // Picks the largest unit that is exceeded, using 365-day years and truncating. For
        // example, a difference of 7200 s is not above one day but is above one hour, giving
        // "2小时前". Differences of 1 s or less, including future times, give "1秒前".
        if (sec > 365 * 24 * 60 * 60) {
            return (int) (sec / (365 * 24 * 60 * 60)) + "年前";
        }
        if (sec > 24 * 60 * 60) {
            return (int) (sec / (24 * 60 * 60)) + "天前";
        }
        if (sec > 60 * 60) {
            return (int) (sec / (60 * 60)) + "小时前";
        }
        if (sec > 60) {
            return (int) (sec / 60) + "分钟前";
        }
        if (sec > 1) {
            return sec + "秒前";
        }
        return "1秒前";
    }

    public static Date getDateByString(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }



}
