/*
 * Applies a Tencent Weibo share result on the activity's handler. A non-zero code while using a
 * token restored from file restarts authorization through init. Anything else is passed to
 * TencentWeiboShare.reportResult, and the activity finishes.
 */
package cn.velvinor.service.sharemgr;

class TXResultRunnable implements Runnable{
	final ShareTXWBActivity	activity;
	
	private final int resultCode;
	private final String message;
	
	TXResultRunnable(ShareTXWBActivity activity,int resultCode,String	message){
		this.activity = activity;
		this.resultCode = resultCode;
		this.message = message;
	}
	
	@Override
	public void run() {
		if (resultCode != 0 && activity.tokenRestored) {
			activity.init();
		}else{
			TencentWeiboShare.reportResult(resultCode, message);
			activity.finish();
		}		
	}
	
}
