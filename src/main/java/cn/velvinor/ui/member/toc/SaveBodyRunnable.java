/*
 * Runs the page's saveBody on the thread WebNoteListener starts for it; any exception becomes
 * handler message 0, the same signal used for failed note requests.
 */
package cn.velvinor.ui.member.toc;

import org.json.JSONObject;

class SaveBodyRunnable implements Runnable {
    final WebNoteListener listener;
    final JSONObject body;

    SaveBodyRunnable(WebNoteListener webNoteListener, JSONObject jSONObject) {
        this.listener = webNoteListener;
        this.body = jSONObject;
    }

    @Override
    public void run() {
        try {
            this.listener.page.saveBody(this.body);
        } catch (Exception e) {
            this.listener.page.handler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }
}
