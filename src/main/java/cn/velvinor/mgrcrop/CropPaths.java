/*
 * Builds a timestamp-named temp crop path under the cover cache's croptemp folder.
 */
package cn.velvinor.mgrcrop;

import cn.velvinor.app.BookManager;

public class CropPaths {
	public static final String newTempCropPath() {
		return BookManager.coverCacheDir + "croptemp/"
				+ System.currentTimeMillis() + ".temp";
	}

}
