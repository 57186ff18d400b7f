/*
 * Sends one statistics request from its own looper thread, and lets the thread end once the
 * response message arrives.
 */
package cn.velvinor.iyd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;

class PingThread extends Thread {

    @Override
    public void run() {
        // The looper is prepared first so the Handler below binds to this thread; the first
        // message it dispatches quits the looper, so loop() returns and the thread ends.
        Looper.prepare();

        HttpRequester httpRequester = new HttpRequester(ReadingJoyApp.app, new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                getLooper().quit();
            }
        });
        String url = "http://stats.example/mobile/reader/statistics?counter_id=com.example.connection.ping";
        String exportparam = BookApiUtils.buildQueryString(ReadingJoyApp.app, null);
        // The base URL already holds a query, so the device parameters are joined with '&'.
        url = url.contains("?") ? url + "&" + exportparam : url + "?" + exportparam;
        httpRequester.request(url, 5439);

        Looper.loop();
    }

}
