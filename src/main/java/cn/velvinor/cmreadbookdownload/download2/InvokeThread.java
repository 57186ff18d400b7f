package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;

/**
 * Runs a single blocking ObleTec.invoke off the calling thread; the result goes to the handler.
 */
class InvokeThread extends Thread {
    final CMPackageDownloader owner;
    final Action action;
    final HashMap params;
    final Handler handler;

    InvokeThread(CMPackageDownloader downloader, Action a, HashMap p, Handler h) {
        owner = downloader;
        action = a;
        params = p;
        handler = h;
    }

    @Override
    public void run() {
        ObleTec.getInstance().invoke(action, params, handler);
    }
}
