/*
 * Thread started on each ShelfTabView resume. It calls syncShelfBookIds on itself only when
 * isRefreshDue holds and the context is a MainTab.
 */
package cn.velvinor.maintab.view;

import android.os.Looper;

import cn.velvinor.maintab.activity.MainTab;

class ShelfRefreshThread extends Thread {
    final ShelfTabView shelf;

    ShelfRefreshThread(ShelfTabView shelfView) {
        super();
        shelf = shelfView;
    }

    @Override
    public void run() {
        if (shelf.isRefreshDue()) {
            if (shelf.context instanceof MainTab){
                // A Looper is prepared so that Handlers created during the sync can run here, and
                // loop() keeps the thread processing their messages.
                Looper.prepare();
                ((MainTab)shelf.context).syncShelfBookIds();
                Looper.loop();
            }
        }
    }
}
