/*
 * Builds statistics URLs with query parameters and sends them through HttpRequester. One counter
 * records turning a note into an image and the other records each share with its channel. Both do
 * nothing while BookManager is unavailable, and both log the URL.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.util.Log;

import cn.velvinor.app.BookManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;

public class StatisticsReporter
{
  public static void reportImageStat(Context context, String bookId, String bookName, boolean isLocal)
  {
    if (BookManager.isAvailable())
    {
      // The common query string from BookApiUtils comes first, followed by counter_id, book_id,
      // book_name and is_local.
      String url = new StringBuffer().append("http://api.reader.example/mobile/reader/statistics").append("?").append(BookApiUtils.buildQueryString(context, null)).append("&counter_id=com.readingjoy.reader.note.to.image").append("&book_id=" + bookId).append("&book_name=" + bookName).append("&is_local=" + isLocal).toString();
      new HttpRequester(context, null).sendRequest(url, 99);
      Log.e("NoteStat", "笔记生成图片统计的url :" + url);
    }
  }

  public static void reportShareStat(Context context, String channel)
  {
    if (BookManager.isAvailable())
    {
      // share_to carries the channel string chosen in ShareFragment.doShare.
      String url = new StringBuffer().append("http://api.reader.example/mobile/reader/statistics").append("?").append(BookApiUtils.buildQueryString(context, null)).append("&counter_id=com.readingjoy.reader.note.image.share").append("&share_to=" + channel).toString();
      new HttpRequester(context, null).sendRequest(url, 99);
      Log.e("NoteStat", "笔记分享统计的url :" + url);
    }
  }
}
