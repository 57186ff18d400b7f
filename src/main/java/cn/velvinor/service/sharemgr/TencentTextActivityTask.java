/*
 * Background thread that posts ShareTXWBActivity's shareText with no image and passes the errcode
 * and msg from the JSON reply to activity.postResult.
 */
package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

class TencentTextActivityTask extends Thread {
	final ShareTXWBActivity activity;
	private final com.tencent.weibo.a.c request;
	
	TencentTextActivityTask(ShareTXWBActivity activity, com.tencent.weibo.a.c request){
		this.activity = activity;
		this.request = request;
	}
	
	@Override
	public void run() {
		try {
			String ip = activity.getLocalIpAddress();
			String response = request.a(activity.oauthToken, "json", activity.shareText, ip);
			System.out.println("response:" + response);
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("errcode");
			String msg = jobj.getString("msg");
			activity.postResult(ret, msg);
			request.FR();
		} catch (Exception e1) {
			e1.printStackTrace();
			// Reports getMessage() rather than toString(), so the text can be null for an
			// exception that has no message.
			activity.postResult(-1, e1.getMessage());
		} 
	}
	
}
