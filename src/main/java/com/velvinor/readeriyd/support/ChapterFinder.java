/*
 * Static helpers for the reader: unit conversion from display metrics, mapping between a running
 * book offset and a chapter in a Chapter list, checking that a page still has a live bitmap, and
 * shortening file names for display.
 */
package com.velvinor.readeriyd.support;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.velvinor.readeriyd.Chapter;
import com.velvinor.readeriyd.pagination.ChapterEntry;
import com.velvinor.readeriyd.pagination.ChapterInfo2;
import com.velvinor.readeriyd.pagecache.PageData;

import java.util.List;

/**
 * 章节查找
 */
public class ChapterFinder {

	/**
	 * 把sp单位的数字转换成pixel
	 */
	public static float spToPixels(Activity activity, float sp) {
		DisplayMetrics dm = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
        return sp*dm.scaledDensity;
    }
	
	/**
	 * 查找章节列表中序号为pos的章节
	 */
    public static ChapterInfo2 findChapter(long position, int pos,
			List chapters) {
		if (chapters == null) {
			return null;
		}
		// position is reduced by each earlier chapter's startPos. For example, startPos values 100
		// and 200 with pos 2 and position 350 give length 50. Returns null when pos is past the
		// end of the list.
		int i = 0;
		for (Object e : chapters) {
			Chapter c = (Chapter) e;
			if (i == pos) {
				ChapterInfo2 info = new ChapterInfo2();
				info.name = c.path;
				info.length = position;
				return info;
			}
			position -= c.startPos;
			i++;
		}
		return null;
	}
    
    /**
	 * 查找路径为path的章节，返回其序号和偏移
	 */
	public static ChapterEntry findChapter(long position, String path,
			List chapters) {
		if (chapters == null) {
			return null;
		}
		try {
			// p sums the startPos of the chapters before the match, so startPos values 100 and 200
			// with a match at index 2 give id 2 and offset 300 + position. A failed cast or a null
			// chapter path ends in the catch and returns null.
			long p = 0;
			int i = 0;
			for (Object e : chapters) {
				Chapter ce = (Chapter) e;
				if (ce.path.equals(path)) {
					ChapterEntry entry = new ChapterEntry();
					entry.id = i;
					entry.offset = p + position;
					return entry;
				}
				p += ce.startPos;
				i++;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 判断页面是否准备完毕
	 */
	public static boolean hasPage(PageData item) {
		return item != null && item.getBitmap() != null && !item.getBitmap().isRecycled();
	}
    
	/**
	 * 把dp单位的数字转换成pixel
	 */
    public static float dpToPx(Activity activity, float dp) {
		DisplayMetrics dm = new DisplayMetrics();  
		float scale = dm.density;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dp*dm.density;
    }

	/**
	 * Takes the text between the last '/' before the last '.' and that dot, cut to 20 chars plus
	 * "...". For example, "/sd/books/story.txt" gives "story". When no '/' lies after index 0, the
	 * whole url is returned unchanged.
	 */
	public static String getFileName(String url) {
		int ldot = url.lastIndexOf('.');
		if (ldot < 0) {
			ldot = url.length();
		}
		int lsep = url.lastIndexOf('/', ldot);
		String name = url;
		if (lsep > 0) {
			name = url.substring(lsep + 1, ldot);
			if (name.length() > 20) {
				name = name.substring(0, 20) + "...";
			}
		}
		return name;
	}
	
}
