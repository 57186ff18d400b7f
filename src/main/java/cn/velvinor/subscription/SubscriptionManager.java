/*
 * Fetches a user's subscription status from a server, stores it under user-keyed entries in
 * ReadingJoyApp.sysInfo and reports progress to a handler the caller supplies. start2 stores that
 * handler and sends the first request. ResultHandler receives the reply and either parses it and
 * reports success, or calls requestSubscription again, which retries once after a delay and then
 * reports failure. Messages to the caller use what 0 for start, -1 for failure and 1 for success.
 */
package cn.velvinor.subscription;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionManager {
	private final int idleState = 0;
	private final int readyState = 1;
	/**
	 * Receives HttpRequester replies. It is built in the constructor as a default Handler, so it
	 * binds to the Looper of the thread that creates this manager.
	 */
	Handler callbackHandler;
	private String userKey = null;
	private Context mContext;
	/**
	 * Counts requestSubscription calls since the last start2 and picks between the first request,
	 * one delayed retry, and failure.
	 */
	private int retryCount = 0;
	private Handler resultHandler;
	HttpRequester httpClient;

	public SubscriptionManager(Context context, String key) {
		this.callbackHandler = new ResultHandler(this);
		this.mContext = context;
		this.userKey = key;
	}

	/**
	 * Missing entries fall back to false or 0, so an unknown user reads as not subscribed.
	 */
	public static SubscriptionInfo readSubscription(String userKey) {
		SubscriptionInfo info = new SubscriptionInfo();
		info.subscribed = ReadingJoyApp.sysInfo.getBoolean(userKey
				+ "Subscription", false);
		info.startDate = ReadingJoyApp.sysInfo.getLong(userKey
				+ "SubscriptionStart", 0L);
		info.endDate = ReadingJoyApp.sysInfo.getLong(userKey
				+ "SubscriptionEnd", 0L);
		info.serverTimestamp = ReadingJoyApp.sysInfo.getLong(userKey
				+ "SubscriptionServerCurrent", 0L);
		info.userKey = userKey;
		return info;
	}

	/**
	 * Returns the server's flag, or 0 for null or empty content. Flag 1 fills in the dates; any
	 * other flag gives a cleared, unsubscribed record.
	 */
	final int parseSubscription(String content) {
		int result = 0;
		if ((content == null) || (content.equals("")))
			return result;
		try {
			JSONObject jsonObj = new JSONObject(content);
			result = jsonObj.getInt("flag");
			SubscriptionInfo info = new SubscriptionInfo();
			switch (result) {
			case 1:
				info.subscribed = true;
				info.startDate = jsonObj.getLong("startDate");
				info.endDate = jsonObj.getLong("expireDate");
				info.serverTimestamp = jsonObj.getLong("timestamp");
				info.userKey = this.userKey;
				break;
			default:
				info.subscribed = false;
				info.startDate = 0L;
				info.endDate = 0L;
				info.serverTimestamp = 0L;
				info.userKey = this.userKey;
				break;
			}
			BookManager.updateShelfItem(this, info);
			return result;

		} catch (JSONException e) {
			// result may already hold the flag here: a reply with flag 1 but no expireDate returns
			// 1, and nothing is updated.
			e.printStackTrace();
		}
		return result;
	}

	private void sendStartMessage() {
		if (this.resultHandler != null) {
			Message msg = new Message();
			msg.what = 0;
			this.resultHandler.sendMessage(msg);
		}
	}

	private void sendFailedMessage() {
		if (this.resultHandler != null) {
			Message msg = new Message();
			msg.what = -1;
			this.resultHandler.sendMessage(msg);
		}
	}

	final void sendSuccessMessage() {
		if (this.resultHandler != null) {
			// Reads back the stored values for the current UserPrefs user rather than passing on
			// the parsed record.
			SubscriptionInfo info = readSubscription(UserPrefs.getUSER());
			Message msg = new Message();
			msg.what = 1;
			msg.obj = info;
			this.resultHandler.sendMessage(msg);
		}
	}

	final void requestSubscription() {
		String url = "http://server.example/mobile/serverx/android/5.8";
		if (this.httpClient == null) {
			this.httpClient = new HttpRequester(this.mContext,
					this.callbackHandler);
		}
		// After start2, the first call sets retryCount to 1 and sends the request. A second call
		// sees 1 < 2 and starts the delayed retry. A third call sees 2 and sends the failure
		// message.
		if (this.retryCount == 0) {
			this.retryCount++;
			sendStartMessage();
			this.httpClient.sendRequest(url, BookApiUtils.buildBaseParams("166"), 0);
		} else if (this.retryCount++ < 2) {
			// retry once after a delay
			new Thread(new RetryRequestRunnable(this)).start();
		} else {
			sendFailedMessage();
		}
	}

	/**
	 * Returns false and writes nothing when info is null or userKey is null or empty.
	 */
	public boolean saveSubscription(SubscriptionInfo info) {
		boolean result = false;
		if ((info != null) && (this.userKey != null) && (!this.userKey.equals(""))) {
			ReadingJoyApp.sysInfo.putBoolean(this.userKey + "Subscription", info.subscribed);
			if (info.subscribed)
				ShelfUtils.setMemberRenew(ReadingJoyApp.app, false);
			ReadingJoyApp.sysInfo.putLong(this.userKey + "SubscriptionStart", info.startDate);
			ReadingJoyApp.sysInfo.putLong(this.userKey + "SubscriptionEnd", info.endDate);
			ReadingJoyApp.sysInfo.putLong(this.userKey + "SubscriptionServerCurrent", info.serverTimestamp);
			result = true;
		}
		return result;
	}

	/**
	 * Resets the retry counter, so each call gets a fresh retry budget. The handler is stored
	 * first, so the start message reaches it.
	 */
	public void start2(Handler handler) {
		this.resultHandler = handler;
		this.retryCount = 0;
		if (BookManager.isAvailable()) {
			requestSubscription();
		} else {
			sendFailedMessage();
		}
	}
}
