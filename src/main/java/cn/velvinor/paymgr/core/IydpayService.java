package cn.velvinor.paymgr.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Vector;

/**
 * Keeps the pending rules of a payment; stops itself once none remains.
 */
public class IydpayService extends Service {
    Vector mmsRules = new Vector();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stops only when no rule remains. Vector synchronizes each call.
     */
    void stopIfIdle() {
        if (mmsRules.isEmpty()) {
            stopSelf();
        }
    }
}
