package com.obletec.sdk;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订购页面的 JS 回调。页面调用 callBack(动作名, JSON 参数)，转给 onCallBack；
 * 接入方继承本类并覆盖 onCallBack。
 */
public class ClientCallbackImpl {

	/**
	 * 页面回调的动作
	 */
	public enum JSActions {
		subscribeContent,
		continueTaskForRecharge,
		bindMsisdn,
		unbindMsisdn
	}

	/**
	 * 未知动作名或参数不是 JSON 对象时不回调，返回空串
	 */
	@JavascriptInterface
	public String callBack(String action, String jsonParam) {
		JSActions jsAction;
		try {
			jsAction = JSActions.valueOf(action);
		} catch (Exception e) {
			return "";
		}
		// Every value is stored as a string; nested objects and arrays arrive as their JSON text.
		HashMap param = new HashMap();
		// A null or empty parameter still reaches onCallBack, with an empty map.
		if (jsonParam != null && jsonParam.length() > 0) {
			try {
				JSONObject jo = new JSONObject(jsonParam);
				for (Iterator it = jo.keys(); it.hasNext();) {
					String key = (String) it.next();
					param.put(key, jo.optString(key));
				}
			} catch (JSONException e) {
				return "";
			}
		}
		return onCallBack(jsAction, param);
	}

	/**
	 * Default does nothing; subclasses return the string handed back to the page.
	 */
	public String onCallBack(JSActions action, HashMap param) {
		return "";
	}
}
