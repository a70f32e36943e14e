/*
 * Turns timestamps into short display strings with Joda-Time. format(DateTime) uses the first rule
 * that matches: today gives a relative text from howLongFromThatTime; yesterday gives 昨天 plus
 * HH:mm; a date that is after today once seven days are added gives a weekday name; the current
 * year gives MM-dd; anything else gives yyyy-MM-dd. The String overloads first parse the text with
 * DateTime.parse. Each check compares against the device's current date and time at the moment of
 * the call.
 */
package la.dxxd.pm.utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * 时间格式化的类，都使用joda类库
 */
public class TimeFormatter
{
    /**
     * 时间格式化
     * @param toBeFormatTime 需要格式化的时间
     * @param format 格式
     * @return  格式化后的时间
     */
    public static String format(String toBeFormatTime,String format)
    {
        // Unparseable text makes DateTime.parse throw IllegalArgumentException. The pattern uses
        // Joda syntax, such as yyyy-MM-dd.
        DateTime dateTime = DateTime.parse(toBeFormatTime);
        return dateTime.toString(format);
    }

    /**
     * 时间格式化
     * @param formatTime 根据时间规则格式化
     */
    public static String format(DateTime formatTime)
    {
        // The order matters, because isInAWeek is also true for today and yesterday, so those two
        // checks must run first.
        if (isToday(formatTime))
        {
            return howLongFromThatTime(formatTime);
        } else if (isYestoday(formatTime))
        {
            return "昨天" + " " + formatTime.toString("HH:mm");
        } else if (isInAWeek(formatTime))
        {
            return dayOfWeek(formatTime);
        } else if (isInAYear(formatTime))
        {
            return formatTime.toString("MM-dd");
        } else
        {
            return formatTime.toString("yyyy-MM-dd");
        }
    }

    /**
     * 时间格式化
     * @param formatTime 需要格式化的时间
     * @return 格式化后的时间
     */
    public static String format(String formatTime)
    {
        return format(DateTime.parse(formatTime));
    }

    /**
     * 判断当前时间在今年
     * @param time  比较时间
     * @return 返回为是
     */
    public static boolean isInAYear(DateTime time)
    {
        DateTime currentTime = DateTime.now();
        int currentYear = currentTime.year().get();
        // Compares only the year number, so any date in the current calendar year passes, whatever
        // its month.
        return time.year().get() == currentYear;
    }

    /**
     * 判断当前时间在昨天
     * @param time  比较时间
     * @return 返回为是
     */
    public static boolean isYestoday(DateTime time)
    {
        // Adding one day turns yesterday into today: checked on the 10th, a time on the 9th moves
        // to the 10th and matches.
        return isToday(time.plusDays(1));
    }

    /**
     * 星期几的概念
     * @param time  需要判断的时间
     * @return 星期几
     */
    public static String dayOfWeek(DateTime time)
    {
        String chineseDayOfWeek = null;
        // Joda numbers the days ISO-style, 1 for Monday through 7 for Sunday, so every value
        // matches one case.
        int daysOfWeek = time.dayOfWeek().get();
        switch (daysOfWeek)
        {
            case 1:
                chineseDayOfWeek = "星期一";
                break;
            case 2:
                chineseDayOfWeek = "星期二";
                break;
            case 3:
                chineseDayOfWeek = "星期三";
                break;
            case 4:
                chineseDayOfWeek = "星期四";
                break;
            case 5:
                chineseDayOfWeek = "星期五";
                break;
            case 6:
                chineseDayOfWeek = "星期六";
                break;
            case 7:
                chineseDayOfWeek = "星期日";
                break;
        }
        return chineseDayOfWeek;
    }

    /**
     * 判断当前时间在一周间
     * @param time 需要判断的时间
     * @return 为真则是
     */
    public static boolean isInAWeek(DateTime time)
    {
        LocalDate localDate = LocalDate.now();
        DateTime nextWeek = time.plusDays(7);
        LocalDate afterAWeek = nextWeek.toLocalDate();
        // With today the 10th, a time on the 4th plus 7 days is the 11th, which is after today, so
        // the result is true. A time on the 3rd gives the 10th, which is not after today, so the
        // result is false. Any later date also passes.
        return afterAWeek.isAfter(localDate);
    }

    /**
     * 判断是不是今天
     * @param time 需要判断的时间
     * @return 返回值真则是
     */
    public static boolean isToday(DateTime time)
    {
        // Compares only the calendar date, so the time of day plays no part.
        return time.toLocalDate().compareTo(new LocalDate()) == 0;
    }

    /**
     * 如果是今天的概念。
     * @param time 需要判断的时间
     */
    public static String howLongFromThatTime(DateTime time)
    {
        DateTime dateTim = DateTime.now();

        // Compares the hour and minute fields on their own. Checked at 11:01, a time of 10:59 has
        // different hours and gives 1小时前. A matching minute gives 1分钟前.
        if (dateTim.hourOfDay().get() == time.hourOfDay().get())
        {
            if (dateTim.minuteOfHour().get() == time.minuteOfHour().get())
            {
                return "1分钟前";
            } else if (dateTim.minuteOfHour().get() > time.minuteOfHour().get())
            {
                return dateTim.minuteOfHour().get() - time.minuteOfHour().get() + "分钟前";
            } else
            {
                return time.minuteOfHour().get() - dateTim.minuteOfHour().get() + "分钟后";
            }
        } else if (dateTim.hourOfDay().get() > time.hourOfDay().get())
        {
            return dateTim.hourOfDay().get() - time.hourOfDay().get() + "小时前";
        } else
        {
            return time.hourOfDay().get() - dateTim.hourOfDay().get() + "小时后";
        }
    }
}
