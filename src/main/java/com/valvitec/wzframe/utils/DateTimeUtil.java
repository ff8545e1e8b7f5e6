/*
 * Static helpers that convert between Date objects, epoch values and strings. Each call builds its
 * own SimpleDateFormat with the default locale and time zone. Some helpers fall back to
 * DATE_FORMAT when the given pattern fails. Others return null, "" or 0 when they cannot convert.
 * getTime and getUnixFormatDate read their input as epoch seconds; the long-taking helpers expect
 * milliseconds.
 */
package com.valvitec.wzframe.utils;

import android.text.TextUtils;

import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

    public static final String DATE_FORMAT = "yyyy/MM/dd";
    public static final String SECOND_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String MINUTE_FORMAT = "yyyy/MM/dd HH:mm";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int.
     */
    public static final int TIME_DAY_MILLISECOND = 1000 * 60 * 60 * 24;

    public static Date getCurrDate() {
        return new Date();
    }

    /**
     * 获取符合格式的时间
     *
     * @param currDate
     * @param format
     * @return
     */
    public static String getFormatDate(Date currDate, String format) {
        // A null date yields an empty string, not null.
        if (currDate == null)
            return "";
        try {
            SimpleDateFormat dtFormatdB = new SimpleDateFormat(format);
            return dtFormatdB.format(currDate);
        } catch (Exception e) {
            // A pattern rejected by the SimpleDateFormat constructor ends up here, so the date is
            // formatted as yyyy/MM/dd instead.
            SimpleDateFormat dtFormatdB = new SimpleDateFormat(DATE_FORMAT);
            try {
                return dtFormatdB.format(currDate);
            } catch (Exception e1) {
                return null;
            }
        }

    }


    /**
     * 获取符合格式的时间
     *
     * @param currDate
     * @param format
     * @return
     */
    public static Date getFormatDate(String currDate, String format) {
        if (TextUtils.isEmpty(currDate))
            return null;
        try {
            SimpleDateFormat dtFormatdB = new SimpleDateFormat(format);
            // parse throws ParseException when the text does not match the pattern. The text is
            // then retried against DATE_FORMAT, and null is returned if that also fails.
            return dtFormatdB.parse(currDate);
        } catch (Exception e) {
            SimpleDateFormat dtFormatdB = new SimpleDateFormat(DATE_FORMAT);
            try {
                return dtFormatdB.parse(currDate);
            } catch (Exception e1) {
                return null;
            }
        }

    }

    // 按当前系统时间生成图片文件名
    public static String getTimeFileName() {
        // The quoted 'IMG' is literal text, so the name is IMG_, then date and time digits, then
        // ".jpg".
        SimpleDateFormat dateFormate = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormate.format(new Date()) + ".jpg";
    }


    public static final String getTime(String timeStamp, int flag) {
        MyLogUtil.i("getTime============" + timeStamp);
        if (timeStamp == null) {
            return null;
        } else {
            SimpleDateFormat np = null;
            // Appending "000" turns seconds into milliseconds as text; for example, "1500" becomes
            // "1500000". The string must hold only digits for Long.parseLong to accept it.
            StringBuilder builder = new StringBuilder(timeStamp);
            builder.append("000");
            // flag must be 0 to 7, since only those values assign np. Each value selects one
            // display pattern.
            if (flag == 0) {

                np = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

            }

            if (flag == 1) {
                np = new SimpleDateFormat("yyyy-MM-dd");
            }

            if (flag == 2) {
                np = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            }
            if (flag == 3) {
                //yyyy-MM-dd HH:mm:ss
                np = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            if (flag == 4) {
                np = new SimpleDateFormat("yyyy/MM/dd");
            }
            if (flag == 5) {
                //yyyy-MM-dd HH:mm
                np = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            }
            if (flag == 6) {
                np = new SimpleDateFormat("MM-dd");
            }

            if (flag == 7) {
                np = new SimpleDateFormat("MM-dd HH:mm");
            }

            return np.format(new Date(Long.parseLong(builder.toString())));
        }

    }


    public static String getUnixFormatDate(String currDate, String format) {
        if (TextUtils.isEmpty(currDate))
            return "";

        SimpleDateFormat dtFormatdB = new SimpleDateFormat(format);
        // The value is read as seconds and multiplied by 1000; for example, "90" becomes 90000 ms.
        // An empty string returns "" before parsing.
        return dtFormatdB.format(new Date(Long.parseLong(currDate) * 1000));
    }


    /**
     * Takes epoch milliseconds and returns year, month and day with Chinese unit characters. If
     * formatting throws, it returns "".
     */
    public static String getDateToStringThree(long mill) {
        Date date = new Date(mill);
        String strs = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }


    public static String getOilcountTime(long mill) {
        Date date = new Date(mill);
        String strs = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }


    /**
     * In SimpleDateFormat, a year pattern of any length except 2 prints the full year, so "yyy"
     * gives the complete year number.
     */
    public static String getYear(long mill) {
        Date date = new Date(mill);
        String strs = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyy");
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }

    public static String getMonth(long mill) {
        Date date = new Date(mill);
        String strs = "";
        try {
            // MM pads to two digits, so month 3 gives "03".
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            strs = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }


    /**
     * Parses yyyy-MM-dd to epoch milliseconds at local midnight of that day. If parsing fails, it
     * returns 0.
     */
    public static long getChangeTime(String timeString){

        long timeStamp = 0;

        //设置要格式化的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date d = sdf.parse(timeString);

            timeStamp = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeStamp;
    }


    /**
     * Only hours and minutes are parsed, so the day defaults to the epoch day. With a UTC time
     * zone, "01:30" gives 5,400,000; other zones shift the result by their offset.
     */
    public static long getChangeMin(String timeString){

        long timeStamp = 0;

        //设置要格式化的格式
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        try {
            Date d = sdf.parse(timeString);

            timeStamp = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeStamp;
    }

}
