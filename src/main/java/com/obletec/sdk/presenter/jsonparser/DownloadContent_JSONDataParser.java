package com.obletec.sdk.presenter.jsonparser;

import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.presenter.model.downloadContentInfo;

import org.json.JSONException;

/**
 * 描述：downloadContent 结果解析类
 */
public class DownloadContent_JSONDataParser extends JSONObjectParser
{
    public DownloadContent_JSONDataParser(String jsonStr) throws JSONException
    {
        super(jsonStr);
    }

    public downloadContentInfo getDownloadContentInfo()
    {
        downloadContentInfo info = new downloadContentInfo();
        info.setTransactionId(getStringByJsonKey("transactionId"));
        info.setUrl(getStringByJsonKey("url"));
        // size is read as a long, so a file over 2 GB still fits. The other three fields are
        // strings.
        info.setSize(getLongByJsonkey("size"));
        info.setMimeType(getStringByJsonKey("mimeType"));
        return info;
    }
}
