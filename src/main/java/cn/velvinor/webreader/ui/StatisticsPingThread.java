/*
 * Sends one statistics ping request on its own looper thread, started by reportOpenedBook. The
 * response handler quits the looper, which ends the thread.
 */
package cn.velvinor.webreader.ui;

import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;

class StatisticsPingThread extends Thread {
   final WebReaderController owner;

   StatisticsPingThread(WebReaderController controller) {
      super();
      owner = controller;
   }

   @Override
   public void run() {
      // The looper must be prepared before the handler is built, because the no-argument Handler
      // constructor binds to the current thread's looper.
      Looper.prepare();
      HttpRequester request = new HttpRequester(ReadingJoyApp.app, new StatisticsPingHandler(this));
      String params = BookApiUtils.buildQueryString(ReadingJoyApp.app, null);
      String url = "http://stats.example/mobile/reader/statistics?counter_id=com.readingjoy.connection.ping";
      // The base URL already carries a query, so the shared parameters are joined with "&" rather
      // than "?".
      if (url.contains("?")) {
         url = url + "&" + params;
      } else
         url = url + "?" + params;
      request.sendRequest(url, 5439);
      // Blocks until StatisticsPingHandler receives the request's reply and quits this looper.
      Looper.loop();
   }

}
