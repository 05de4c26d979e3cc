/*
 * Turns timestamps into display strings against the device clock and default time zone, using
 * string resources for units, the previous-day label and month names. formatRelativeTime and
 * formatDateTime share one decision order, set by the calendar helpers below: same day, previous
 * day, same year, older. They differ only in whether they show elapsed units or a clock time.
 * formatShortDate takes seconds rather than milliseconds, and daysSince counts calendar-day
 * boundaries between a time and now.
 */
package cn.cc.hi.util;

import android.text.format.DateUtils;

import cn.cc.hi.R;
import cn.cc.hi.resource.StringResources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Shared 24-hour formatter for the clock part, e.g. half past two in the afternoon prints as
     * 14:30; it is created once, at class load.
     */
    private static final DateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    /**
     * 把时间戳转换成 n分钟前，n小时前，昨天，日期
     */
    public static String formatRelativeTime(long postTime) {
        // A zero timestamp returns a fixed resource string instead of being formatted as a date
        // near the epoch.
        if (postTime == 0) {
            return StringResources.getString3(R.string.tbtimeutils_1001);
        }

        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        Calendar postCal = Calendar.getInstance();
        postCal.setTimeInMillis(postTime);
        // The flags are tested in the order today, yesterday, current year, so a previous-day post
        // that falls in the prior year still gets the previous-day label rather than a full date.
        boolean isCurrentYear = false;
        boolean isToday = false;
        boolean isYesterday = false;

        // 判断是否是同一天
        isToday = isSameDay(cal, postCal);
        // 判断是否是昨天
        isYesterday = isYesterday(cal, postCal);
        // 判断是否是同一年
        isCurrentYear = isSameYear(cal, postCal);

        StringBuilder builder = new StringBuilder();

        // 今天
        if (isToday) {
            // Minutes and hours are floored, e.g. a difference of 150,000 ms shows 2 with the
            // minute unit and 3.5 hours shows 3 with the hour unit.
            long timeDifference = now - postTime;

            // Anything under a minute shows 1 rather than 0, including a later time today, whose
            // difference is negative.
            if (timeDifference < 60 * 1000) {
                builder.append("1");
                builder.append(" ");
                builder.append(StringResources.getString3(R.string.tbtimeutils_1003));
            } else if (timeDifference < 60 * 60 * 1000) {
                // x 分钟前
                builder.append((int) (timeDifference / 1000 / 60) + "");
                builder.append(" ");
                builder.append(StringResources.getString3(R.string.tbtimeutils_1003));
            } else {
                // 大于1小时的时候 一律显示 小时前
                // x小时前
                builder.append((int) (timeDifference / 1000 / 60 / 60) + "");
                builder.append(" ");
                builder.append(StringResources.getString3(R.string.tbtimeutils_1004));
            }

        } else if (isYesterday) { // 昨天
            Date pd = new Date();
            pd.setTime(postTime);
            builder.append(StringResources.getString3(R.string.tbtimeutils_1005));
            builder.append(" ");
            builder.append(hourMinuteFormat.format(pd));
        }

        // 今年
        else if (isCurrentYear) {
            // x月x日
            int dayOfMonth = postCal.get(Calendar.DAY_OF_MONTH);
            // The day is zero-padded to two digits, e.g. 5 becomes 05; Calendar.MONTH is
            // zero-based, hence the +1 before monthName.
            String day = dayOfMonth > 9 ? String.valueOf(dayOfMonth) : "0"
                    + dayOfMonth;
            builder.append(day);
            builder.append(" ");
            builder.append(monthName(postCal.get(Calendar.MONTH) + 1));

        } else {
            // x年x月x日
            int dayOfMonth = postCal.get(Calendar.DAY_OF_MONTH);
            // Same day and month text as above, followed by the year number.
            String day = dayOfMonth > 9 ? String.valueOf(dayOfMonth) : "0"
                    + dayOfMonth;
            builder.append(day);
            builder.append(" ");
            builder.append(monthName(postCal.get(Calendar.MONTH) + 1));
            builder.append(" ");
            builder.append(postCal.get(Calendar.YEAR));
        }
        return builder.toString();
    }

    /**
     * 把时间戳转换成带时分的日期，如 今天显示 HH:mm，更早的显示 日 月 (年) HH:mm
     */
    public static String formatDateTime(long postTime) {

        if (postTime == 0) {
            return StringResources.getString3(R.string.tbtimeutils_1001);
        }

        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        Calendar postCal = Calendar.getInstance();
        postCal.setTimeInMillis(postTime);
        boolean isCurrentYear = false;
        boolean isToday = false;
        boolean isYesterday = false;

        // 判断是否是同一天
        isToday = isSameDay(cal, postCal);

        // 判断是否是昨天
        isYesterday = isYesterday(cal, postCal);

        // 判断是否是同一年
        isCurrentYear = isSameYear(cal, postCal);

        StringBuilder builder = new StringBuilder();

        // Built once here because every branch below appends the clock time.
        Date pd = new Date();
        pd.setTime(postTime);
        // 今天

        if (isToday) {
            builder.append(hourMinuteFormat.format(pd));
        } else if (isYesterday) {// 昨天
            builder.append(StringResources.getString3(R.string.tbtimeutils_1005));
            builder.append(" ");
            builder.append(hourMinuteFormat.format(pd));
        }
        // 今年
        else if (isCurrentYear) {
            // x月x日 hh:mm
            int dayOfMonth = postCal.get(Calendar.DAY_OF_MONTH);
            String day = dayOfMonth > 9 ? String.valueOf(dayOfMonth) : "0"
                    + dayOfMonth;
            builder.append(day);
            builder.append(" ");
            builder.append(monthName(postCal.get(Calendar.MONTH) + 1));
            builder.append(" ");
            // An earlier day this year reads like 05, the month name, 14:30, separated by single
            // spaces.
            builder.append(hourMinuteFormat.format(pd));

        } else {
            // x年x月x日 hh:mm
            int dayOfMonth = postCal.get(Calendar.DAY_OF_MONTH);
            String day = dayOfMonth > 9 ? String.valueOf(dayOfMonth) : "0"
                    + dayOfMonth;
            builder.append(day);
            builder.append(" ");
            builder.append(monthName(postCal.get(Calendar.MONTH) + 1));
            builder.append(" ");
            builder.append(postCal.get(Calendar.YEAR));
            builder.append(" ");
            builder.append(hourMinuteFormat.format(pd));
        }

        return builder.toString();
    }

    /**
     * Maps a 1-based month to its resource string; any value outside 1 to 12 yields an empty
     * string, leaving only the surrounding spaces in the output.
     */
    private static String monthName(int month) {

        switch (month) {
            case 1:
                return StringResources.getString3(R.string.jan);
            case 2:
                return StringResources.getString3(R.string.feb);
            case 3:
                return StringResources.getString3(R.string.mar);
            case 4:
                return StringResources.getString3(R.string.apr);
            case 5:
                return StringResources.getString3(R.string.may);
            case 6:
                return StringResources.getString3(R.string.jun);
            case 7:
                return StringResources.getString3(R.string.jul);
            case 8:
                return StringResources.getString3(R.string.aug);
            case 9:
                return StringResources.getString3(R.string.sep);
            case 10:
                return StringResources.getString3(R.string.oct);
            case 11:
                return StringResources.getString3(R.string.nov);
            case 12:
                return StringResources.getString3(R.string.des);
        }
        return "";

    }

    /**
     * 判断是否是同一天
     */
    public static boolean isSameDay(Calendar cal, Calendar selectedDate) {
        if (cal == null || selectedDate == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }

        // Era and year must match before day-of-year is compared, because day-of-year alone
        // repeats every year; each calendar is read in its own time zone.
        return (cal.get(Calendar.ERA) == selectedDate.get(Calendar.ERA)
                && cal.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == selectedDate
                .get(Calendar.DAY_OF_YEAR));

    }

    /**
     * Variant for raw milliseconds: both values go through Calendar.getInstance, so the day is
     * judged in the default time zone; primitives need no null check.
     */
    public static boolean isSameDay(long date, long selectedDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        Calendar selectedCal = Calendar.getInstance();
        selectedCal.setTimeInMillis(selectedDate);

        return (cal.get(Calendar.ERA) == selectedCal.get(Calendar.ERA)
                && cal.get(Calendar.YEAR) == selectedCal.get(Calendar.YEAR) && cal
                .get(Calendar.DAY_OF_YEAR) == selectedCal
                .get(Calendar.DAY_OF_YEAR));

    }

    /**
     * 判断是否是昨天
     */
    public static boolean isYesterday(Calendar cal, Calendar selectedDate) {
        if (cal == null || selectedDate == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }

        // The second date must fall on the calendar day before the first, including across a
        // year boundary.
        Calendar dayBefore = (Calendar) cal.clone();
        // Cloning leaves the caller's calendar untouched, which matters because both formatters
        // pass the same now calendar on to isSameYear afterwards; add rolls day 1 back into the
        // previous year's last day.
        dayBefore.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(dayBefore, selectedDate);

    }

    /**
     * 判断是否是同一年
     */
    private static boolean isSameYear(Calendar cal, Calendar previousDate) {
        if (cal == null || previousDate == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }

        // Comparing the era as well keeps equal year numbers in different eras apart.
        return (cal.get(Calendar.ERA) == previousDate.get(Calendar.ERA) && cal
                .get(Calendar.YEAR) == previousDate.get(Calendar.YEAR));

    }

    /**
     * 返回不短不长的日期格式
     */
    public static String formatShortDate(long mills) {
        Calendar calendar = Calendar.getInstance();
        // Unlike the other methods, this argument is in seconds, so it is scaled to milliseconds
        // first.
        calendar.setTimeInMillis(mills * 1000);

        // Zero-based month plus one gives 1 to 12, padded to two digits, e.g. index 2 becomes 03.
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + monthStr;
        }
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr = String.valueOf(dayOfMonth);
        if (dayOfMonth < 10) {
            dayStr = "0" + dayStr;
        }

        // Year first, with a space on each side of every dash, e.g. the year, then - 03 - 07.
        return calendar.get(Calendar.YEAR) + " - " + monthStr + " - " + dayStr;
    }

    /**
     * 返回时间与现在的时间相差天数，比如，昨天之前为1，前天之前为2
     */
    public static long daysSince(long time) {
        long currentTime = System.currentTimeMillis();
        // A time later than now returns -1 rather than a count.
        if (currentTime < time) {
            return -1;
        }

        long delta = currentTime - time;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);
        int ml = c.get(Calendar.MILLISECOND);
        // Milliseconds elapsed since today's local midnight; the largest value, 86,399,999 at
        // 23:59:59.999, fits in an int before widening.
        long pass = ((h * 60 + m) * 60 + s) * 1000 + ml;
        // How far the time lies before today's midnight; zero or negative when the time is today.
        long beforeToday = delta - pass;
        // Whole days before midnight, plus one for a partial day. With now at 08:00 (pass 8 h): 2
        // h earlier gives 0; 20 h earlier gives beforeToday 12 h, so 0 + 1 = 1; exactly 32 h
        // earlier gives 24 h, so 1 + 0 = 1; 40 h earlier gives 32 h, so 1 + 1 = 2. When pass is 0,
        // at midnight, no partial day is added.
        return beforeToday / DateUtils.DAY_IN_MILLIS + (delta > pass && pass > 0 && beforeToday % DateUtils.DAY_IN_MILLIS != 0 ? 1 : 0);
    }
}
