/*
 * Background job that builds a WeChat web-page message, downloads its thumbnail from thumbUrl and
 * scales it to 150x150. It then passes the request to the helper's wxApi, using the helper's
 * transaction ids and shareScene.
 */
package cn.velvinor.service.sharemgr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.net.URL;

class WeChatWebpageThumbTask implements Runnable{
	final WeChatShareHelper shareHelper;
	
	private final String url;
	private final String title;
	private final String thumbUrl;
	
	WeChatWebpageThumbTask(WeChatShareHelper shareHelper,String url,String title,String thumbUrl){
		this.shareHelper = shareHelper;
		this.url = url;
		this.title = title;
		this.thumbUrl = thumbUrl;
	}
	
	@Override
	public void run() {
		// Runs on its own thread because URL.openStream does network I/O, which Android rejects on
		// the main thread. Any failure reports 1 and sends nothing. Failures include a malformed
		// URL, a failed download, or an undecodable image, where decodeStream returns null and
		// scaling then throws.
		try{
			WXWebpageObject webpage = new WXWebpageObject();
		    webpage.webpageUrl = url;
		    WXMediaMessage msg = new WXMediaMessage(webpage);
		    msg.title = title;
		    msg.description = title;
		    URL imgUrl = new URL(thumbUrl);
	    	Bitmap bmp = BitmapFactory.decodeStream(imgUrl.openStream());
	    	Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
					true);
	    	bmp.recycle();
	    	msg.thumbData = com.tencent.mm.sdk.platformtools.o.a(thumbBmp, true);
	    	com.tencent.mm.sdk.openapi.j req = new com.tencent.mm.sdk.openapi.j();
		    req.bpj = shareHelper.buildTransactionId("webpage");
		    req.bqu = msg;
		    req.aip = shareHelper.shareScene;
		    shareHelper.wxApi.b(req);
		} catch (Exception e) {
			e.printStackTrace();
			WeChatShareHelper.reportResult(1, ShareStrings.getStr(1));
		}
	}
}
