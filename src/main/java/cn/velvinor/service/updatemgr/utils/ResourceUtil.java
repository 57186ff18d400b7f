/*
 * Resolves resource ids by name within the context's own package, one method per resource type.
 * Resources.getIdentifier returns 0 when no resource of that name and type exists, so callers
 * should treat 0 as not found.
 */
package cn.velvinor.service.updatemgr.utils;

import android.content.Context;

public class ResourceUtil {
	
	public static int getColorId(Context context, String name) {
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}

	/**
	 * MyNotificationManager uses this for app_icon; name lookup is slower than R constants, so
	 * cache results that are used often.
	 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
}
