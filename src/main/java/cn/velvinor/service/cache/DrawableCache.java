/*
 * Keeps drawables by URI in an access-ordered LruMap of at most 32 entries, whose evictions LruMap
 * moves into softCache as soft references; also builds bundled-resource URIs and cache file names.
 */
package cn.velvinor.service.cache;

import android.graphics.drawable.Drawable;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DrawableCache {
    public static DrawableCache instance = null;
    private static HashMap memoryCache = new LruMap(16, 0.75f, true);
    static ConcurrentHashMap softCache = new ConcurrentHashMap(16);

    public static void removeDrawable(String uri) {
        if (DrawableCache.memoryCache == null)
            return;
        Drawable drawable = null;
        // A URI found in memory is removed there and the method returns without checking
        // softCache.
        synchronized (memoryCache) {
            drawable = (Drawable) DrawableCache.memoryCache.get(uri);
            if (drawable != null) {
                DrawableCache.memoryCache.remove(uri);
                return;
            }
        }
        SoftReference softReference = (SoftReference) DrawableCache.softCache.get(uri);
        if (softReference != null) {
            DrawableCache.softCache.remove(uri);
        }
    }

    /**
     * 内置图片uri
     */
    public static String getDrawableUri(String id) {
        // Null or empty id gives null; otherwise the scheme is followed by the resource id, which
        // Android returns as 0 when no drawable has that name.
        return id == null || id.equals("") ? null : "drawable://" + ReadingJoyApp.app.getResources().getIdentifier(id, "drawable", ReadingJoyApp.app.getPackageName());
    }

    /**
     * 返回文件名
     */
    public static String getFileName(String uri) {
        if (uri == null) {
            return uri;
        } else if (uri.startsWith("http://")) {
            return FileUtils.getMD5String(uri);
        } else {
            return uri;
        }
    }

}
