package cn.velvinor.service.dulmgr.util;

import android.content.Context;

/**
 * 按名字取宿主应用的资源编号, 找不到时为 0
 */
public class ResourceUtil {

	public static int getId(Context context, String name) {
		// Looks the name up at run time in the host package's resources, so renaming a resource
		// breaks the lookup silently.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
}
