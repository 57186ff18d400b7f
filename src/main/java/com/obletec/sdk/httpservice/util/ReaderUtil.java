/*
 * Static helpers for the HTTP service: building cache file paths, opening another package's shared
 * preferences, and reading a whole stream into a string.
 */
package com.obletec.sdk.httpservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.PhysicalStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReaderUtil {
    private static final String TAG = "ReaderUtil";

    /**
     * Joins the cache folder, reqId and an optional tag without adding a separator. For example,
     * reqId "42" with tag "img" gives folder+"42_img", and an empty tag gives folder+"42". A null
     * tag is not equal to "", so it adds "_null".
     */
    public static String getCachedFileName(String reqId, String tag) {
        String appCacheFolder = PhysicalStorage.getCachedFilePath();
        String filePathString;
        if ("".equals(tag)) {
            filePathString = appCacheFolder + reqId;
        } else {
            filePathString = appCacheFolder + reqId + "_" + tag;
        }

        NLog.i(TAG, "ReaderUtil cachedFilename=" + filePathString);
        return filePathString;
    }

    public static SharedPreferences getClientSharedPreferences() {
        SharedPreferences preferences = null;
        final String clientApkPackage = "com.obletec.bplusc";
        try {
            // Needs the context that MainService.onCreate sets through HttpUtils. If the package
            // is not installed, the catch leaves preferences null.
            Context hostContext = HttpUtils.getContext().createPackageContext(clientApkPackage, Context.CONTEXT_IGNORE_SECURITY);
            preferences = hostContext.getSharedPreferences("CMReader", Context.MODE_WORLD_READABLE);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return preferences;
    }
    
    /**
     * Reads the stream in 5 KB chunks until it ends. An IOException stops the read but keeps what
     * was read so far. The bytes are decoded with the default charset, and the stream is left open
     * for the caller.
     */
    public static String parseBookContentToGetJson(InputStream is) {
    	String jsonString ="";
    	ByteArrayOutputStream baos=new ByteArrayOutputStream();
    	byte[] buffer=new byte[1024*5];
    	try {
			int len;
			while((len=is.read(buffer))!=-1){
				baos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	jsonString=baos.toString();
    	NLog.i(TAG, "ReaderUtil jsonString=" + jsonString);
    	return jsonString;
    }
}
