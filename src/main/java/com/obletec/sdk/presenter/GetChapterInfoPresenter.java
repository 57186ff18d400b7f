/*
 * Handles the reply to the chapter-detail request named by getReqName. The status string is parsed
 * to an int. When that int is 0 and the JSON body is non-empty, the body is turned into a chapter
 * object stored under "chapterInfo". Whether or not parsing succeeds, the caller's handler
 * receives one Message carrying a copy of the extras, the status in arg1 and what set to 2. The
 * JSON text comes from getJSONObject and is kept in the inherited mJsonStr field before use.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;
import com.obletec.sdk.presenter.jsonparser.ChapterInfo_JSONDataParser;

import org.json.JSONException;

/**
 * 描述：
 * <ul>
 * <li>Description: 获取章节详细信息的功能</li>
 * </ul>
 */
public class GetChapterInfoPresenter extends AbsPresenter
{
    protected static final String TAG = "GetChapterInfoPresenter";

    /**
     * constructor
     * 
     * @param c context
     * @param callback
     */
    public GetChapterInfoPresenter(Context c, Handler callback)
    {
        super(c, callback);
    }

    /**
     * 获取网络访问方法
     */
    @Override
    public Action getReqName()
    {
        return Action.getChapterInfo;
    }

    /**
     * Network callback method
     * 
     * @param errorId 请求状态信息
     * @param extra 其他信息
     */
    @Override
    public void onResponse(String errorId, Bundle extra)
    {
        Message msg = Message.obtain();
        // Defaults to -1 when the status is null, empty or not a number (e.g. "abc"), so such
        // replies fall to the default branch and are never parsed.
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
        if (extra == null)
        {
            data = new Bundle();
        }
        else
        {
            // Cloning keeps the keys added below out of the caller's own Bundle.
            data = (Bundle) extra.clone();
        }
        // this is the json data returned by HttpService client
        super.mJsonStr = getJSONObject();
        if (!TextUtils.isEmpty(super.mJsonStr))
        {
            switch (errorIdInt)
            {
            case 0:
                try
                {
                    ChapterInfo_JSONDataParser parser = new ChapterInfo_JSONDataParser(
                            super.mJsonStr);
                    // If the parser constructor or getChapterinfo throws, this key is never
                    // written, so the receiver finds no chapterInfo entry rather than a null one.
                    data.putSerializable("chapterInfo", parser.getChapterinfo());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        }
        msg.setData(data);
        msg.arg1 = errorIdInt;
        msg.what = 2;
        mUIHandler.sendMessage(msg);
    }

}
