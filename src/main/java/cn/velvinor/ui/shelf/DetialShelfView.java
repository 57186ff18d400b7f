/*
 * Shows one of three member shelves in contentFrame, chosen by shelf style and the selected member
 * tag. refreshView reads the style from the cloud settings: MODERN uses the grid shelf, while
 * SOCIAL uses the recent-reading list for "最近阅读" and the full list for any other tag. Each shelf
 * is created on first need and reused; it reloads books when data changed and only redraws them
 * otherwise. lastMode and lastCategory hold the previous state, so the frame is rebuilt on a
 * switch. The static instance is what the refresh broadcast receiver calls into.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.member.MemberBookManager;
import cn.velvinor.ui.member.MemberBookOpener;
import cn.velvinor.ui.member.MemberGridViewShelf;
import cn.velvinor.ui.member.MemberLastReadListViewShelf;
import cn.velvinor.ui.member.MemberListViewShelf;
import cn.velvinor.user.UserPrefs;

public class DetialShelfView extends BaseTabView {
    private ScrollTextView titleText;

    public MemberBookOpener memberHost;

    private MemberBookManager memberCallback;

    private MemberGridViewShelf gridShelf;
    private MemberLastReadListViewShelf lastReadShelf;
    private MemberListViewShelf listShelf;

    private FrameLayout contentFrame;

    public boolean selectMode;
    private LinearLayout selectBar;
    public Button selectAllButton;

    private String lastCategory;
    private ShelfStyle lastMode;

    public static DetialShelfView instance = null;
    public static String lastTimeUpdateKey = "member_book_lasttime_update";

    /**
     * Passed unchanged to the grid and list shelves when they are created.
     */
    private boolean flag;
    private Handler handler = new Handler(Looper.getMainLooper());

    protected DetialShelfView() {
        super(null, null);
    }

    private void showSelectBar() {
        selectBar.setVisibility(View.VISIBLE);
        selectAllButton.setText("全选");
    }

    private void hideSelectBar() {
        selectBar.setVisibility(View.GONE);
    }

    /**
     * A style other than MODERN or SOCIAL only updates the select bar and lastMode.
     */
    public void refreshView(boolean isDataChanged) {
        if (selectMode) {
            showSelectBar();
        } else {
            hideSelectBar();
        }
        ShelfStyle mode = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        if (mode == ShelfStyle.MODERN) {
            if (gridShelf == null) {
                // Creating the shelf already puts it in the frame, so isDataChanged is not
                // consulted on this call.
                gridShelf = new MemberGridViewShelf(context, memberHost, flag);
                gridShelf.setShelfListener(memberCallback);
                contentFrame.removeAllViews();
                contentFrame.addView(gridShelf);
            } else {
                if (isDataChanged) {
                    gridShelf.loadBooks();
                } else {
                    gridShelf.refreshBooks();
                }
            }
            // On the first MODERN call lastMode is null, so the grid is re-added even right after
            // creation. After a switch from SOCIAL, this replaces whichever list was showing.
            if (mode != lastMode) {
                contentFrame.removeAllViews();
                contentFrame.addView(gridShelf);
            }
        } else if (mode == ShelfStyle.SOCIAL) {
            if ("最近阅读".equalsIgnoreCase(UserPrefs.getCurMemberSelTag())) {
                if (lastReadShelf == null) {
                    lastReadShelf = new MemberLastReadListViewShelf(context, memberHost);
                    lastReadShelf.setShelfListener(memberCallback);
                    contentFrame.removeAllViews();
                    contentFrame.addView(lastReadShelf);
                } else {
                    lastReadShelf.refreshHeader();
                    if (listShelf != null) {
                        listShelf.refreshHeader();
                    }
                    if (isDataChanged) {
                        lastReadShelf.loadBooks();
                    } else {
                        lastReadShelf.refreshBooks();
                    }
                }

                // Swaps in the recent list when the previous member tag differed or the style
                // changed. For example, moving from a user tag to "最近阅读" under SOCIAL replaces the
                // full list.
                if (!"最近阅读".equalsIgnoreCase(lastCategory) || mode != lastMode) {
                    contentFrame.removeAllViews();
                    contentFrame.addView(lastReadShelf);
                }
            } else {
                if (listShelf == null) {
                    listShelf = new MemberListViewShelf(context, memberHost, flag);
                    listShelf.setShelfListener(memberCallback);
                    contentFrame.removeAllViews();
                    contentFrame.addView(listShelf);
                } else {
                    listShelf.refreshHeader();
                    if (isDataChanged) {
                        listShelf.loadBooks();
                    } else {
                        listShelf.refreshBooks();
                    }
                }

                // The mirror test: leaving "最近阅读" swaps the full list back in. On the first SOCIAL
                // call a null lastCategory fails the tag test, but lastMode differs, so the list
                // is still shown.
                if ("最近阅读".equalsIgnoreCase(lastCategory) || mode != lastMode) {
                    contentFrame.removeAllViews();
                    contentFrame.addView(listShelf);
                }
            }
            // Recorded only in the SOCIAL branch, so MODERN calls keep the category from the last
            // SOCIAL call.
            lastCategory = UserPrefs.getCurMemberSelTag();
        }
        lastMode = mode;
    }


    @Override
    public void onShow() {
        // Drops any pending 1200 message before posting a new one a second later, so repeated
        // calls within that second leave only one pending.
        if (handler.hasMessages(1200)) {
            handler.removeMessages(1200);
        }
        handler.sendEmptyMessageDelayed(1200, 1000);

        setBusy(true);
    }

    @Override
    public void onResume() {
        if (titleText != null) {
            titleText.setText(R.string.menu_import);
        }
    }
}
