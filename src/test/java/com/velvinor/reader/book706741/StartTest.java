package com.velvinor.reader.book706741;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Environment;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.client.LoginChecker;
import cn.velvinor.service.pushmgr.PushNotificationReceiver;
import cn.velvinor.user.UserPrefs;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import com.miverel.sunshinereader.logo.logo;

import java.lang.reflect.Field;

import org.apache.http.message.BasicNameValuePair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import static org.junit.Assert.assertFalse;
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
    public void aLaunchAfterAnInterruptedReadingInTheSameProcessStillReachesTheMainTab() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        logo first = Robolectric.buildActivity(logo.class).setup().get();
        for (int i = 0; i < 10 && shadowOf(first).getNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        UserPrefs.setInterruptedInReader(true);
        logo again = Robolectric.buildActivity(logo.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainTab.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutStorageTheLauncherStaysAndShowsItsDialog() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        logo launcher = Robolectric.buildActivity(logo.class).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    static final String SIGN_IN = "{\"tag\":8,\"miverelUser\":{\"userId\":\"u2024\",\"uuid\":\"d1\",\"pwd\":\"p\"},"
            + "\"isSetPwd\":\"0\",\"activeStatus\":1,\"regChannel\":{}}";

    /** Records each request the app posts; with answerSignIn the sign-in request gets SIGN_IN back. */
    static List<String> recordPosts(final boolean answerSignIn) throws Exception {
        final List<String> sent = new ArrayList<String>();
        Field client = HttpRequester.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(null, new AsyncHttpClient() {
            public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
                sent.add(url + "?" + params);
                if (answerSignIn && url.endsWith("/5.8")) handler.sendSuccessMessage(200, null, SIGN_IN.getBytes());
                return null;
            }
        });
        return sent;
    }

    @Test
    public void theSignInAnswerStoresTheUserAndTheRequestThatWaitedGoesOutWithIt() throws Exception {
        List<String> sent = recordPosts(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        logo launcher = Robolectric.buildActivity(logo.class).setup().get();
        // A push tapped while the sign-in is under way waits for it.
        launcher.sendBroadcast(new Intent(launcher, PushNotificationReceiver.class).putExtra("notifyType", "book").putExtra("msgId", "m1"));
        ShadowLooper.idleMainLooper();
        Field handler = logo.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(launcher)).obtainMessage(5432, 1, 200, SIGN_IN).sendToTarget();
        String pushLog = null;
        for (int i = 0; i < 300 && pushLog == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            for (String request : sent) if (request.contains("clickPushLog")) pushLog = request;
        }
        assertEquals("u2024", UserPrefs.getUSER());
        assertTrue(pushLog, pushLog.contains("user=u2024"));
    }

    @Test
    public void aRequestWaitingForTheAppsOwnSignInGoesOutWithTheUserAndIsNotFailed() throws Exception {
        List<String> sent = recordPosts(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserPrefs.setUser("");
        LoginChecker.loginInProgress = 0;
        final List<Integer> answers = new ArrayList<Integer>();
        new HttpRequester(RuntimeEnvironment.getApplication(), new Handler() {
            public void handleMessage(Message msg) { answers.add(msg.arg1); }
        }).post("http://sync.example/books", new ArrayList(Arrays.asList(new BasicNameValuePair("user", ""))), 77);
        for (int i = 0; i < 100 && sent.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(sent.get(1), sent.get(1).startsWith("http://sync.example/books?") && sent.get(1).contains("user=u2024"));
        assertFalse(answers.contains(-1));
    }
}
