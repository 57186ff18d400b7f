/*
 * Background thread that posts text with no image, using the owner's oauthToken and local IP. It
 * reports the reply's errcode and msg through TencentWeiboShare.reportResult, or -1 with the
 * exception text on any failure.
 */
package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

class TencentTextTask extends Thread {
	final TencentWeiboShare owner;
	private final com.tencent.weibo.a.c request;
	private final String text;

	TencentTextTask(TencentWeiboShare owner, com.tencent.weibo.a.c request, String text){
		this.owner = owner;
		this.request = request;
		this.text = text;
	}
	
	@Override
	public void run() {
		try {
			String ip = owner.getLocalIp();
			String response = request.a(owner.oauthToken, "json", text, ip);
			System.out.println("response:" + response);
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("errcode");
			String msg = jobj.getString("msg");
			TencentWeiboShare.reportResult(ret, msg);
			// FR() runs only after a reply has been parsed and reported; an exception skips it.
			request.FR();
		} catch (Exception e1) {
			e1.printStackTrace();
			TencentWeiboShare.reportResult(-1, e1.toString());
		} 
	}
}
