/*
 * Keeps a Weibo token in the preferences file com_weibo_sdk_android under keys uid, access_token
 * and expires_in. saveToken writes these keys, loadToken rebuilds a token from them, and
 * clearToken wipes the file.
 */
package cn.velvinor.service.sharemgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class WeiboTokenStore {
	
	/**
	 * A null context or token is ignored and nothing is written.
	 */
	public static void saveToken(Context context, com.sina.weibo.sdk.a.a_2 authToken){
        if (context == null || authToken == null) {
            return ;
        }
        
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.putString("uid", authToken.FB());
        editor.putString("access_token", authToken.getToken());
        editor.putLong("expires_in", authToken.FC());
        editor.commit();
    }
    
    /**
     * Never returns null for a non-null context: with nothing saved, the token is built from "",
     * "" and 0, so callers must inspect its values to tell whether one was stored.
     */
    public static com.sina.weibo.sdk.a.a_2 loadToken(Context context){
        if (context == null) {
            return null;
        }
        
        com.sina.weibo.sdk.a.a_2 token = new com.sina.weibo.sdk.a.a_2();
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.lP(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.Z(pref.getLong("expires_in", 0));
        
        return token;
    }
    
    /**
     * Removes every key in that file, not only the three that saveToken writes.
     */
    public static void clearToken(Context context){
        if (context == null) {
            return ;
        }
        
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
