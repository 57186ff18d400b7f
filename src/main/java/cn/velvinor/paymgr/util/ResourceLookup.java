/*
 * Finds resource ids by reflection on the app's generated R class. For example, type "style" and
 * name "DialogStyle" read the static field DialogStyle of <package>.R$style. Any failure logs the
 * missing name and yields 0.
 */
package cn.velvinor.paymgr.util;

import android.content.Context;

public class ResourceLookup {
	String mPackageName = null;
	
	public ResourceLookup(Context context) {
		mPackageName = context.getPackageName();
	}
	
	private int lookupResourceId(String type, String resourceName){
		int id = 0;
		try {
			// The field is static, so the argument passed to getInt is ignored.
			id = Class.forName(mPackageName + ".R$" + type).getField(resourceName).getInt(resourceName);
		} catch (Exception e) {
			Logger2.logError("missing:R." + type + "." + resourceName);
		}
		return id;
	}

	public int getStyleId(String resourceName) {
		return lookupResourceId("style", resourceName);
	}
}
