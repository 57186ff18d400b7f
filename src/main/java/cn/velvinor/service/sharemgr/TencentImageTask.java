/*
 * Background thread that posts the given text and image path with the owner's oauthToken and local
 * IP. It reports the reply's errcode and msg through TencentWeiboShare.reportResult, and any
 * exception reports -1 with the exception text.
 */
package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

class TencentImageTask extends Thread {
	final TencentWeiboShare owner;
	private final com.tencent.weibo.a.c request;
	private final String text;
	private final String imagePath;
	
	TencentImageTask(TencentWeiboShare owner, com.tencent.weibo.a.c request, String text, String imagePath){
		this.owner = owner;
		this.request = request;
		this.text = text;
		this.imagePath = imagePath;
	}
	
	@Override
	public void run() {
		try {
			// getLocalIp() returns null when it finds no non-loopback address, and that null is
			// passed on unchanged.
			String ip = owner.getLocalIp();
			String response = request.a(owner.oauthToken, "json", text, ip, imagePath);
			System.out.println("response:" + response);
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("errcode");
			String msg = jobj.getString("msg");
			TencentWeiboShare.reportResult(ret, msg);
			request.FR();
		} catch (Exception e1) {
			e1.printStackTrace();
			TencentWeiboShare.reportResult(-1, e1.toString());
		} 
	}
	
}
