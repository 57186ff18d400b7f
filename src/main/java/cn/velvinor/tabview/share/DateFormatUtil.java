package cn.velvinor.tabview.share;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil
{
  private static String dateTimePattern = "yyyy/MM/dd HH:mm:ss";

  /**
   * A new formatter is built on each call, in the default time zone.
   */
  public static String formatDateTime(long paramLong)
  {
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(dateTimePattern);
    return localSimpleDateFormat.format(new Date(paramLong));
  }

  public static String formatRelativeDate(long paramLong)
  {
    String localObject;
    long now = System.currentTimeMillis();
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("dd");
    Date localDate1 = new Date(now);
    Date localDate2 = new Date(paramLong);
    // Compares day-of-month numbers only, so across a month boundary the difference can be
    // negative or large and falls through to the full date; for example, the 1st minus the 30th
    // gives -29.
    int dayDiff = Integer.parseInt(localSimpleDateFormat.format(localDate1)) - Integer.parseInt(localSimpleDateFormat.format(localDate2));
    // The day-of-month difference only names today, yesterday or the day before for times less than three days back
    if (now - paramLong >= 3L * 24 * 60 * 60 * 1000)
      dayDiff = -1;
    switch (dayDiff)
    {
    // 0, 1 and 2 days back get the labels for today, yesterday and the day before, followed by
    // HH:mm.
    case 0:
      localObject = "今天 " + formatTime(paramLong);
      break;
    case 1:
      localObject = "昨天 " + formatTime(paramLong);
      break;
    case 2:
      localObject = "前天 " + formatTime(paramLong);
      break;
    default:
      localObject = formatDateTime(paramLong);
    }
    return localObject;
  }

  public static String formatTime(long paramLong)
  {
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("HH:mm");
    return localSimpleDateFormat.format(new Date(paramLong));
  }
}
