/*
 * Background thread that sends the user-info request with the owner's oauthToken and reports the
 * outcome through TencentWeiboShare.reportResult.
 */
package cn.velvinor.service.sharemgr;

import org.json.JSONObject;

class TencentUserInfoTask extends Thread {
	final TencentWeiboShare owner;
	private final com.tencent.weibo.a.d request;
	
	TencentUserInfoTask(TencentWeiboShare owner, com.tencent.weibo.a.d request){
		this.owner = owner;
		this.request = request;
	}
	
	@Override
	public void run(){
		try {
			String response = request.a(owner.oauthToken, "json");
			System.out.println("response:" + response);
			JSONObject jObj = new JSONObject(response);
			int ret = jObj.getInt("errcode");
			// On errcode 0 the "data" object is reported as a JSON string. Any other code reports
			// the "msg" text. A missing field falls through to the catch, which reports -1.
			if(ret == 0){
				JSONObject data = jObj.getJSONObject("data");
				TencentWeiboShare.reportResult(ret, data.toString());
			} else {
				String msg = jObj.getString("msg");
				TencentWeiboShare.reportResult(ret, msg);
			}
			request.FR();
		} catch (Exception e1) {
			e1.printStackTrace();
			TencentWeiboShare.reportResult(-1, e1.toString());
		} 
	}

}
