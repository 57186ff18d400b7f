/*
 * Shares text or an image to Tencent Weibo, authorizing through a separate WebView activity and
 * keeping the authorization as a serialized object in a private file. onCreate builds a fresh
 * token from the extras. If a saved token loads and authorizeMode is off, it starts a text or
 * image task at once; otherwise it starts authorization (init). onActivityResult stores a newly
 * granted token and continues the same way. Results are posted through postResult onto the
 * handler, where TXResultRunnable restarts authorization once if a restored token failed.
 */
package cn.velvinor.service.sharemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 腾讯微博分享Activity<br>
 * 授权成功后，会把授权信息序列化保存到文件txwb_oauth<br>
 * @see ShareTXWBActivity<br>
 * @see ShareSinaWBActivity<br>
 * @see ShareRRActivity<br>
 * 后续分享不会通过WebView跳转，使用保存的授权信息直接分享<br>
 */
public class ShareTXWBActivity extends Activity {
	/**
	 * Starts as the fresh token built in onCreate and handed to the authorize activity; it is
	 * replaced by the token loaded from file or returned by that activity.
	 */
	com.tencent.weibo.f.a_2 oauthToken;
	private String appId;
	private String appSecret;
	private String redirectUri;
	private boolean authorizeMode;
	/**
	 * Static and recreated in each onCreate on the main thread, so postResult runs
	 * TXResultRunnable there whichever thread calls it.
	 */
	private static Handler handler;
	/**
	 * True only while sharing with a token read from file; TXResultRunnable uses it to decide
	 * whether a failure restarts authorization.
	 */
	boolean tokenRestored;
	String shareText;
	/**
	 * Null selects publishText; any other value selects publishImage.
	 */
	String imagePath;

	
	private void publishText(com.tencent.weibo.a.c	api){
		TencentTextActivityTask pat = new TencentTextActivityTask(ShareTXWBActivity.this, api);
		pat.start();
	}
	
	/**
	 * A write error is only printed, so on the next launch loading fails and authorization runs
	 * again.
	 */
	private void saveOAuthToken(com.tencent.weibo.f.a_2 token) {

		try {
		    FileOutputStream fos = openFileOutput("txwb_oauth", Context.MODE_PRIVATE);
		    ObjectOutputStream oos = new ObjectOutputStream(fos);
		    oos.writeObject(token);
		    oos.close();
		    fos.close();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	private void publishImage(com.tencent.weibo.a.c	api){
		TencentImageActivityTask pat = new TencentImageActivityTask(ShareTXWBActivity.this, api);
		pat.start();
	}
	
	/**
	 * Clears tokenRestored first, so a failure after this new authorization is reported instead of
	 * coming back here; request code 1 is the one onActivityResult matches.
	 */
	final void init(){
		tokenRestored = false;
		Intent intent = new Intent(ShareTXWBActivity.this, com.tencent.weibo.webview.OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oauthToken);
		ShareTXWBActivity.this.startActivityForResult(intent, 1);
	}
	
	final void postResult(int result, String msg){
		ShareTXWBActivity.handler.post(new TXResultRunnable(this, result,msg));
	}
	
	/**
	 * Any failure, such as a missing file on first use or an unreadable object, returns null.
	 */
	private com.tencent.weibo.f.a_2	loadOAuthToken(){
		com.tencent.weibo.f.a_2	oauth = null;
		try {   
            // 从文件中读取保存的授权信息
            FileInputStream fis = this.openFileInput("txwb_oauth");
            ObjectInputStream ois = new ObjectInputStream(fis);
            oauth = (com.tencent.weibo.f.a_2)ois.readObject();
            ois.close();   
            fis.close();
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
		return oauth;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Only result code 2 has the oauth extra read from it; any other result code or request
		// code just finishes.
		if(requestCode == 1){
            if (resultCode == 2) {
            	oauthToken = (com.tencent.weibo.f.a_2) data.getExtras().getSerializable("oauth");
                saveOAuthToken(oauthToken);
                // In authorizeMode, result 1 with message 14 is posted; tokenRestored is false
                // here, so the runnable reports it rather than authorizing again.
                if(authorizeMode){
                	postResult(1,ShareStrings.getStr(14));
					ShareTXWBActivity.this.finish();
				}else{
					com.tencent.weibo.a.c api = new com.tencent.weibo.a.c("2.a");
	                if(imagePath == null){
	                	publishText(api);
	                }else{
	                	publishImage(api);
	                }
				}
            }else{
	        	// 授权未完成，直接结束
	        	ShareTXWBActivity.this.finish();
            } 
        }else{
        	ShareTXWBActivity.this.finish();
        }	        
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent	intent = getIntent();
      Bundle bundle = intent.getExtras();
      appId = bundle.getString("id");
      appSecret = bundle.getString("secret");
      redirectUri = bundle.getString("redirectUri");
      authorizeMode = bundle.getBoolean("authorize",false);
      shareText = bundle.getString("context");
      imagePath = bundle.getString("image");
      // appId and appSecret are passed to it through mc and md; this instance is the one init
      // hands over when no saved token can be used.
      oauthToken = new com.tencent.weibo.f.a_2(redirectUri);

      oauthToken.mc(appId);
      oauthToken.md(appSecret);
      
      ShareTXWBActivity.handler = new Handler();

      
      com.tencent.weibo.f.a_2 oauth = loadOAuthToken();
	  
	  // A loaded token skips the WebView, and tokenRestored lets a failed share fall back to init
	  // through TXResultRunnable.
	  if(oauth == null || authorizeMode){
	  	init();
	  }else{
		  tokenRestored = true;
		  oauthToken = oauth;
		  com.tencent.weibo.a.c api = new com.tencent.weibo.a.c("2.a");
	      if(imagePath == null){
	    	  publishText(api);
	      }else{
	    	  publishImage(api);
	      }
	  }
	}
	
	/**
	 * Returns the first non-loopback address in the order the system lists interfaces and
	 * addresses, which may be IPv4 or IPv6; returns null if there is none or on SocketException.
	 */
	public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) { return inetAddress
                            .getHostAddress().toString(); }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;

    }
}
