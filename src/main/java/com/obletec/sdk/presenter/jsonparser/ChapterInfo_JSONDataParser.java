package com.obletec.sdk.presenter.jsonparser;

import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.presenter.model.ChapterInfo;

import org.json.JSONException;

/**
 * 描述：章节详细信息解析类
 */
public class ChapterInfo_JSONDataParser extends JSONObjectParser
{
    public ChapterInfo_JSONDataParser(String jsonStr) throws JSONException
    {
        super(jsonStr);
    }

    /**
     * Fills one ChapterInfo setter per JSON key. orderNum and type are read as ints and the other
     * fields as strings, so the server's key names must match these literals exactly.
     */
    public ChapterInfo getChapterinfo()
    {
        ChapterInfo info = new ChapterInfo();
        info.setChapterID(getStringByJsonKey("chapterID"));
        info.setChapterName(getStringByJsonKey("chapterName"));
        info.setOrderNum(getIntByJsonKey("orderNum"));
        info.setNextChapterId(getStringByJsonKey("nextChapterId"));
        info.setNextChapterName(getStringByJsonKey("nextChapterName"));
        info.setPreviousChapterId(getStringByJsonKey("previousChapterId"));
        info.setPreviousChapterName(getStringByJsonKey("previousChapterName"));
        info.setVolumnID(getStringByJsonKey("volumnID"));
        info.setVolumnName(getStringByJsonKey("volumnName"));
        info.setType(getIntByJsonKey("type"));
        info.setPageContent(getStringByJsonKey("pageContent"));
        return info;
    }
}
