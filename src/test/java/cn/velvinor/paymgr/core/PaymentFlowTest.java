package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bralenix.sms.iap.TypaySdkActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {

    /**
     * Two channels with one product each. getPaymentList rewrites server ids "9"/"8" into
     * channel-index ids such as "alipay-mobile-0".
     */
    static final String LIST = "{\"productList\":{\"helpInfo\":\"说明\",\"billingInfo\":[{\"list\":["
            + "{\"type\":\"alipay-mobile\",\"product\":[{\"id\":\"9\",\"title\":\"10元\",\"price\":\"10\"}]},"
            + "{\"type\":\"iap\",\"product\":[{\"id\":\"8\",\"title\":\"5元\",\"price\":\"5\"}]}]}]}}";

    /**
     * Each round sleeps 20 ms and idles up to 100 ms, for at most 100 rounds. A timeout returns
     * quietly and the caller's next assertion reports it.
     */
    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Starts IydpayActivity the way PaymentManager.pay does, from the caller's intent. */
    static IydpayActivity startPay(String payId) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentManager manager = new PaymentManager(caller);
        assertTrue(manager.pay(caller, payId, null));
        // A one-slot array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(caller).getNextStartedActivity()) != null);
        assertEquals(payId, next[0].getStringExtra("pay_id"));
        IydpayActivity pay = Robolectric.buildActivity(IydpayActivity.class, next[0]).setup().get();
        // Startup ends either with a loaded product or with an error dialog; waiting for either
        // covers both paths.
        idleUntil(() -> pay.product != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return pay;
    }

    @Test
    public void payWithoutAPaymentListReportsFailureAndExitsUnpaid() throws Exception {
        // No payment list was loaded, so starting the pay screen ends in the fetch-failure dialog.
        IydpayActivity pay = startPay("alipay-mobile-0");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("获取计费数据失败"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pay.isFinishing());
        // -1 is the code every unpaid exit in this file asserts.
        assertEquals(-1, shadowOf(pay).getResultCode());
    }

    @Test
    public void mmPurchaseStandInAnswersUnpaid() throws Exception {
        IydpayActivity pay = startPay("iap-0");
        // Sets the channel the purchase listener answers for.
        pay.type = "iap";
        new MmPurchaseListener(pay).handleOrderResponse("{\"receipt_data\":\"r\",\"message\":\"m\","
                + "\"structure\":{\"code\":\"c\",\"transaction_id\":\"t\"}}");
        assertEquals(-1, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void orderWithoutCodeIsAnErrorNotAPurchase() throws Exception {
        IydpayActivity pay = startPay("iap-0");
        // Clears dialogs from startup so the next lookup sees only the one this response raises.
        ShadowAlertDialog.reset();
        // An answer without a structure/code part is a parse error: a dialog appears and the
        // screen stays open.
        new MmPurchaseListener(pay).handleOrderResponse("{\"message\":\"m\"}");
        assertEquals("解析移动支付数据错误",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void telecomSmsPayWithoutItsSimReturnsUnpaid() throws Exception {
        IydpayActivity pay = startPay("telecom-app-0");
        new TypayLauncher(pay).handleOrderResponse("{\"receipt_data\":\"r\",\"message\":\"m\","
                + "\"structure\":{\"code\":\"c\",\"transaction_id\":\"t\"}}");
        Intent started = shadowOf(pay).getNextStartedActivity();
        assertEquals(TypaySdkActivity.class.getName(), started.getComponent().getClassName());
        TypaySdkActivity sdk = Robolectric.buildActivity(TypaySdkActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The SDK screen shows a dialog first; its positive button closes the screen with a
        // non-zero resultCode extra.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sdk.isFinishing());
        Intent answer = shadowOf(sdk).getResultIntent();
        assertNotEquals(0, answer.getIntExtra("resultCode", 0));
        // Hands the SDK screen's result back to the pay screen, as the platform would.
        shadowOf(pay).receiveResult(started, shadowOf(sdk).getResultCode(), answer);
        assertEquals(-1, shadowOf(pay).getResultCode());
    }

    @Test
    public void productsAreFoundByChannelAndIndexAndBadIdsAreRefused() throws Exception {
        // The activity is built but not created; it only serves as a context.
        PaymentCore core = new PaymentCore(Robolectric.buildActivity(Activity.class).get());
        // The list is passed as a string under "iydpay-data", alongside the user id.
        String out = core.getPaymentList(new JSONObject().put("iydpay-data", LIST).put("user_id", "u1").toString());
        assertNotNull(out);
        assertEquals("alipay-mobile-0", new JSONObject(out).getJSONObject("data")
                .getJSONArray("billingInfo").getJSONObject(0).getJSONArray("list").getJSONObject(0)
                .getJSONArray("product").getJSONObject(0).getString("id"));
        assertEquals("alipay-mobile", core.extractChannel("alipay-mobile-0"));
        assertEquals("10", new JSONObject(core.findProduct("alipay-mobile-0")).getString("price"));
        // Index 3 is past the single product in alipay-mobile, so no product is found.
        assertNull(core.findProduct("alipay-mobile-3"));
        // An unknown channel prefix and an id without "-index" both give null.
        assertNull(core.extractChannel("paypal-0"));
        assertNull(core.extractChannel("alipay"));
        // The channel is the text before the last hyphen: "alipay-mobile-0" gives "alipay-mobile"
        // and "iydwap_x-1" gives "iydwap_x".
        assertEquals("iydwap_x", core.extractChannel("iydwap_x-1"));
        assertEquals(1051, core.getErrorCode());
    }
}
