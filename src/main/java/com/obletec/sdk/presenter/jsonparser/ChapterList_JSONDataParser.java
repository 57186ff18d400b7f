/*
 * Turns the chapter-list JSON into VolumeInfo objects, each holding the ChapterInfo entries of its
 * chapters array. It also exposes the total record count through the inherited getIntByJsonKey.
 * The JSON string is handed to JSONObjectParser at construction, so a malformed body fails there
 * with JSONException before either getter can be called.
 */
package com.obletec.sdk.presenter.jsonparser;

import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.VolumeInfo;
import com.obletec.sdk.util.NLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：com.obletec.sdk.presenter.jsonparser.ChapterList_JSONDataParser.java<br>
 * 描述：章节列表解析类
 * <ul>
 * <li>Description: chapterunit list fetching result dataparser</li>
 * </ul>
 */
public class ChapterList_JSONDataParser extends JSONObjectParser
{
    /**
     * 构造方法
     * 
     * @param jsonStr json字符串
     * @throws JSONException
     */
    public ChapterList_JSONDataParser(String jsonStr) throws JSONException
    {
        super(jsonStr);
    }

    /**
     * @return array list object
     */
    public ArrayList getChapterVolumns()
    {
        // Filled as parsing goes, so an exception part way through returns the volumes completed
        // before it, never null. For example, if the third volume lacks volumnName, two volumes
        // come back.
        ArrayList volumes = new ArrayList();
        try
        {
            // The top-level array key is spelled "volumns" and each volume's name key
            // "volumnName". A null result here yields an empty list.
            JSONArray volumnsArr = getJsonArray("volumns");
            if (volumnsArr != null)
            {
                for (int i = 0; i < volumnsArr.length(); ++i)
                {
                    VolumeInfo volume = new VolumeInfo();
                    JSONObject volumObj = volumnsArr.getJSONObject(i);
                    volume.setVolumeName(volumObj.getString("volumnName"));
                    List chapterlist = new ArrayList();
                    JSONArray chaptersArr = volumObj.getJSONArray("chapters");
                    if(chaptersArr != null)
                    {
                        for(int j=0; j<chaptersArr.length(); j++ )
                        {
                            JSONObject chapterObj = chaptersArr.getJSONObject(j);
                            ChapterInfo chapInfo = new ChapterInfo();
                            chapInfo.setChapterID(chapterObj.getString("chapterID"));
                            chapInfo.setChapterName(chapterObj.getString("chapterName"));
                            // getInt and getString throw when a key is missing or has the wrong
                            // type. That ends the whole outer loop, not just this chapter, and the
                            // partly built volume is not added.
                            chapInfo.setType(chapterObj.getInt("type"));
                            chapterlist.add(chapInfo);
                        }
                    }
                    volume.setChapterList(chapterlist);
                    volumes.add(volume);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            NLog.e("sdklog", "JSON parse error " + e.toString());
        }catch (Exception e)
        {
            e.printStackTrace();
            NLog.e("sdklog", "JSON parse error! _jsonStr = " + _jsonStr);
        }
        return volumes;
    }

    /**
     * @return int类型的记录统计数量
     */
    public int getTotalRecordCount()
    {
        // Reads the same key that GetChapterListPresenter reads directly through getIntByJsonKey.
        return getIntByJsonKey("totalRecordCount");
    }
}
