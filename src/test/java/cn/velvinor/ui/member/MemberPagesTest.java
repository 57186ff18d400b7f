package cn.velvinor.ui.member;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.velvinor.bookcity.ActionInfo;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.view.ShelfTabView;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.shelf.ShelfHost;
import cn.velvinor.user.UserPrefs;

import com.velvinor.reader.book706741.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {

    @Test
    public void allMemberBooksOpenAsAShelfPageOverTheMainTab() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
        tab.replaceFragment(MemberFragment.class, "MemberShelfFragment", true, null);
        ShadowLooper.idleMainLooper();
        MemberFragment page = (MemberFragment) tab.findFragmentByTag("MemberShelfFragment");
        assertNotNull(page);
        ViewGroup shelf = (ViewGroup) page.getView().findViewById(R.id.fragment_member_main_container);
        assertEquals(1, shelf.getChildCount());
        assertSame(MemberShelfView.current.getView(), shelf.getChildAt(0));
        boolean editing = MemberShelfView.current.editMode;
        page.getView().findViewById(R.id.fragment_member_del).performClick();
        assertEquals(!editing, MemberShelfView.current.editMode);

        // member books stay closed (a recharge prompt instead) until the subscription is in force
        MemberGridViewShelf grid = MemberShelfView.current.gridShelf;
        UserPrefs.setUser("u1");
        assertTrue(grid.checkLoginRequired());
        SubscriptionInfo paid = new SubscriptionInfo();
        paid.subscribed = true;
        new SubscriptionManager(tab, UserPrefs.getUSER()).saveSubscription(paid);
        assertFalse(grid.checkLoginRequired());
    }

    /** Opens the app with user u7 signed in and a member subscription in force. */
    MainTab paidMemberTab() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
        UserPrefs.setUser("u7");
        SubscriptionInfo paid = new SubscriptionInfo();
        paid.subscribed = true;
        paid.endDate = System.currentTimeMillis() / 1000 + 86400;
        new SubscriptionManager(tab, "u7").saveSubscription(paid);
        return tab;
    }

    /** Hands the member shelf the server's recommendation list of two books, as the requester does, and waits for its grid. */
    MemberGridViewShelf serveTwoBooks(MemberShelfView shelf) throws Exception {
        shelf.handler.obtainMessage(1, 1, 200, "{\"total\":2,\"list\":[{\"bookId\":\"m1\",\"bookName\":\"Alpha\"},"
                + "{\"bookId\":\"m2\",\"bookName\":\"Beta\"}]}").sendToTarget();
        MemberGridViewShelf grid = shelf.gridShelf;
        for (int i = 0; i < 500 && grid.bookList.size() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return grid;
    }

    @Test
    public void theShelfTitleShowsTheMemberShelfWithServedBooksAndTheCardGoesBack() throws Exception {
        MainTab tab = paidMemberTab();
        ViewGroup tabContainer = (ViewGroup) ShelfTabView.instance.getView();
        View bookshelf = tabContainer.getChildAt(0);
        // the title of a shelf header, as the shelves build it
        new ShelfHost(tab).findViewById(R.id.shelf_title_layout).performClick();
        ShadowLooper.idleMainLooper();
        MemberShelfView shelf = MemberShelfView.current;
        assertSame(shelf.getView(), ((ViewGroup) tabContainer.getChildAt(0)).getChildAt(0));
        MemberGridViewShelf grid = serveTwoBooks(shelf);
        assertEquals("m2", ((BookListInfo) grid.bookList.get(2)).bookId);
        ViewGroup row = (ViewGroup) grid.listView.getAdapter().getView(1, null, grid.listView);
        row.getChildAt(1).performClick();
        assertEquals("m1", shadowOf(tab).getNextStartedActivity().getStringExtra("bookid"));
        grid.headerView.findViewById(R.id.me_card).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(bookshelf, tabContainer.getChildAt(0));
    }

    @Test
    public void theCellLabelledMoveBookInABooksMenuMovesItToTheTop() throws Exception {
        MainTab tab = paidMemberTab();
        new ShelfHost(tab).findViewById(R.id.shelf_title_layout).performClick();
        ShadowLooper.idleMainLooper();
        MemberShelfView shelf = MemberShelfView.current;
        MemberGridViewShelf grid = serveTwoBooks(shelf);
        long served = new BookDao2().getBook(tab, "m1", "u7").date;
        ViewGroup row = (ViewGroup) grid.listView.getAdapter().getView(1, null, grid.listView);
        row.getChildAt(1).performLongClick();
        GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menu_gv);
        int move = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("移动书籍".equals(((ActionInfo) menu.getAdapter().getItem(i)).actionText)) {
                move = i;
            }
        }
        menu.performItemClick(null, move, move);
        assertNotEquals(served, new BookDao2().getBook(tab, "m1", "u7").date);
    }
}
