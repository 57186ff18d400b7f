/*
 * Turns a favorites sync response into FavoriteData records and stores them through KnowledgeSync,
 * then saves the server version and reports the result to a Handler. parseFavorites sets
 * serverVersion as a side effect, so the save must follow it. handleFavoriteResponse saves on the
 * calling thread, while syncFavorites keeps the caller's Handler and saves on a
 * FavoriteSaveThread. The outcome is sent as what 999, with arg1 1 on success or 2 on failure.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.provider.book.KnowledgeSync;
import cn.velvinor.provider.favorite.FavoriteData;

public class FavoriteSync {

	private Context mContext = null;
	/**
	 * Set only by syncFavorites; while it is null, sendSaveResult sends nothing.
	 */
	private Handler uiHandler = null;

	/**
	 * Written by parseFavorites from serSynVersion and read by the save that follows.
	 */
	private int serverVersion;
	/**
	 * A response whose flag equals this value carries nothing to save.
	 */
	private final int initialFlag = 0;

	public FavoriteSync (Context mContext) {
		this.mContext = mContext;
	}

	private void startSaveThread(ArrayList array, int version) {
		new FavoriteSaveThread(this, array, version).start();
	}

	/**
	 * Returns an empty list for null or empty input, or when the flag equals initialFlag. Returns
	 * null when the JSON fails to parse or lacks a required key, so callers can tell no data from
	 * bad data.
	 */
	private ArrayList parseFavorites(String data) {
		ArrayList ret = new ArrayList();

        if (data == null || data.contentEquals("")) {
            return ret;
        }

        try {
            JSONObject json = new JSONObject(data);

            if (json.getInt("flag") == initialFlag) {
                return ret;
            }

            serverVersion = json.getInt("serSynVersion");
            JSONArray collections = json.getJSONArray("collections");

            for (int i = 0; i < collections.length(); i++) {
                FavoriteData info = new FavoriteData();

                JSONObject item = collections.getJSONObject(i);

                info.favoriteId = item.getString("id");
                info.content = item.getString("content");
                info.userId = item.getString("userId");
                info.imageUrl = item.getString("imgUrl");
                info.epubUrl = item.getString("epubUrl");
                info.sourceUrl = item.getString("sourceUrl");
                info.publish = item.getInt("publish");
                info.open = item.getInt("open");
                info.userLogo = item.getString("userLogo");
                info.nickName = item.getString("nickName");
                info.cdate = item.getString("cdate");
                info.title = item.getString("title");
                info.richText = item.getString("richText");

                // Replaces any null string field with an empty string, so stored records never
                // hold null in these fields.
                info.favoriteId = (info.favoriteId == null) ? "" : info.favoriteId;
                info.content = (info.content == null) ? "" : info.content;
                info.userId = (info.userId == null) ? "" : info.userId;
                info.imageUrl = (info.imageUrl == null) ? "" : info.imageUrl;
                info.epubUrl = (info.epubUrl == null) ? "" : info.epubUrl;
                info.sourceUrl = (info.sourceUrl == null) ? "" : info.sourceUrl;
                info.userLogo = (info.userLogo == null) ? "" : info.userLogo;
                info.nickName = (info.nickName == null) ? "" : info.nickName;
                info.cdate = (info.cdate == null) ? "" : info.cdate;
                info.title = (info.title == null) ? "" : info.title;
                info.richText = (info.richText == null) ? "" : info.richText;

                // action is optional: a missing key is caught here, and the check below turns a
                // missing or empty action into add.
                try {
                    info.action = item.getString("action");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (info.action == null || info.action.contentEquals("")) {
                    info.action = "add";
                }

                // Joins the sort names with commas; with no prior sort, names A then B give A,B.
                JSONArray array = item.getJSONArray("sortList");

                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj = array.getJSONObject(j);

                    String name = obj.getString("name");

                    if (info.sort != null && !info.sort.contentEquals("")) {
                        info.sort += "," + name;
                    } else {
                        info.sort = name;
                    }
                }

                info.sort = (info.sort == null) ? "" : info.sort;
                ret.add(info);
            }

            // Reached only after every entry has parsed, so a parse failure returns null before
            // the current user's records are touched.
            CloudDao.getInstance().deleteCurrentUserRecords();

            return ret;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
	}

	/**
	 * Saves the version under RssFavorite only when the sync succeeds, and reports the result
	 * either way.
	 */
	final boolean saveFavorites(ArrayList array, int version) {
		boolean synced = KnowledgeSync.getInstance().sync(array);

        if (true == synced) {
            CloudDao.getInstance().saveVersion(version, "RssFavorite");
        }

        sendSaveResult(synced);

		return synced;
	}

	private void sendSaveResult(boolean result) {
		if (uiHandler != null) {
			Message msg = uiHandler.obtainMessage();

			msg.what = 999;
			if (result) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 2;
			}
			msg.arg2 = 0;

			msg.sendToTarget();
		}
	}

	/**
	 * Saves on the calling thread with the serverVersion just set by parseFavorites. It does not
	 * change uiHandler, so results go to whatever Handler syncFavorites stored earlier.
	 */
	public void handleFavoriteResponse(String data) {
		if (data == null) {
			return;
		}

        ArrayList array = parseFavorites(data);
        if (array == null) {
            return ;
        }

        boolean synced = KnowledgeSync.getInstance().sync(array);
        if (true == synced) {
            CloudDao.getInstance().saveVersion(serverVersion, "RssFavorite");
        }

        sendSaveResult(synced);
	}

	// 结果通过参数hand返回，what等于999，arg1取值1成功，2失败
	public int syncFavorites(String data, Handler hand) {
        // Null input returns before the Handler is stored. The return value is always 0, so the
        // result arrives only through the Handler, and unparsable input sends no message.
        if (data == null) {
            return 0;
        }

		uiHandler = hand;

        ArrayList array = parseFavorites(data);
        if (array == null) {
            return 0;
        }

        // serverVersion is passed by value now, so a later parse on another call cannot change the
        // version this thread saves.
        startSaveThread(array, serverVersion);

		return 0;
	}

	Handler handler = new FavoriteSyncHandler(this);
}
