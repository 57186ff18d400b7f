/*
 * The container starts with the combined bookshelf and switches to a ShelfSwitchView on the member
 * action, then back on the bookshelf action. One receiver is kept in static fields together with
 * the context it was registered on. Each init unregisters the previous receiver before registering
 * its own, and the static instance lets only the most recently constructed tab react. Each resume
 * starts a ShelfRefreshThread, which uses isRefreshDue.
 */
package cn.velvinor.maintab.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;

/**
 * Tab that hosts the combined bookshelf or, after the member switch broadcast, the member side,
 * and checks for book updates when resumed.
 */
public class ShelfTabView extends BaseTabView {
    public static String BOOKSHELF_SWITCH_ACTION = "iyd.broadcast.switch.bookshelf";
    public static String MEMBER_SWITCH_ACTION = "iyd.broadcast.switch.member";

    /**
     * Set by every constructor so that it points at the newest tab; the receiver compares itself
     * against it.
     */
    public static ShelfTabView instance = null;

    private FrameLayout container;
    private ComBinedBookShelfView bookShelfView;
    private ShelfSwitchView switchView;
    private static BroadcastReceiver switchReceiver;
    private static Context switchReceiverContext;

    public ShelfTabView(Context context, Bundle bundle) {
        super(context, bundle);
        instance = this;
    }

    private Long minutesToMillis(int minutes) {
        // The multiplication is done in int and then widened: 30 gives 1,800,000 ms. It overflows
        // only past about 35,791 minutes.
        return (long) (60000 * minutes);
    }

    final boolean isRefreshDue() {
        Long lastUpdateTime = ReadingJoyApp.sysInfo.getLong(MainTab.BOOK_UPDATE_KEY,
                0L);
        // Due when more than 30 minutes have passed since the time stored under BOOK_UPDATE_KEY.
        // With no stored value the default 0 makes it due at once.
        return Long.valueOf(System.currentTimeMillis()) - lastUpdateTime > minutesToMillis(30);
    }

    @Override
    public void onShow() {
        // init must have run first, since bookShelfView is built there.
        bookShelfView.onShow();
    }

    public void init() {
        rootView = (ViewGroup) View.inflate(context, R.layout.shelf_switch_layout, null);

        container = (FrameLayout)findViewById(R.id.switch_container);
        bookShelfView = new ComBinedBookShelfView(context, null);
        bookShelfView.init();
        container.addView(bookShelfView.getView());

        IntentFilter filter = new IntentFilter(MEMBER_SWITCH_ACTION);
        filter.addAction(BOOKSHELF_SWITCH_ACTION);
        // A receiver left by an earlier tab is unregistered against the context it was registered
        // on.
        if (switchReceiver != null) {
            try {
                switchReceiverContext.unregisterReceiver(switchReceiver);
            } catch (IllegalArgumentException e) {
                // Already released along with its context.
            }
        }
        switchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // MainTab builds the tab views again on its first resume; only the newest swaps.
                if (instance == ShelfTabView.this) {
                    switchShelf(MEMBER_SWITCH_ACTION.equals(intent.getAction()));
                }
            }
        };
        // The context is kept so the next init can unregister from that same context.
        switchReceiverContext = context;
        context.registerReceiver(switchReceiver, filter);
    }

    /**
     * Swaps the container between the combined bookshelf and the member side (member shelf or
     * member page, as ShelfSwitchView decides).
     */
    final void switchShelf(boolean member) {
        // The current child is removed first. The bookshelf view is kept and re-added, not
        // rebuilt.
        container.removeAllViews();
        if (!member) {
            container.addView(bookShelfView.getView());
            return;
        }
        // The switch view is built once and reused, and it is resumed on every switch to member so
        // it can choose its child again.
        if (switchView == null) {
            switchView = new ShelfSwitchView(context);
        }
        container.addView(switchView.getView());
        switchView.onResume();
    }

    @Override
    public void onResume() {
        // A new thread is started on each resume; isRefreshDue decides inside it whether anything
        // is done.
        ShelfRefreshThread refreshThread = new ShelfRefreshThread(this);
        refreshThread.start();
    }

}
