/*
 * Timer task that posts code 100 to the activity's handler, so the popup work runs on the
 * handler's thread instead of the timer thread.
 */
package cn.velvinor.webview;

import android.os.Message;

import java.util.TimerTask;

class DelayedMessageTask extends TimerTask {
    final CustomClientToWeb web;

    DelayedMessageTask(CustomClientToWeb customClientToWeb) {
        web=customClientToWeb;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 100;
        web.handler.sendMessage(message);
    }
}
