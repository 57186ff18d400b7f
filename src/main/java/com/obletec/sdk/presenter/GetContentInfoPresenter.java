/*
 * Handles the reply to the book-detail request. When the status parses to 0 and the JSON body is
 * non-empty, ContentInfo_JSONDataParser builds a ContentInfo, which is stored under "contentInfo"
 * in a copy of the caller's extras. Whatever the outcome, a single Message then goes to the UI
 * handler with the status in arg1 and what set to 76. An empty or non-numeric status becomes -1
 * and skips parsing.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;
import com.obletec.sdk.presenter.jsonparser.ContentInfo_JSONDataParser;
import com.obletec.sdk.presenter.model.ContentInfo;

import org.json.JSONException;

/**
 * 描述：
 * <ul>
 * <li>Description: 获取书籍详情信息的功能类</li>
 * </ul>
 */
public class GetContentInfoPresenter extends AbsPresenter
{

    /**
     * constructor
     * 
     * @param c context
     * @param callback
     */
    public GetContentInfoPresenter(Context c, Handler callback)
    {
        super(c, callback);
    }

    /**
     * 获取网络访问方法
     */
    @Override
    protected Action getReqName()
    {
        return Action.getContentInfo;
    }

    /**
     * Network callback method
     * 
     * @param errorId 请求状态信息
     * @param extras 其他信息
     */
    @Override
    public void onResponse(String errorId, Bundle extras)
    {
        Message msg = Message.obtain();
        int errorIdInt = -1;
        if (!TextUtils.isEmpty(errorId))
        {
            try
            {
                errorIdInt = Integer.parseInt(errorId);
            }
            catch (NumberFormatException e)
            {
            }
        }
        Bundle data = null;
        if (extras == null)
        {
            data = new Bundle();
        }
        else
        {
            // Cloning keeps the keys added here out of the caller's own Bundle.
            data = (Bundle) extras.clone();
        }
        // this is the json data returned by HttpService client
        super.mJsonStr = getJSONObject();
        if (!TextUtils.isEmpty(super.mJsonStr))
        {
            switch (errorIdInt)
            {
            case 0:
                // Starts null so that a parse failure still reaches the put below, leaving a
                // contentInfo key whose value is null rather than no key at all. Receivers must
                // check for null even when the status is 0.
                ContentInfo contentInfo = null;
                try
                {
                    ContentInfo_JSONDataParser parser = new ContentInfo_JSONDataParser(super.mJsonStr);
                    contentInfo = parser.getContentInfo();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                data.putSerializable("contentInfo", contentInfo);
                break;
            default:
                break;
            }
        }
        msg.setData(data);
        msg.arg1 = errorIdInt;
        msg.what = 76;
        mUIHandler.sendMessage(msg);
    }

}
