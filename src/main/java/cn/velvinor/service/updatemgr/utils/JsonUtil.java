package cn.velvinor.service.updatemgr.utils;

import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.bean.PatchAdatper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Patch to and from JSON through PatchAdatper.
 */
public class JsonUtil {
	private static Gson gson() {
		return new GsonBuilder().registerTypeAdapter(Patch.class, new PatchAdatper()).create();
	}

	public static String objectToJson(Patch patch) {
		return gson().toJson(patch, Patch.class);
	}

	/** null when the text is no patch. */
	public static Patch getPatch(String json) {
		try {
			return gson().fromJson(json, Patch.class);
		} catch (Exception e) {
			return null;
		}
	}
}
