/*
 * Background thread, started by ShelfMessageHandler, that resets the shelf's recommend request and
 * sends a checked GET for the recommendation list. The request goes through the shelf view's
 * shared HttpRequester, which is created on first use with shelfView.handler as its target.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.service.client.HttpRequester;

class FetchRecommendThread extends Thread {
    final ShelfMessageHandler handler;

    FetchRecommendThread(ShelfMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Background priority keeps this network setup from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handler.shelfView.resetRecommendRequest();
        CloudSyncManager.getInstanceFromApp().getSettingsSync();
        if (handler.shelfView.httpRequester == null) {
            handler.shelfView.httpRequester = new HttpRequester(
                    handler.shelfView.context,
                    handler.shelfView.handler);
        }
        handler.shelfView.httpRequester.getChecked(handler.shelfView
                        .appendCommonParams("http://s.reader.example/mobile/reader/bs/newRecommend?format=json"),
                1);
        // The busy flag is set once the request has been issued, not when it completes.
        handler.shelfView.setBusy(true);
    }
}
