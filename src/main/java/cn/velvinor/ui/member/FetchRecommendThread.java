/*
 * Background task started by MemberShelfHandler for message code 1200. It may first call onShow on
 * the shelf's pending sync. It then requests the new-recommendation JSON through the shelf's
 * shared HttpRequester, which is built with the shelf's handler, and marks the shelf busy.
 */
package cn.velvinor.ui.member;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.service.client.HttpRequester;

class FetchRecommendThread extends Thread
{
    final MemberShelfHandler handler;

    FetchRecommendThread(MemberShelfHandler memberShelfHandler)
    {
        super();
        this.handler = memberShelfHandler;
    }

    @Override
    public void run()
    {
        // Background priority keeps this network work from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        // Only the social style is refreshed here; the modern style with a pending action does nothing
        if ((style != ShelfStyle.MODERN || this.handler.shelf.pendingAction == null)
                && style == ShelfStyle.SOCIAL && this.handler.shelf.pendingSync != null)
        {
            this.handler.shelf.pendingSync.onShow();
        }
        // The connector is created once, when first needed, and then kept on the shelf for later
        // requests.
        if (this.handler.shelf.connector == null) {
            this.handler.shelf.connector = new HttpRequester(this.handler.shelf.context, this.handler.shelf.handler);
        }
        // The URL passes through shelf.appendUserParams before the request is sent.
        this.handler.shelf.connector.getChecked(this.handler.shelf.appendUserParams("http://s.bookshelf.example/mobile/reader/bs/newRecommend?format=json"), 1);
        // The busy flag is set only after the request has been issued.
        this.handler.shelf.setBusy(true);
    }
}
