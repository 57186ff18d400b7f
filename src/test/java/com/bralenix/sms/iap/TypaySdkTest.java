package com.bralenix.sms.iap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TypaySdkTest {

    /**
     * The dialog text is kept so a test can check the tip after pay() returns.
     */
    static String message;

    /** Runs the SDK screen with a China Telecom SIM, Wi-Fi on or off, up to its error tip; returns its resultCode. */
    static int pay(String requestId, boolean wifi) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030123456789");
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifi);
        Intent start = new Intent(app, TypaySdkActivity.class).putExtra("appcode", "c").putExtra("requestId", requestId)
                .putExtra("channelId", "ch").putExtra("ScreenHorizontal", false);
        TypaySdkActivity sdk = Robolectric.buildActivity(TypaySdkActivity.class, start).setup().get();
        // ProgressDialog is an AlertDialog, so waiting skips it until the error tip appears, for
        // up to 100 rounds of 20 ms.
        for (int i = 0; i < 100 && (ShadowAlertDialog.getLatestAlertDialog() == null
                || ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        message = shadowOf(dialog).getMessage().toString();
        // Confirming the tip finishes the screen, and its result intent carries resultCode.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sdk.isFinishing());
        return shadowOf(sdk).getResultIntent().getIntExtra("resultCode", 0);
    }

    @Test
    public void aTelecomSimWithoutNetworkEndsWithTheNoNetworkCode() throws Exception {
        assertEquals(1003, pay("r1", false));
    }

    @Test
    public void aTooLongRequestIdIsRefusedBeforeAnyPayment() throws Exception {
        // A 33-character request id is refused with 1001, while "r1" is accepted.
        assertEquals(1001, pay("012345678901234567890123456789012", false));
    }

    @Test
    public void withoutTheSdkNativeLibraryInitFailsWithItsTipAndEndsUnpaid() throws Exception {
        assertEquals(1001, pay("r1", true));
        // Both this and the over-long id end with 1001, so the tip text tells them apart.
        assertTrue(message, message.contains("初始化失败"));
    }
}
