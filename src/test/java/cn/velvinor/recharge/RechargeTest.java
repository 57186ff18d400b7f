package cn.velvinor.recharge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.bookdownload.pkg.PackageDownloader;
import cn.velvinor.paymgr.PayCallback;
import cn.velvinor.paymgr.core.IydpayActivity;
import cn.velvinor.paymgr.core.PaymentManager;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.webapi.bridge.DownloadBridge;
import cn.velvinor.user.UserPrefs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.velvinor.reader.book706741.Finger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    static final String PRODUCT = "{\"id\":\"1\",\"title\":\"10元\",\"desc\":\"d\",\"price\":\"10\",\"token\":\"1000\","
            + "\"promo_title\":\"\",\"promo_token\":0,\"currency\":\"RMB\"}";

    static String channel(String type) {
        return "{\"type\":\"" + type + "\",\"title\":\"" + type + "\",\"desc\":\"d\",\"promo_mode\":0,\"product\":[" + PRODUCT + "]}";
    }

    static String group(String type, String... channels) {
        return "{\"list_title\":\"" + type + "\",\"list_type\":\"" + type + "\",\"list\":[" + String.join(",", channels) + "]}";
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void memberRechargeListsChannelsThenConfirmPaysAndAnUnpaidAnswerReachesTheResult() throws Exception {
        RechargeActivityMember member = Robolectric.buildActivity(RechargeActivityMember.class,
                new Intent().putExtra("pcode", "order1")).setup().get();
        Message reply = member.handler.obtainMessage(952, 1, 0,
                "{\"rechareInfo\":{\"productList\":{\"helpInfo\":\"会员说明\",\"billingInfo\":[" + group("alipay-mobile", channel("alipay-mobile")) + "]}}}");
        member.handler.handleMessage(reply);
        idleUntil(() -> member.listView.getAdapter() != null);
        assertEquals(1, member.listView.getAdapter().getCount());
        assertEquals("会员说明", member.descriptionView.getText().toString());
        shadowOf(member.listView).performItemClick(0);
        Intent next = shadowOf(member).getNextStartedActivity();
        assertEquals(RechargeActivityConfirm.class.getName(), next.getComponent().getClassName());
        assertEquals("alipay-mobile", next.getStringExtra("type"));

        RechargeActivityConfirm confirm = Robolectric.buildActivity(RechargeActivityConfirm.class, next).setup().get();
        assertEquals(1, confirm.optionList.getAdapter().getCount());
        shadowOf(confirm.optionList).performItemClick(0);
        Intent[] pay = new Intent[1];
        idleUntil(() -> (pay[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        assertEquals(IydpayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("alipay-mobile-0", pay[0].getStringExtra("pay_id"));
        assertEquals("order1", pay[0].getStringExtra("extendedMsg"));

        shadowOf(confirm).receiveResult(pay[0], -1, new Intent());
        Intent result = shadowOf(confirm).getNextStartedActivity();
        assertEquals(RechargeActivityResult.class.getName(), result.getComponent().getClassName());
        assertEquals(-1, result.getIntExtra("resultcode", 0));
    }

    @Test
    public void memberCardRechargeFromTheBridgeReachesTheCardFormAndARefusedCardShowsItsResult() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new DownloadBridge(new WebView(page)).handleAction(
                "purchase_subscription_period", new JSONObject("{\"pcode\":\"order1\"}"), null);
        RechargeActivityMember member = Robolectric.buildActivity(RechargeActivityMember.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        member.handler.handleMessage(member.handler.obtainMessage(952, 1, 0,
                "{\"rechareInfo\":{\"productList\":{\"helpInfo\":\"h\",\"billingInfo\":[" + group("digital_cards", channel("qqcard")) + "]}}}"));
        idleUntil(() -> member.listView.getAdapter() != null);
        shadowOf(member.listView).performItemClick(0);
        RechargeActivityCards cards = Robolectric.buildActivity(RechargeActivityCards.class,
                shadowOf(member).getNextStartedActivity()).setup().get();
        assertFalse(cards.isFinishing());
        shadowOf(cards.listView).performItemClick(0);
        RechargeActivityInput input = Robolectric.buildActivity(RechargeActivityInput.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        input.cardNumberInput.setText("1234");
        input.cardPassInput.setText("5678");
        input.findViewById(R.id.pay_confirm).performClick();
        Intent[] pay = new Intent[1];
        idleUntil(() -> (pay[0] = shadowOf(input).getNextStartedActivity()) != null);
        assertEquals("order1", pay[0].getStringExtra("extendedMsg"));
        shadowOf(input).receiveResult(pay[0], 0, new Intent().putExtra("message", "卡号或密码错误"));
        Intent result = shadowOf(input).getNextStartedActivity();
        assertEquals(RechargeActivityResult.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("resultcode", -1));
    }

    @Test
    public void aWebPayPageInTheConfirmScreenStaysUntilLeftThenShowsItsResult() throws Exception {
        RechargeActivity.cachedInfo = new RechargeConfig().parse("{\"helpInfo\":\"h\",\"billingInfo\":["
                + group("iydwap_web", channel("iydwap_web")) + "]}");
        RechargeActivityConfirm confirm = Robolectric.buildActivity(RechargeActivityConfirm.class,
                new Intent().putExtra("type", "iydwap_web")).setup().get();
        RechargeActivity.loader = new PaymentManager(confirm);
        shadowOf(confirm.optionList).performItemClick(0);
        Intent[] pay = new Intent[1];
        idleUntil(() -> (pay[0] = shadowOf(confirm).getNextStartedActivity()) != null);
        // As IydpayActivity.openIydWap does: the page is opened by broadcast, then the pay screen ends with -1.
        confirm.sendBroadcast(new Intent("cn.velvinor.iydpay.iydwap").putExtra("url", "http://127.0.0.1/pay"));
        ShadowLooper.idleMainLooper();
        shadowOf(confirm).receiveResult(pay[0], -1, new Intent());
        assertTrue(confirm.hasFragment("fragment_rechargewebview"));
        assertNull(shadowOf(confirm).getNextStartedActivity());

        confirm.getSupportFragmentManager().popBackStackImmediate();
        Intent result = shadowOf(confirm).getNextStartedActivity();
        assertEquals(RechargeActivityResult.class.getName(), result.getComponent().getClassName());
        assertEquals(-2, result.getIntExtra("resultcode", 0));
    }

    @Test
    public void memberRechargeShowsAFailureWhenTheServerFails() {
        RechargeActivityMember member = Robolectric.buildActivity(RechargeActivityMember.class).setup().get();
        member.handler.handleMessage(member.handler.obtainMessage(952, 0, 0, null));
        assertEquals("加载列表失败，请下拉重试！", member.descriptionView.getText().toString());
        assertNull(member.listView.getAdapter());
    }

    @Test
    public void aFailedListShowsTheFailureAndRetryLoadsItAgain() throws Exception {
        String[] answers = {null, "{\"helpInfo\":\"h\",\"billingInfo\":[" + group("alipay-mobile", channel("alipay-mobile")) + "]}"};
        int[] calls = {0};
        RechargeActivity.loader = new PaymentManager(Robolectric.buildActivity(Activity.class).get()) {
            @Override
            public boolean getPayment2(PayCallback callback, Map params) {
                callback.onResult(answers[calls[0]++]);
                return true;
            }
        };
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertEquals("消费记录", recharge.confirmButton.getText().toString());
        assertTrue(recharge.messageView.isShown());
        assertEquals("加载列表失败，请重试！", recharge.messageView.getText().toString());
        assertTrue(recharge.retryButton.isShown());
        assertEquals("重试", recharge.retryButton.getText().toString());

        recharge.retryButton.performClick();
        idleUntil(() -> recharge.listView.getAdapter() != null);
        assertEquals(2, calls[0]);
        assertEquals(1, recharge.listView.getAdapter().getCount());
        assertTrue(recharge.listView.isShown());
    }

    @Test
    public void configKeepsOnlyKnownChannelsAndDropsEmptyGroups() {
        RechargeConfig config = new RechargeConfig().parse("{\"helpInfo\":\"h\",\"billingInfo\":["
                + group("sms", channel("sms"), channel("paypal")) + "," + group("other", channel("paypal")) + "]}");
        assertEquals(1, config.groups.size());
        assertEquals(1, config.groups.get(0).items.size());
        assertNull(config.findItemByType("paypal"));
        assertNull(new RechargeConfig().parse("{\"helpInfo\":\"h\",\"billingInfo\":[]}"));
        assertNull(new RechargeConfig().parse("{\"billingInfo\":[]}"));
    }

    @Test
    public void cardRechargeNeedsNumberAndPasswordThenStartsThePayment() throws Exception {
        RechargeActivity.cachedInfo = null;
        assertTrue(Robolectric.buildActivity(RechargeActivityInput.class).setup().get().isFinishing());

        RechargeActivity.cachedInfo = new RechargeConfig().parse("{\"helpInfo\":\"h\",\"billingInfo\":["
                + group("recharge_cards", channel("cucard")) + "]}");
        Intent start = new Intent().putExtra("flag", "recharge_cards");
        RechargeActivityInput input = Robolectric.buildActivity(RechargeActivityInput.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        input.findViewById(R.id.pay_confirm).performClick();
        assertEquals("请输入卡号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());

        input.cardNumberInput.setText("1234");
        input.cardPassInput.setText("5678");
        RechargeActivity.loader = new PaymentManager(input);
        input.findViewById(R.id.pay_confirm).performClick();
        Intent[] pay = new Intent[1];
        idleUntil(() -> (pay[0] = shadowOf(input).getNextStartedActivity()) != null);
        assertEquals(IydpayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("1", pay[0].getStringExtra("pay_id"));
        assertEquals("1234", pay[0].getStringExtra("cardnum"));
    }

    @Test
    public void aPaidChapterOrderAnswerOpensQuickRechargeAndBackEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(BookDownloadService.class,
                new Intent().putExtra("bookid", "7002").putExtra("chapterid", "c1")).create().startCommand(0, 1);
        Field f = PackageDownloader.class.getDeclaredField("httpRequester");
        f.setAccessible(true);
        Object requester = f.get(PackageDownloader.getInstance());
        f = HttpRequester.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        String book = "{\"tag\":41,\"book\":{\"bookName\":\"书名\",\"bookAuthor\":\"a\",\"bookID\":\"7002\",\"bookCategory\":\"c\","
                + "\"summary\":\"s\",\"starLevel\":1,\"previewUrl\":\"\",\"updateTime\":\"\",\"copyRight\":\"\",\"incipit\":\"\","
                + "\"commentSize\":\"0\",\"packSum\":\"1\",\"ticketsNum\":0,\"status\":\"\",\"bookRecommendID\":\"\",\"comments\":[]},"
                + "\"similarRecommBook\":[],\"specialSubject\":[]}";
        String order = "{\"tag\":192,\"pop\":\"expressRecharge\",\"msg\":\"余额不足\",\"flag\":1,\"remain\":\"50\",\"orders\":[{\"id\":\"o1\","
                + "\"from\":\"1\",\"to\":\"1\",\"size\":1,\"pointStr\":\"100\",\"bookName\":\"书名\",\"packType\":\"part\"}],"
                + "\"rechareInfo\":{\"productList\":{\"helpInfo\":\"h\",\"billingInfo\":[" + group("alipay-mobile", channel("alipay-mobile")) + "]}}}";
        ((Handler) f.get(requester)).obtainMessage(192, 1, 200, book + order).sendToTarget();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RechargeActivityQuick.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("orderid"));

        RechargeActivityQuick quick = Robolectric.buildActivity(RechargeActivityQuick.class, next).setup().get();
        assertEquals("共1章(1-1)", ((TextView) quick.findViewById(R.id.chapter_range)).getText().toString());
        quick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("action.cn.iyd.book.download", last.getAction());
        assertEquals(11, last.getIntExtra("status", -1));
    }

    @Test
    public void aFailedPaymentShowsFailureOnTheResultScreen() {
        Intent data = new Intent().putExtra("resultcode", 0).putExtra("extendedMsg", "order1").putExtra("title", "支付宝");
        RechargeActivityResult result = Robolectric.buildActivity(RechargeActivityResult.class, data).setup().get();
        assertEquals("办理失败", ((TextView) result.findViewById(R.id.resulttext1)).getText().toString());
        assertEquals("重试", ((TextView) result.findViewById(R.id.resultbutton1)).getText().toString());
    }

    @Test
    public void aPaidOrderWhoseAnswerHasNoSubscriptionShowsThatItIsDone() {
        UserPrefs.setUser("u1");
        AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpRequester.class, "httpClient");
        // The server's answer to the order query, delivered through the requester's own response handler.
        ReflectionHelpers.setStaticField(HttpRequester.class, "httpClient", new AsyncHttpClient() {
            @Override
            public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
                handler.sendSuccessMessage(200, null, "{\"msg\":\"已到账\",\"order\":{\"payStatus\":1}}".getBytes());
                return null;
            }
        });
        try {
            Intent data = new Intent().putExtra("resultcode", 2).putExtra("extendedMsg", "order1").putExtra("title", "支付宝");
            RechargeActivityResult result = Robolectric.buildActivity(RechargeActivityResult.class, data).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals("已办理", ((TextView) result.findViewById(R.id.resulttext1)).getText().toString());
            assertEquals("支付成功", ((TextView) result.findViewById(R.id.statetext1)).getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(HttpRequester.class, "httpClient", client);
        }
    }

    /** Quick recharge for a ten-chapter order that the balance can't pay, offering the given channel group. */
    static RechargeActivityQuick quickRecharge(String billingGroup) {
        String order = "{\"rechareInfo\":{\"productList\":{\"helpInfo\":\"h\",\"billingInfo\":["
                + billingGroup + "]}},\"remain\":\"50\",\"tag\":0,\"msg\":\"余额不足\","
                + "\"order\":{\"from\":\"1\",\"to\":\"10\",\"pointStr\":\"100\",\"bookName\":\"书名\",\"size\":\"10\",\"packType\":\"part\"}}";
        Intent start = new Intent().putExtra("data", order).putExtra("orderid", "o1").putExtra("requestCode", 10664);
        return Robolectric.buildActivity(RechargeActivityQuick.class, start).setup().get();
    }

    @Test
    public void quickRechargeShowsTheOrderAndChannelsAndAFailedPaymentOffersRetry() throws Exception {
        RechargeActivityQuick quick = quickRecharge(group("alipay-mobile", channel("alipay-mobile")));
        assertEquals("书名", ((TextView) quick.findViewById(R.id.buy_bookname)).getText().toString());
        assertEquals("共10章(1-10)", ((TextView) quick.findViewById(R.id.chapter_range)).getText().toString());
        ViewGroup channels = (ViewGroup) quick.findViewById(R.id.select_container);
        idleUntil(() -> channels.getChildCount() > 0);
        assertEquals(3, channels.getChildCount());

        quick.channelList.performItemClick(null, 0, 0);
        Intent[] pay = new Intent[1];
        idleUntil(() -> (pay[0] = shadowOf(quick).getNextStartedActivity()) != null);
        assertEquals("alipay-mobile-0", pay[0].getStringExtra("pay_id"));
        shadowOf(quick).receiveResult(pay[0], 0, new Intent().putExtra("message", "支付失败"));
        assertEquals("重试", quick.resultButtonOne.getText().toString());
        assertEquals("支付失败", quick.resultMessageText.getText().toString());
    }

    @Test
    public void quickRechargeSubmitsTheTypedCardFromTheButtonThatSaysSubmit() throws Exception {
        RechargeActivityQuick quick = quickRecharge(group("recharge_cards", channel("cucard")));
        idleUntil(() -> quick.findViewById(R.id.card_layout).getVisibility() == View.VISIBLE);
        quick.cardNumberInput.setText("1234");
        quick.cardPassInput.setText("5678");
        ArrayList<View> found = new ArrayList<>();
        quick.getWindow().getDecorView().findViewsWithText(found, "提交充值卡", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        Finger.tap(quick, found.get(0));
        Intent[] pay = new Intent[1];
        idleUntil(() -> (pay[0] = shadowOf(quick).getNextStartedActivity()) != null);
        assertEquals(IydpayActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals("1234", pay[0].getStringExtra("cardnum"));
        assertEquals("5678", pay[0].getStringExtra("cardpass"));
    }
}
