/*
 * Shares text, images and web pages to WeChat and turns response codes into listener results. Each
 * constructor creates wxApi from ShareManager.mContext, passes that activity's intent and this
 * object to wxApi.a, and calls wxApi.lU with the appId; the two-argument constructor also picks
 * shareScene. Every share builds a WXMediaMessage, wraps it in a request with an id from
 * buildTransactionId and the current scene, and passes it to wxApi.b. Remote images are fetched on
 * a new thread by ImageShareTask or WeChatWebpageThumbTask.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

/**
 * 封装微信分享的接口<br>
 */
public class WeChatShareHelper extends ShareProvider implements com.tencent.mm.sdk.openapi.f{

	com.tencent.mm.sdk.openapi.e wxApi;
	
	/**
	 * 0 when sending to a friend, which is also the value the one-argument constructor leaves; 1
	 * otherwise. It is copied into every request.
	 */
	int shareScene = 0;
	
	/**
	 * ShareManager.mContext must be an Activity, otherwise the cast fails. Its intent is
	 * handed to the API with this object as the callback.
	 */
	public WeChatShareHelper(String appId){
		wxApi = com.tencent.mm.sdk.openapi.n.g(ShareManager.mContext,appId,false);
		wxApi.a(((Activity)ShareManager.mContext).getIntent(), this);
		wxApi.lU(appId);
	}
	
	public WeChatShareHelper(String appId, boolean isSentToFriend){
		wxApi = com.tencent.mm.sdk.openapi.n.g(ShareManager.mContext,appId,false);
		wxApi.a(((Activity)ShareManager.mContext).getIntent(), this);
		wxApi.lU(appId);
		if(isSentToFriend){
			shareScene = 0;
		}else{
			shareScene = 1;
		}
	}
	
	/**
	 * The type followed by the current time in milliseconds: type img at 12345 ms gives img12345,
	 * and a null type gives just 12345. WeChatWebpageThumbTask uses it too.
	 */
	final String buildTransactionId(String type){
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
	
	@Override
	public void a(com.tencent.mm.sdk.openapi.a_2 req) {
	}

	@Override
	public void a(com.tencent.mm.sdk.openapi.b resp) {
		// Code 0 gives result 0 with message 0; -2 and -4 give result 1 with messages 2 and 3; any
		// other code gives -1 with message 1. Nothing is reported when no listener is set.
		int result = 0;
		String	msg = null;
		switch(resp.bpk) {
		case -4:
			msg = ShareStrings.getStr(3);
			result = 1;
			break;
		case -2:
			msg = ShareStrings.getStr(2);
			result = 1;
			break;
		case 0:
			msg = ShareStrings.getStr(0);
			break;
		default:
			msg = ShareStrings.getStr(1);
			result = -1;
			break;
		}
		if(listener != null){
			listener.onResult(result, msg);
		}
	}

	/**
	 * A null path reports 1 at once; an http path is handled on a new thread by ImageShareTask; a
	 * local path must exist, and is sent with a 150x150 thumbnail.
	 */
	public void shareImage(String pathOfImage, String description) {
		if (pathOfImage == null) {
			reportResult(1, "图片地址为空");
			return;
		} else if (pathOfImage.startsWith("http")) {
			Thread imgTask = new Thread(new ImageShareTask(this,pathOfImage,description));
			imgTask.start();
		} else {
			File file = new File(pathOfImage);
			if (!file.exists()) {
				reportResult(1, "文件不存在");
				return;
			}
			WXImageObject imageObj = new WXImageObject();
			imageObj.setImagePath(pathOfImage);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObj;
			msg.title = description;
			try {
				Bitmap bmp = BitmapFactory.decodeFile(pathOfImage);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
						true);
				// The full-size bitmap is recycled right after scaling, because only the thumbnail
				// is kept in the message.
				bmp.recycle();
				msg.thumbData = com.tencent.mm.sdk.platformtools.o.a(thumbBmp, true);
			} catch (Exception e) {
				e.printStackTrace();
				reportResult(1, ShareStrings.getStr(1));
			}

			com.tencent.mm.sdk.openapi.j req = new com.tencent.mm.sdk.openapi.j();
			req.bpj = buildTransactionId("img");
			req.bqu = msg;
			req.aip = shareScene;

			wxApi.b(req);
		}
	}

	/**
	 * The text fills both the text object and the message description; no null or empty check is
	 * made.
	 */
	public void shareText(String text) {
		
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        com.tencent.mm.sdk.openapi.j req = new com.tencent.mm.sdk.openapi.j();
        req.bpj = buildTransactionId("text");
        req.bqu = msg;
        req.aip = shareScene;

        wxApi.b(req);
	}
	
	/**
     * 判断是否安装了微信
     * */
    public boolean isWXAppInstalled() {
        return wxApi.pk();
    }
	
	/**
	 * An empty URL reports 1. Without a thumbnail the page is sent as is. An http thumbnail is
	 * fetched on a new thread by WeChatWebpageThumbTask. Otherwise the local file is scaled to
	 * 150x150, as in shareImage.
	 */
	public void shareWebpage(String description, String webpageUrl, String thumbPath){
		if(webpageUrl == null || webpageUrl.equals("")){
			reportResult(1, "链接地址为空");
		}else{
			if(thumbPath == null || thumbPath.equals("")){
				WXWebpageObject webpage = new WXWebpageObject();
			    webpage.webpageUrl = webpageUrl;
			    WXMediaMessage msg = new WXMediaMessage(webpage);
			    msg.title = description;
			    msg.description = description;
	
			    com.tencent.mm.sdk.openapi.j req = new com.tencent.mm.sdk.openapi.j();
			    req.bpj = buildTransactionId("webpage");
			    req.bqu = msg;
			    req.aip = shareScene;
			    wxApi.b(req);
			}else if(thumbPath.startsWith("http")){
				Thread imgTask = new Thread(new WeChatWebpageThumbTask(this,webpageUrl,description,thumbPath));
				imgTask.start();
			}else{
				WXWebpageObject webpage = new WXWebpageObject();
			    webpage.webpageUrl = webpageUrl;
			    WXMediaMessage msg = new WXMediaMessage(webpage);
			    msg.title = description;
			    msg.description = description;
			    try {
					Bitmap bmp = BitmapFactory.decodeFile(thumbPath);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
							true);
					bmp.recycle();
					msg.thumbData = com.tencent.mm.sdk.platformtools.o.a(thumbBmp, true);
				} catch (Exception e) {
					e.printStackTrace();
					reportResult(1, ShareStrings.getStr(1));
				}
	
			    com.tencent.mm.sdk.openapi.j req = new com.tencent.mm.sdk.openapi.j();
			    req.bpj = buildTransactionId("webpage");
			    req.bqu = msg;
			    req.aip = shareScene;
			    wxApi.b(req);
			}
		}
	}
}
