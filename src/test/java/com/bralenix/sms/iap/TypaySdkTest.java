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

    /** Runs the SDK screen with a China Telecom SIM and no data link; returns its resultCode. */
    static int payWithoutNetwork(String requestId) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030123456789");
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        Intent start = new Intent(app, TypaySdkActivity.class).putExtra("appcode", "c").putExtra("requestId", requestId)
                .putExtra("channelId", "ch").putExtra("ScreenHorizontal", false);
        TypaySdkActivity sdk = Robolectric.buildActivity(TypaySdkActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sdk.isFinishing());
        return shadowOf(sdk).getResultIntent().getIntExtra("resultCode", 0);
    }

    @Test
    public void aTelecomSimWithoutNetworkEndsWithTheNoNetworkCode() {
        assertEquals(1003, payWithoutNetwork("r1"));
    }

    @Test
    public void aTooLongRequestIdIsRefusedBeforeAnyPayment() {
        assertEquals(1001, payWithoutNetwork("012345678901234567890123456789012"));
    }
}
