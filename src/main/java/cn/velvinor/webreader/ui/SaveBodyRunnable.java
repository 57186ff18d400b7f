/*
 * Worker-thread task for save_body_file: it hands the JavaScript params to the fragment's snapshot
 * handler, and on any exception sends message 0 to the fragment's handler.
 */
package cn.velvinor.webreader.ui;

import org.json.JSONObject;

class SaveBodyRunnable implements Runnable {
	final JsBridgeListener listener;
	final JSONObject body;

	SaveBodyRunnable(JsBridgeListener jsBridgeListener, JSONObject jSONObject) {
		this.listener = jsBridgeListener;
		this.body = jSONObject;
	}

	@Override
	public void run() {
		try {
			this.listener.reader.handleSnapshotResponse(this.body);
		} catch (Exception exception) {
			this.listener.reader.handler.sendEmptyMessage(0);
			exception.printStackTrace();
		}
	}
}
