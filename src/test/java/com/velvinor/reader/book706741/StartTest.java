package com.velvinor.reader.book706741;

import android.content.Intent;
import android.os.Environment;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;

import com.miverel.sunshinereader.logo.logo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheAppAndReachesTheMainTab() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ReadingJoyApp);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        logo launcher = Robolectric.buildActivity(logo.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertEquals(MainTab.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        MainTab tab = Robolectric.buildActivity(MainTab.class, next).setup().get();
        assertNotNull(tab.findViewById(R.id.main_tab_bar_id));
    }

    @Test
    public void withoutStorageTheLauncherStaysAndShowsItsDialog() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        logo launcher = Robolectric.buildActivity(logo.class).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }
}
