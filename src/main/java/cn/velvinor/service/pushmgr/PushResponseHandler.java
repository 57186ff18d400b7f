/*
 * Parses the push server's poll response, broadcasts each listed message to ClientPushReceiver,
 * and may retune the PushService's polling alarm. The response is JSON with a flag and an interval
 * in seconds, plus a message list that is read only when flag is 1. Any parsing error aborts the
 * rest of the handling and is only logged through the service.
 */
package cn.velvinor.service.pushmgr;

import android.content.Intent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	final PushService service;

	PushResponseHandler(PushService pushservice) {
		service = pushservice;
	}

	@Override
	public void onSuccess(int i, Header aheader[], byte responseBody[]) {
		try {
			String response = new String(responseBody);
			service.log((new StringBuilder())
					.append("------3-----mAsyncHttp:onSuccess:").append(response)
					.toString());
			if (response != null) {
				JSONObject jsonobject = new JSONObject(response);
				int flag = jsonobject.getInt("flag");
				// interval_second is required even when no messages come back, since a missing key
				// throws and skips everything below; 600 becomes 600000.
				int intervalMillis = 1000 * jsonobject.getInt("interval_second");
				if (flag == 1) {
					JSONArray jsonarray = jsonobject.optJSONArray("list");
					if (jsonarray != null) {
						for (int l = 0; l < jsonarray.length(); l++) {
							// msgId, noti_mode, ct_hdlr and content are required per item. If one
							// is missing, the loop exits, but items already broadcast stay sent.
							String msgId = jsonarray.getJSONObject(l)
									.getString("msgId");
							String noti_mode = jsonarray.getJSONObject(l)
									.getString("noti_mode");
							String ct_hdlr = jsonarray.getJSONObject(l)
									.getString("ct_hdlr");
							String msg = jsonarray.getJSONObject(l).getString(
									"content");
							String action_loc_key = null;
							String alertText = null;
							String msgIcon;
							// The alert fields and msgIcon fail together. If any of them is
							// missing, msgIcon becomes null, while alert values read before the
							// failure are kept.
							try {
								JSONObject aps = jsonarray.getJSONObject(l)
										.getJSONObject("aps");
								JSONObject alert = aps.getJSONObject("alert");
								action_loc_key = alert
										.getString("action_loc_key");
								alertText = alert.getString("loc_key");
								msgIcon = jsonarray.getJSONObject(l).getString(
										"msgIcon");
							} catch (JSONException jsonexception1) {
								msgIcon = null;
								service.log("------3-----mAsyncHttp:action_loc_key  error?");
							}

							Intent intent = new Intent(service,
									ClientPushReceiver.class);
							intent.setPackage(service.getPackageName());
							intent.putExtra("msgId", msgId);
							intent.putExtra("msg", msg);
							intent.putExtra("noti_mode", noti_mode);
							intent.putExtra("ct_hdlr", ct_hdlr);
							intent.putExtra("msgIcon", msgIcon);
							// Alert extras are added only when present, so the receiver sees them
							// as absent rather than null.
							if (alertText != null) {
								intent.putExtra("alerttext", alertText);
							}
							if (action_loc_key != null) {
								intent.putExtra("alerttitle", action_loc_key);
							}
							service.sendBroadcast(intent);
							service.log((new StringBuilder())
									.append("------3-----mAsyncHttp:Succes!id:")
									.append(l).toString());
						}

					}
				}
				// Runs whatever the flag is. Only intervals above 300000 ms that differ from the
				// stored one are saved and the alarm rescheduled; 600 seconds is applied, while
				// 120 seconds is ignored.
				if (intervalMillis > 0x493e0 && intervalMillis != service.getInterval()) {
					service.log("------3-----mAsyncHttp:Save");
					service.setInterval(service, intervalMillis);
					service.setAlarm();
				}
			}
		} catch (Exception exception) {
			service.log((new StringBuilder())
					.append("-----Exception-2-----mAsyncHttp:error")
					.append(exception).toString());
		}
	}

	@Override
	public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
		// A failed poll only logs, and the current interval and alarm stay as they are.
		service.log((new StringBuilder())
				.append("------3-----mAsyncHttp:onFailure").append(throwable.toString())
				.toString());
	}
}
