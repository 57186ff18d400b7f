/*
 * Member-side tab content that holds one child in a FrameLayout. It shows the member shelf when
 * the user has an active subscription record or at least one local book, and the member page
 * otherwise. On resume, a subscribed record whose server timestamp is ahead of the device clock,
 * or whose end date has passed, starts a subscription sync first. The choice is then made when the
 * handler gets a non-zero message; every other case chooses at once. Building one child sets the
 * other's field to null, so after any switch only one of them is non-null.
 */
package cn.velvinor.maintab.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberPage;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.user.UserPrefs;

import java.util.List;

public class ShelfSwitchView extends BaseTabView {

    private FrameLayout container;

    /**
     * This field is static and shared by every instance; the constructor resets it.
     */
    public static MemberShelfView memberShelfView;
    private MemberPage memberView;

    private SubscriptionManager memberSync;

    Handler handler;

    private void showMemberShelf() {
        // Building a new shelf empties the container first. An existing shelf is only resumed, not
        // re-added.
        if (memberShelfView == null) {
            container.removeAllViews();
            memberView = null;

            memberShelfView = new MemberShelfView(context, arguments);
            memberShelfView.init();
            container.addView(memberShelfView.getView());
        } else {
            memberShelfView.onResume();
        }
    }

    private void showMemberView() {
        if (memberView == null) {
            container.removeAllViews();
            memberShelfView = null;

            memberView = new MemberPage(context, null);
            memberView.init();
            memberView.onShow();
            container.addView(memberView.getView());
        } else {
            memberView.onResume();
        }

        // The user name is refreshed on every call, whether the page was just built or only
        // resumed.
        memberView.refreshUserName();
    }

    /**
     * 获取当前用户的图书数量
     *
     * @return
     */
    private int countLocalBooks() {
        BookDao2 bookDao = new BookDao2();

        List list = null;
        int count = 0;

        try {
            list = bookDao.getBooksByUser(ReadingJoyApp.app, UserPrefs.getUSER());
            // A null list, or any exception, counts as zero books.
            if (list != null && list.size() >= 1) {
                count = list.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    private void showProperView() {
        SubscriptionInfo subscription = SubscriptionManager.readSubscription(UserPrefs.getUSER());
        // Because of the short-circuit, local books are counted only when there is no active
        // subscription.
        if ((subscription != null && subscription.subscribed) || countLocalBooks() > 0) {
            showMemberShelf();
        } else {
            showMemberView();
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onResume() {

        SubscriptionInfo subscription = SubscriptionManager.readSubscription(UserPrefs.getUSER());
        // Device time in seconds, compared directly with serverTimestamp and endDate. For example,
        // with endDate 1000 and a current value of 1500, the end has passed and a sync starts.
        long currentTime = System.currentTimeMillis() / 1000;

        if (subscription != null && subscription.subscribed
                && (subscription.serverTimestamp > currentTime || currentTime > subscription.endDate)) {
            // No child is chosen here; the handler built in the constructor chooses one when the
            // sync reports back.
            memberSync.start2(handler);
        } else {
            showProperView();
        }
        super.onResume();
    }

    public ShelfSwitchView(Context context) {
        super(context, null);
        container = new FrameLayout(context);
        rootView = container;
        // A shelf kept from an earlier switch view sits in that view's container, not in this one.
        memberShelfView = null;
        memberSync = new SubscriptionManager(context, UserPrefs.getUSER());
        // Once the subscription sync ends (1 done, -1 failed) the shelf or the member page is shown.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what of 0 leaves the current child as it is.
                if (msg.what != 0) {
                    showProperView();
                }
            }
        };
    }
}
