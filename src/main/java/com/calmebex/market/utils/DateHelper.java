/*
 * Formats, parses and describes date-time strings for display, and builds relative phrases in
 * Chinese such as "… ago", a remaining duration, or the name of a nearby day. Every call builds a
 * new SimpleDateFormat, which uses the default locale and time zone. Parse failures end in an
 * empty string or 0 instead of an exception. The static helpers slice "date time" strings at the
 * first space, and relativeDayName builds on daysBetween.
 */
package com.calmebex.market.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateHelper {
    public static final String SLASH_DATE_PATTERN = "yyyy/MM/dd";

    public String formatTime(long time, SimpleDateFormat simpleDateFormat) {
        return simpleDateFormat.format(new Date(time));
    }

    public String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
    }

    /**
     * An unparsable string returns 0, which is the epoch and not an error signal.
     */
    public long parseTime(String timeStr, SimpleDateFormat simpleDateFormat) {
        long time = 0;
        try {
            time = simpleDateFormat.parse(timeStr).getTime();
        } catch (ParseException e) {
        }
        return time;
    }

    /**
     * Converts a compact "yyyyMMddHHmmss" string to the dashed form. The output pattern ends in a
     * space, so every result carries a trailing space. On a parse failure the result is "".
     */
    public String compactToDateTime(String inputTimeStr) {
        String outputTimeStr = "";
        long time;
        String compactDateTimePattern = "yyyyMMddHHmmss";
        try {
            time = new SimpleDateFormat(compactDateTimePattern).parse(inputTimeStr).getTime();
            outputTimeStr = formatTime(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss "));
        } catch (ParseException e) {
        }
        return outputTimeStr;
    }

    /**
     * Expects a zone offset in the input, matched by the Z pattern letter. An unparsable string
     * gives "".
     */
    public String friendlyTimeAgo(String inputTimeStr) {
        Date inputTime;
        String outputTimeStr;
        String datePattern = "yyyy/MM/dd HH:mm:ss Z";
        try {
            inputTime = new SimpleDateFormat(datePattern).parse(inputTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        long inputMillis = inputTime.getTime();
        long currentDatetimeMillis = new Date().getTime();
        // Division truncates toward zero. A time in the future gives a negative delta, which falls
        // into the first branch.
        long timeDeltaSecond = (currentDatetimeMillis - inputMillis) / 1000;
        long timeDeltaMinute = Math.abs(timeDeltaSecond / 60);
        long timeDeltaHour = Math.abs(timeDeltaMinute / 60);
        long timeDeltaDays = Math.abs(timeDeltaHour / 24);

        // Checks run from smallest to largest. For example, 90 s gives the one-minute phrase, 150
        // s gives 2 minutes, 7,300 s gives 2 hours, and 30 days or more falls back to a full date.
        if (timeDeltaSecond <= 15) {
            outputTimeStr = "刚刚";
        } else if (timeDeltaSecond < 60) {
            outputTimeStr = timeDeltaSecond + "秒前";
        } else if (timeDeltaSecond < 60 * 2) {
            outputTimeStr = "1分钟前";
        } else if (timeDeltaMinute < 60) {
            outputTimeStr = timeDeltaMinute + "分钟前";
        } else if (timeDeltaMinute < 60 * 2) {
            outputTimeStr = "一小时前";
        } else if (timeDeltaHour < 24) {
            outputTimeStr = timeDeltaHour + "小时前";
        } else if (timeDeltaHour < 24 * 2) {
            outputTimeStr = "一天前";
        } else if (timeDeltaDays < 30) {
            outputTimeStr = timeDeltaDays + "天前";
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            outputTimeStr = simpleDateFormat.format(inputTime);
        }
        return outputTimeStr;
    }

    /**
     * Parses a "yyyyMMddHHmmss" end time and describes how long remains. A time now or past gives
     * the expired text, and an unparsable one gives "".
     */
    public String remainingTime(String remainingTimeStr) {
        Date remainingTime;
        String outputTimeStr;
        String datePattern = "yyyyMMddHHmmss";
        try {
            remainingTime = new SimpleDateFormat(datePattern).parse(remainingTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        long remainingTimeMillis = remainingTime.getTime();
        long currentDatetimeMillis = new Date().getTime();
        long timeDeltaSecond = (remainingTimeMillis - currentDatetimeMillis) / 1000;

        if (timeDeltaSecond <= 0) {
            outputTimeStr = "已过期";
        } else {
            // Splits the seconds into days, hours, minutes and seconds. For example, 90,061 s
            // becomes 1 day, 1 h, 1 min and 1 s. Leading zero units are dropped but inner ones are
            // kept, so 3,601 s prints as 1 h 0 min 1 s.
            long days = Math.abs(timeDeltaSecond / (60 * 60 * 24));
            long hours = Math.abs((timeDeltaSecond - days * 24 * 60 * 60) / (60 * 60));
            long minutes = Math.abs((timeDeltaSecond - days * 24 * 60 * 60 - hours * 60 * 60) / 60);
            long seconds = Math.abs(timeDeltaSecond - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
            if (days > 0) {
                outputTimeStr = days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
            } else if (hours > 0) {
                outputTimeStr = hours + "小时" + minutes + "分" + seconds + "秒";
            } else if (minutes > 0) {
                outputTimeStr = minutes + "分" + seconds + "秒";
            } else if (seconds > 0) {
                outputTimeStr = seconds + "秒";
            } else {
                outputTimeStr = "0秒";
            }
        }
        return outputTimeStr;
    }

    /**
     * Returns the text before the first space, or the whole string when there is no space.
     */
    public static String extractDatePart(String timestamp) {
        if (EmptyUtils.isEmpty(timestamp)) {
            return "";
        }
        int index = timestamp.indexOf(" ");
        if (index != -1) {
            return timestamp.substring(0, timestamp.indexOf(" "));
        } else return timestamp;
    }

    public static String extractHourMinute(String timestamp) {
        if (EmptyUtils.isEmpty(timestamp)) {
            return "";
        }
        int startIndex = timestamp.indexOf(" ");
        if (startIndex != -1) {
            // Takes the five characters after the first space. For "… 08:30:00" that is "08:30".
            // At least five characters must follow the space.
            return timestamp.substring(startIndex + 1, startIndex + 6);
        } else return timestamp;
    }

    // Number of days from day1Str to day2Str, comparing only the date part.
    public static long daysBetween(String day1Str, String day2Str) {
        // Empty input gives 0. Identical date parts skip parsing and also give 0, and so does a
        // parse failure. Only the text before the first space is used, and it must match
        // "yyyy-MM-dd".
        if (EmptyUtils.isEmpty(day1Str) || EmptyUtils.isEmpty(day2Str)) {
            return 0;
        }
        long i = 0;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        day1Str = extractDatePart(day1Str);
        day2Str = extractDatePart(day2Str);
        if (!day1Str.equals(day2Str)) {
            Date day1, day2;
            try {
                day1 = myFormatter.parse(day1Str);
                day2 = myFormatter.parse(day2Str);
                // The result is positive when day2 is later. Rounding absorbs days that are not
                // exactly 24 h long, so a 23-hour gap, about 0.958 days, still counts as 1.
                i = Math.round((day2.getTime() - day1.getTime()) / (60 * 60 * 24 * 1000.0));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public static String relativeDayName(String dayStr, String relativeToday) {
        String dayName = "";
        // diff is measured from dayStr to relativeToday. Values outside −2…2 return "", the same
        // as 0.
        long diff = daysBetween(dayStr, relativeToday);
        if (diff == -2) {
            dayName = "前天";
        } else if (diff == -1) {
            dayName = "昨天";
        } else if (diff == 0) {
            dayName = "";
        } else if (diff == 1) {
            dayName = "明天";
        } else if (diff == 2) {
            dayName = "后天";
        }
        return dayName;
    }

    public static String extractMonthDay(String timestamp) {
        String datePart = extractDatePart(timestamp);
        if (EmptyUtils.isEmpty(datePart)) {
            return "";
        }
        // Accepts either '/' or '-' as the separator. For example, "yyyy/MM/dd" input yields
        // "MM/dd", and any date part that does not split into exactly three pieces gives "".
        datePart = datePart.replace("/", "-");
        String[] parts = datePart.split("-");
        if (parts.length == 3) {
            return parts[1] + "/" + parts[2];
        } else return "";
    }
}
