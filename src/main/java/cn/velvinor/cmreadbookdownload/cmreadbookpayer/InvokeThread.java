/*
 * Worker thread that makes one SDK invoke call off the main thread, passing the action, its
 * parameters and the caller's Handler, through which the caller expects the result.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

class InvokeThread extends Thread {
    final CMBaseActivity activity;
    final Action action;
    final HashMap params;
    final Handler handler;

    InvokeThread(CMBaseActivity cmBaseActivity, Action action, HashMap params, Handler handler) {
        this.activity = cmBaseActivity;
        this.action = action;
        this.params = params;
        this.handler = handler;
    }

    public void run() {
        ObleTec.getInstance().invoke(action, params, handler);
    }
}
