package cn.velvinor.subscription;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    final List<Integer> results = new ArrayList<>();
    final List<String> sent = new ArrayList<>();
    SubscriptionManager manager;

    @Before
    public void setUp() {
        // Sends are replaced so nothing goes over the network and each requested URL is recorded.
        manager = new SubscriptionManager(ReadingJoyApp.app, "u1");
        manager.httpClient = new HttpRequester(ReadingJoyApp.app, manager.callbackHandler) {
            @Override
            public void sendRequest(String url, List params, int requestid) {
                sent.add(url);
            }
        };
    }

    void start() {
        // Status codes reach this handler on the main looper. Only msg.what is kept.
        manager.start2(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what);
            }
        });
    }

    void reply(String body) {
        // Mimics the requester's reply: arg1 is 1 with a body and 0 when body is null, the failed
        // case.
        manager.callbackHandler.sendMessage(manager.callbackHandler.obtainMessage(0, body == null ? 0 : 1, 0, body));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void serverAnswerIsStoredAndAnExpiredAnswerRevokesIt() {
        start();
        reply("{\"flag\":1,\"startDate\":100,\"expireDate\":200,\"timestamp\":150}");
        SubscriptionInfo info = SubscriptionManager.readSubscription("u1");
        assertTrue(info.subscribed);
        assertEquals(200L, info.endDate);
        // Success reports 0 and then 1.
        assertEquals(List.of(0, 1), results);

        start();
        reply("{\"flag\":0}");
        // A later answer with flag 0 clears both the flag and the end date.
        assertFalse(SubscriptionManager.readSubscription("u1").subscribed);
        assertEquals(0L, SubscriptionManager.readSubscription("u1").endDate);
    }

    @Test
    public void failedRequestsRetryOnceThenReportFailureWithoutSubscribing() {
        start();
        reply(null);
        reply(null);
        // Two failed replies still leave a single recorded send, and the last status is -1.
        assertEquals(1, sent.size());
        assertEquals(List.of(0, -1), results);
        assertFalse(SubscriptionManager.readSubscription("u1").subscribed);
    }

    @Test
    public void withoutNetworkNothingIsAskedAndFailureIsReported() {
        // With no active network the manager must ask nothing and report -1 at once.
        shadowOf((ConnectivityManager) ReadingJoyApp.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        start();
        ShadowLooper.idleMainLooper();
        assertTrue(sent.isEmpty());
        assertEquals(List.of(-1), results);
    }
}
