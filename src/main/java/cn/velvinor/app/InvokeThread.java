package cn.velvinor.app;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

/**
 * Runs one SDK invoke off the main thread; the handler receives the result.
 */
final class InvokeThread extends Thread {
    final Action action;
    final HashMap<String, String> params;
    final Handler handler;

    InvokeThread(Action action, HashMap<String, String> params,
		 Handler handler) {
	this.action = action;
	this.params = params;
	this.handler = handler;
    }

    public void run() {
	ObleTec.getInstance().invoke(this.action, this.params, this.handler);
    }
}
