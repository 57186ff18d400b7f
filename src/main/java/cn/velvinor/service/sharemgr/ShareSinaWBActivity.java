/*
 * Shares text and/or an image through the installed Weibo client, or runs SSO authorization when
 * neither is given. onCreate reads the extras and builds weiboApi and authInfo. It then starts
 * authorization, or picks one of two message builders based on weiboApi.Fz(). Activity results are
 * forwarded to ssoHandler in onActivityResult. Intents arriving in onNewIntent go to weiboApi.a
 * together with this activity, which implements the a(baseResp) override.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

/**
 * 现在新浪微博支持sso了，不需要使用 WebView OAuth授权了。<br>
 * @see ShareTXWBActivity<br>
 * @see ShareSinaWBActivity<br>
 * @see ShareRRActivity<br>
 *
 */
public class ShareSinaWBActivity extends Activity implements com.sina.weibo.sdk.api.a.h{
	private String appKey;
	private String redirectUrl;
	private String scope;
	private String text;
	private String imagePath;
	
    /** 授权信息：appKey、回调地址和scope */
	com.sina.weibo.sdk.a.b authInfo;
    
    /**
     * Created only in startSsoAuthorize, so it stays null on share launches; that is why
     * onActivityResult checks it.
     */
    private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
    
    com.sina.weibo.sdk.api.a.i weiboApi;
    
    /**
     * This message has a single content field: an image object replaces the text object and
     * carries the text as its description, so when both are given only the image object is set.
     */
    private void shareViaLegacyApi(String text,String imagePath){
    	com.sina.weibo.sdk.api.h weiboMessage = new com.sina.weibo.sdk.api.h();
		if(text != null && !text.equals("")){
			TextObject textObject = new TextObject();
	    	textObject.text = text;
	    	weiboMessage.bpe = textObject;
		}
		if(imagePath != null && !imagePath.equals("")){
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = imagePath;
			imageObject.description = text;
	    	weiboMessage.bpe = imageObject;
		}
		com.sina.weibo.sdk.api.a.j request = new com.sina.weibo.sdk.api.a.j();
        // 用transaction唯一标识一个请求
		request.bpj = String.valueOf(System.currentTimeMillis());
		request.bpn = weiboMessage;
		weiboApi.a(request);
    }
    
    /**
     * This message has separate text and image fields, so both can be set at once.
     */
    private void shareViaNewApi(String text,String imagePath){
    	com.sina.weibo.sdk.api.i weiboMessage = new com.sina.weibo.sdk.api.i();
		if(text != null && !text.equals("")){
			TextObject textObject = new TextObject();
	    	textObject.text = text;
	    	weiboMessage.bpf = textObject;
		}
		if(imagePath != null && !imagePath.equals("")){
			ImageObject imageObject = new ImageObject();
			imageObject.imagePath = imagePath;
			imageObject.description = text;
	    	weiboMessage.bpg = imageObject;
		}
		com.sina.weibo.sdk.api.a.l request = new com.sina.weibo.sdk.api.a.l();
        // 用transaction唯一标识一个请求
		request.bpj = String.valueOf(System.currentTimeMillis());
		request.bpo = weiboMessage;
		weiboApi.a(request);
    }
    
    private void startSsoAuthorize(){
    	System.out.println("ssoAuthorize");
    	ssoHandler = new com.sina.weibo.sdk.a.a.a_2(this, authInfo);
        SinaAuthListener listener = new SinaAuthListener(ShareSinaWBActivity.this);
        ssoHandler.b(listener);
    }
    
    //---------------------------新接口回调--------------------
    
	@Override
	public void a(com.sina.weibo.sdk.api.a.e baseResp) {
		// Only logs: codes 0, 1 and 2 print the code's own labels, any other code prints no label,
		// and bpl is printed in every case.
		switch (baseResp.bpk) {
		case 0:
			System.out.println("ERR_OK");
			break;
		case 1:
			System.out.println("ERR_CANCEL");
			break;
		case 2:
			System.out.println("ERR_FAIL");
			break;
		}
		System.out.println(baseResp.bpl);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult");
    	/**
         * 发送请求到微博客户端程序后，回调该方法 把发送的 Intent 和对应的请求码传递给对应的 client 类即可
         */
        if (ssoHandler != null) {
        	ssoHandler.a(requestCode, resultCode, data);
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent	intent = getIntent();
		Bundle bundle = intent.getExtras();
		appKey = bundle.getString("appkey");
		redirectUrl = bundle.getString("redirectUrl");
		scope = bundle.getString("scope");
		text = bundle.getString("text");
		imagePath = bundle.getString("image");

		weiboApi = com.sina.weibo.sdk.api.a.r.ap(this, appKey);
		authInfo = new com.sina.weibo.sdk.a.b(this, appKey, redirectUrl, scope);
        // Neither text nor image means an authorize-only launch.
        if (text == null && imagePath == null) {
        	startSsoAuthorize();
        } else {
        	// When weiboApi.Fz() is at least 10351 the two-field message is built; otherwise the
        	// single-field one is used.
        	if(weiboApi.Fz() >= 10351){
        		shareViaNewApi(text,imagePath);
        	}else{
        		shareViaLegacyApi(text,imagePath);
        	}
        }
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从微博返回到当前应用时，把微博客户端返回的数据交给weiboApi处理
        boolean flag = weiboApi.a(intent, ShareSinaWBActivity.this);
        System.out.println("onNewIntent:"+flag);
    }
}
