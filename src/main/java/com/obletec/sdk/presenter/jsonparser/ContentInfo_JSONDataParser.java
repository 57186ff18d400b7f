package com.obletec.sdk.presenter.jsonparser;

import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.presenter.model.ContentInfo;

import org.json.JSONException;

/**
 * 描述：内容（书籍）信息解析类
 */
public class ContentInfo_JSONDataParser extends JSONObjectParser
{
    public ContentInfo_JSONDataParser(String jsonStr) throws JSONException
    {
        super(jsonStr);
    }

    /**
     * Each JSON key maps onto the ContentInfo setter of the same name. isFinished and
     * freeChapterSize stay strings, and only totalChapterCount is read as an int.
     */
    public ContentInfo getContentInfo()
    {
        ContentInfo info = new ContentInfo();
        info.setContentID(getStringByJsonKey("contentID"));
        info.setContentName(getStringByJsonKey("contentName"));
        info.setContentType(getStringByJsonKey("contentType"));
        info.setAuthorID(getStringByJsonKey("authorID"));
        info.setAuthorName(getStringByJsonKey("authorName"));
        info.setDescription(getStringByJsonKey("description"));
        info.setLongDescription(getStringByJsonKey("longDescription"));
        info.setBigLogo(getStringByJsonKey("bigLogo"));
        info.setSmallLogo(getStringByJsonKey("smallLogo"));
        info.setChargeMode(getStringByJsonKey("chargeMode"));
        info.setChargeDesc(getStringByJsonKey("chargeDesc"));
        info.setIsFinished(getStringByJsonKey("isFinished"));
        info.setFreeChapterSize(getStringByJsonKey("freeChapterSize"));
        info.setTotalChapterCount(getIntByJsonKey("totalChapterCount"));
        return info;
    }
}
