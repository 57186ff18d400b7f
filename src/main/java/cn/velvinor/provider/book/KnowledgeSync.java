/*
 * Mirrors a list of favorite records into the favorites table of a content provider, scoped to the
 * current user. sync walks the list and, for each record tagged add, updates the matching row or
 * inserts a new one, and for each record tagged del, deletes it, with rows matched on id plus
 * curUserId. toValues and toSyncValues turn a record into column values. The four row helpers all
 * go through the application's ContentResolver against KnowledgeUris.FAVORITE_URI, and getInstance
 * creates one shared instance on first use.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.favorite.FavoriteBase;
import cn.velvinor.provider.favorite.FavoriteData;
import cn.velvinor.provider.knowledge.KnowledgeUris;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;

public class KnowledgeSync  {
    private final int batchSize = 20;

    /**
     * Copies only fields that are set: null strings are left out, and publish and open are left
     * out when they equal -1, so an update with these values keeps those columns as stored;
     * extraText goes into the curUserId column, which ties a row to a user.
     */
    private ContentValues toValues(FavoriteBase f) {
        ContentValues values = new ContentValues();
        if (f.favoriteId != null)
            values.put("id", f.favoriteId);
        if (f.content != null)
            values.put("content", f.content);
        if (f.userId != null)
            values.put("userId", f.userId);
        if (f.cdate != null)
            values.put("cdate", f.cdate);
        if (f.nickName != null)
            values.put("nickName", f.nickName);
        if (f.sort != null)
            values.put("sort", f.sort);
        if (f.imageUrl != null)
            values.put("imgUrl", f.imageUrl);
        if (f.epubUrl != null)
            values.put("epubUrl", f.epubUrl);
        if (f.sourceUrl != null)
            values.put("sourceUrl", f.sourceUrl);
        if (f.publish != -1)
            values.put("publish", f.publish);
        if (f.open != -1)
            values.put("open", f.open);
        if (f.userLogo != null)
            values.put("userLogo", f.userLogo);
        if (f.richText != null)
            values.put("richText", f.richText);
        if (f.title != null)
            values.put("title", f.title);
        if (f.extraText != null)
            values.put("curUserId", f.extraText);
        if (f.packageSize != null)
            values.put("packageSize", f.packageSize);
        return values;
    }

    /**
     * Adds extraValue as the comments column on top of the base values.
     */
    private ContentValues toSyncValues(FavoriteData f) {
        ContentValues values = toValues(f);
        if (f.extraValue != null)
            values.put("comments", f.extraValue);
        return values;
    }

    private int updateRows(ContentValues values, String where,
                           String[] whereArgs) {
        return ReadingJoyApp.app.getContentResolver().update(
                KnowledgeUris.FAVORITE_URI, values, where, whereArgs);
    }

    private int deleteRows(String where, String[] whereArgs) {

        return ReadingJoyApp.app.getContentResolver().delete(
                KnowledgeUris.FAVORITE_URI, where, whereArgs);
    }

    private Cursor queryRows(String where, String[] whereArgs, String sortOrder) {
        return ReadingJoyApp.app.getContentResolver().query(
                KnowledgeUris.FAVORITE_URI, null, where, whereArgs, sortOrder);
    }

    private Uri insertRow(ContentValues values) {
        return ReadingJoyApp.app.getContentResolver().insert(
                KnowledgeUris.FAVORITE_URI, values);
    }

    private static KnowledgeSync instance;

    private KnowledgeSync() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static KnowledgeSync getInstance() {
        if (instance == null) {
            instance = new KnowledgeSync();
        }
        return instance;
    }

    /**
     * Elements are cast to FavoriteData because the list is untyped; a null list does nothing, and
     * false is returned in every case.
     */
    public boolean sync(ArrayList favDatas){
        if(favDatas != null) {
            for (int i = 0; i < favDatas.size(); i++) {
                FavoriteData data = (FavoriteData) favDatas.get(i);
                // Stamping the current user before building whereArgs makes the lookup and the
                // stored curUserId use that user, so the same favorite id can have one row per
                // user.
                data.extraText = UserPrefs.getUSER();
                String[] whereArgs = new String[] {data.favoriteId, data.extraText};
                // Actions other than add and del leave the table untouched.
                if ("add".contentEquals(data.action)) {
                    Cursor c = null;
                    try {
                        // An existing row for this id and user is updated in place; otherwise a
                        // new row is inserted.
                        c = queryRows("id =? and curUserId=?", whereArgs, null);
                        if (c != null && c.moveToNext()) {
                            updateRows(toSyncValues(data), "id=? and curUserId=?", whereArgs);
                            c.close();
                        } else {
                            insertRow(toSyncValues(data));
                        }
                    } catch (Exception e) {
                        // A failure on one record is printed and the loop continues with the next
                        // record.
                        e.printStackTrace();
                    }finally{

                        if(c != null)
                            c.close();
                    }
                } else if ("del".contentEquals(data.action)) {
                    deleteRows("id=? and curUserId=?", whereArgs);
                }
            }
        }
        return false;
    }
}
