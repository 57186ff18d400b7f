/*
 * Loads cover bitmaps, keeping up to 50 decoded images in memory and reading misses from files
 * under the cover cache directory. getInstance must be called first, because it creates the shared
 * Vector and the placeholder image that the instance methods rely on. getBitmap checks the
 * in-memory list through getCached, then decodes the file named by getFileName and stores it with
 * putCache. The list is kept in use order: hits move to the end, and when it is full the entry at
 * index 0 is recycled and dropped. The static decode helpers work without the cache.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.CustomToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

public class BitmapCache {
   
	// 内存缓存中最多保存的图片数
	static int maxSize=50;
	static BitmapCache instance;
	// 内存中的Bitmap
	static Vector cache;
	
	Context context;
	
	
	static Bitmap placeholderBitmap;			// 默认图片	
	static HashMap loadingMap = new HashMap();
	

	private BitmapCache(Context context) {
		this.context = context;
		// Creates the cover cache directory when the single instance is built; mkdir makes only
		// the last level, so its parent must already exist.
		new File(BookManager.coverCacheDir).mkdir();
	}
	
	
	public static Bitmap loadBitmap(String fileName) {
		// Zero width and height leave the bounds from the first pass untouched, so the file
		// decodes at its stored size.
		return decodeSampled(fileName, 0, 0);
	}
	
	// 根据尺寸读取图片，节约内存
	    	
	public static Bitmap decodeSampled(String fileName, int width, int height) {
		
		Bitmap bitmap = null;
		File file = new File(fileName);
		// A missing file returns null without calling the decoder.
		if (!file.exists()) return bitmap;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
		    // 设置为true，可以只解析边界，而不申请内存存放Bitmap
		    options.inJustDecodeBounds = true;
		    // 由于这里的bitmap是null，所以我们会得到null
		    bitmap = BitmapFactory.decodeFile(fileName, options);
		    
		    // Positive sizes overwrite the bounds read by the first pass; zero or negative values
		    // keep them.
		    if(width > 0)
		    	options.outWidth = width;
		    if (height > 0)
		    	options.outHeight = height;
		    options.inJustDecodeBounds = false;
		    // 要节约内存，注意一下两个参数的配置
		    options.inPreferredConfig = Bitmap.Config.ARGB_4444;    // 默认是Bitmap.Config.ARGB_8888
		    options.inPurgeable = true;      												
		    options.inInputShareable = true;  												
		    bitmap = BitmapFactory.decodeFile(fileName, options);
		} catch (OutOfMemoryError e) {

		}
		
		// After an OutOfMemoryError, bitmap still holds the null from the bounds-only pass, so
		// callers get null.
		return bitmap;
	}
	
	
	private void putCache(String fileName, Bitmap bitmap) {	
		// Below 50 entries the new pair is appended; otherwise the oldest entry at index 0 is
		// recycled and removed first, so with 50 entries the 51st put still leaves 50.
		if (cache.size() < maxSize) {			
			
			CacheEntry entry = new CacheEntry(this);
			entry.key = fileName;
			entry.bitmap = bitmap;
			
			cache.add(entry);
		}
		else {
			
			// 首先从缓存中删除第一个
			CacheEntry entry = (CacheEntry)cache.firstElement();
			// Recycling releases the evicted bitmap's pixels, so that bitmap can't be drawn
			// afterwards.
			if (entry.bitmap != null)
				entry.bitmap.recycle();
			entry.bitmap = null;
			cache.remove(0);

			entry = new CacheEntry(this);
			entry.key = fileName;
			entry.bitmap = bitmap;
			
			cache.add(entry);
		}
	}
	
	

	private Bitmap getCached(String fileName) {

		CacheEntry entry = null;
		int i;
		
		// 在内存缓存中查找
		for (i = 0; i < cache.size(); i ++) {
			entry = (CacheEntry)cache.elementAt(i);
			if (entry.key.equals(fileName)) {
				// 找到该图片，将其移到末尾（最近使用）
				entry = (CacheEntry)cache.elementAt(i);
				cache.remove(i);			
				cache.add(entry);
				return entry.bitmap;
			}
		}
		
		return null;
	}	

	// 读取默认图片
	public static Bitmap decodeRawResource(Context context, final int resid) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 drops alpha and uses two bytes per pixel for the placeholder.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;	// 默认是Bitmap.Config.ARGB_8888
		opt.inPurgeable = true;      												
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resid), null, opt);
	}
	
	/**
	 * Check whether we are connected to wifi.
	 * @return If the active network is available and is wifi, returns true.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni == null || !ni.isAvailable()) return false;
	    return ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private boolean canLoadImage() {
		// Images may load on wifi, or on any network when the cloud setting does not mark the
		// feature disabled.
		return isWifiConnected()
				|| !new CloudSettingsManager(context).isFeatureDisabled();
	}

	public static BitmapCache getInstance(Context context) {
		// Only the first call builds anything: its context is kept, and cache and
		// placeholderBitmap are set only here, which putCache and getCached depend on.
		if (instance == null) {
			instance = new BitmapCache(context);
			cache = new Vector(maxSize);
			placeholderBitmap = decodeRawResource(context, BookManager.getDefaultCoverResId());
		}
		return instance;
	}

	public boolean isCachedOrAllowed(String pUrl) {
		// When loading is not allowed this reports true without looking on disk; otherwise it is
		// true only if the cover file for the URL exists.
		if (!canLoadImage()) {
			return true;
		}
		String cacheFilePath = BookManager.coverCacheDir + getFileName(pUrl);
		File file = new File(cacheFilePath);
		return file.exists();
	}

	// 根据URL返回Bitmap
	public synchronized Bitmap getBitmap(String url) {
		
		if (url == null) return null;
		
		// 首先到Cache里面找一找，是不是已经读取过了
		Bitmap bitmap = getCached(url);			
		if (bitmap != null) return bitmap;

		// 从磁盘缓存文件中读取
		String fileName = BookManager.coverCacheDir + getFileName(url);
		File file = new File(fileName);
		if (!file.exists())
			return bitmap;
		
		// 用流直接解析
		InputStream in = null;
		byte[] bytes = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from available() and filled by one read call before the bytes
			// are decoded.
			bytes = new byte[in.available()];
			in.read(bytes);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			in.close();
			// 将图片放到缓存当中
			putCache(url, bitmap);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any other exception is printed, and whatever bitmap was decoded so far is returned.
			return bitmap;
		}
		catch (OutOfMemoryError e) {
			// 内存不足，提示后退出
			System.gc();
			CustomToast.makeTextFromRes(R.string.str_imagecache_resource, Toast.LENGTH_SHORT).show();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
			return bitmap;
		}
	
		return bitmap;
	}	
	
	public String getFileName(String url) {
		String fileName = null;
		if (url == null) {
			return fileName;
		}
		
		// 如果是网络地址，则用MD5编码作为文件名
		if (url.startsWith("http://")) {
			fileName = FileUtils.getMD5String(url);
		}
		else
			fileName = url;
		
		return fileName;
	}
}
