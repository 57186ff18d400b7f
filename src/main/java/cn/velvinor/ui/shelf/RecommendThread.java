/*
 * Background task that lowers its own priority and syncs the cloud shelf. It creates the view's
 * HttpRequester on first use, requests the recommendation feed with the common parameters
 * appended, and then marks the view busy.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.service.client.HttpRequester;

class RecommendThread extends Thread {
    final ShelfHandler4 parent;

    RecommendThread(ShelfHandler4 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        // 10 is the value of Android's THREAD_PRIORITY_BACKGROUND.
        android.os.Process.setThreadPriority(10);
        parent.view.syncCloud();
        CloudSyncManager.getInstanceFromApp().getSettingsSync();
        // The requester is created lazily and kept on the view, and no lock guards this check.
        if (parent.view.httpRequester == null)
            parent.view.httpRequester = new HttpRequester(
                    parent.view.context, parent.view.handler);
        parent.view.httpRequester.getChecked(parent.view
                .appendCommonParams("http://s.cloudshelf.example/mobile/reader/bs/newRecommend?format=json"), 1);
        parent.view.setBusy(true);
    }
}
