package cn.velvinor.ui.member;

import android.os.Environment;
import android.view.ViewGroup;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;

import com.velvinor.reader.book706741.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.*;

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
}
