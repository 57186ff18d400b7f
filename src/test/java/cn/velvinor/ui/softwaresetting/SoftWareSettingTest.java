package cn.velvinor.ui.softwaresetting;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.cloud.ShelfStyle;

import com.velvinor.reader.book706741.Finger;
import com.velvinor.reader.book706741.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoftWareSettingTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    private SoftWareSetting open(int tab) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SoftWareSetting.class).putExtra("default_tab", tab);
        SoftWareSetting s = Robolectric.buildActivity(SoftWareSetting.class, i).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return s;
    }

    @Test
    public void shelfSettingsPageStoresWhatItsSwitchesShow() {
        SoftWareSetting s = open(1);
        CloudSettingsManager cs = CloudSyncManager.getInstanceFromApp().getSettingsSync();
        assertEquals(1, s.getViewPager().getCurrentItem());
        boolean cover = cs.isWifiDownloadCover();
        s.findViewById(R.id.softwaresetting_shelf_switch_card).performClick();
        assertEquals(!cover, cs.isWifiDownloadCover());
        assertEquals(cover ? View.GONE : View.VISIBLE, s.findViewById(R.id.softwaresetting_shelf_switch_card_yes).getVisibility());
        s.findViewById(R.id.softwaresetting_shelf_socialmode_btn).performClick();
        assertEquals(ShelfStyle.SOCIAL, cs.getShelfStyle());
        assertTrue(s.findViewById(R.id.softwaresetting_shelf_socialmode_btn).isSelected());
        assertFalse(s.findViewById(R.id.softwaresetting_shelf_modernmode_btn).isSelected());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFingerOnTheCardSwitchFlipsItAndTheSettingsStayOpen() {
        SoftWareSetting s = open(1);
        CloudSettingsManager cs = CloudSyncManager.getInstanceFromApp().getSettingsSync();
        boolean cover = cs.isWifiDownloadCover();
        Finger.tap(s, s.findViewById(R.id.softwaresetting_shelf_switch_card));
        assertFalse(s.isFinishing());
        assertEquals(!cover, cs.isWifiDownloadCover());
    }

    @Test
    public void eachShelfSwitchStoresItsFlippedValue() {
        SoftWareSetting s = open(1);
        CloudSettingsManager cs = CloudSyncManager.getInstanceFromApp().getSettingsSync();
        boolean sort = cs.isAuthorized(), top = cs.isUpdateStartLogo(), wifi = cs.isWifiUpdateOnly();
        EntryPosition entry = cs.getEntryPosition();
        s.findViewById(R.id.softwaresetting_shelf_switch_sort).performClick();
        s.findViewById(R.id.softwaresetting_shelf_switch_top).performClick();
        s.findViewById(R.id.softwaresetting_shelf_switch_label).performClick();
        s.findViewById(R.id.softwaresetting_shelf_switch).performClick();
        assertEquals(!sort, cs.isAuthorized());
        assertEquals(!top, cs.isUpdateStartLogo());
        assertEquals(!wifi, cs.isWifiUpdateOnly());
        assertEquals(entry == EntryPosition.SHELF ? EntryPosition.WEB : EntryPosition.SHELF, cs.getEntryPosition());
        assertEquals(new CloudSettingsManager(s).isAuthorized(), cs.isAuthorized());
    }

    @Test
    public void tabsSwitchPagesAndTheLastTabClosesTheSettings() {
        SoftWareSetting s = open(1);
        ViewGroup tabs = (ViewGroup) s.findViewById(R.id.softwaresetting_tabcontainer);
        tabs.getChildAt(0).performClick();
        assertEquals(0, s.getViewPager().getCurrentItem());
        assertFalse(s.isFinishing());
        tabs.getChildAt(4).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void settingsStartedWithoutExtrasOpenOnTheFirstTab() {
        SoftWareSetting s = Robolectric.buildActivity(SoftWareSetting.class).setup().get();
        assertEquals(0, s.getViewPager().getCurrentItem());
    }

    @Test
    public void closedSettingsNoLongerListenForTheAvatarBroadcast() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SoftWareSetting.class).putExtra("default_tab", 1);
        Robolectric.buildActivity(SoftWareSetting.class, i).setup().pause().stop().destroy();
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertFalse(w.getIntentFilter().hasAction("android.intent.action.news_action"));
    }
}
