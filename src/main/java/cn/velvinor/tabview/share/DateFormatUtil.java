/*
 * Formats epoch-millisecond times for display, either as a full date-time or, for times within the
 * last three days, as a day label plus hour and minute.
 */
package cn.velvinor.tabview.share;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil
{
  private static String dateTimePattern = "yyyy/MM/dd HH:mm:ss";

  public static String formatDateTime(long time)
  {
    // A fresh formatter per call means no SimpleDateFormat instance is shared between callers; it
    // uses the default locale and time zone.
    SimpleDateFormat format = new SimpleDateFormat(dateTimePattern);
    return format.format(new Date(time));
  }

  public static String formatRelativeDate(long time)
  {
    String label;
    long now = System.currentTimeMillis();
    SimpleDateFormat format = new SimpleDateFormat("dd");
    Date today = new Date(now);
    Date date = new Date(time);
    // Compares only day-of-month numbers. With now on the 5th and a time on the 3rd less than
    // three days back, 5 - 3 = 2 gives the 前天 label. Across a month end, the 1st against the 31st
    // gives -30 and falls to the full format.
    int dayDiff = Integer.parseInt(format.format(today)) - Integer.parseInt(format.format(date));
    // The day-of-month difference only names today, yesterday or the day before for times less than three days back
    if (now - time >= 3L * 24 * 60 * 60 * 1000)
      dayDiff = -1;
    switch (dayDiff)
    {
    case 0:
      label = "今天 " + formatTime(time);
      break;
    case 1:
      label = "昨天 " + formatTime(time);
      break;
    case 2:
      label = "前天 " + formatTime(time);
      break;
    default:
      label = formatDateTime(time);
    }
    return label;
  }

  public static String formatTime(long time)
  {
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    return format.format(new Date(time));
  }
}
