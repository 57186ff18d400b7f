/*
 * Handles the reply to the chapter-list request. When the status parses to 0 and the JSON body is
 * non-empty, ChapterList_JSONDataParser turns the body into a list of volumes and a total record
 * count. Both are added to a copy of the caller's extras. Every call, successful or not, ends in
 * exactly one Message to the UI handler with the status in arg1 and what set to 67. An empty or
 * non-numeric status string becomes -1 and skips parsing.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;
import com.obletec.sdk.presenter.jsonparser.ChapterList_JSONDataParser;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 描述：
 * <ul>
 * <li>Description: 获取章节列表业务类</li>
 * </ul>
 */
public class GetChapterListPresenter extends AbsPresenter
{

    /**
     * constructor
     * 
     * @param c context
     * @param callback
     */
    public GetChapterListPresenter(Context c, Handler callback)
    {
        super(c, callback);
    }

    /**
     * 获取网络访问方法
     */
    @Override
    protected Action getReqName()
    {

        return Action.getChapterList;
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
        // A copy is filled so the caller's extras Bundle is left without the added keys.
        if (extras == null)
        {
            data = new Bundle();
        }
        else
        {
            data = (Bundle) extras.clone();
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
                    ChapterList_JSONDataParser parser = new ChapterList_JSONDataParser(super.mJsonStr);
                    // getChapterVolumns catches its own parse errors and returns the volumes read
                    // so far, so a malformed volume list still yields a list here, possibly empty.
                    ArrayList volumeList = parser.getChapterVolumns();
                    // If the parser constructor throws, neither totalRecordCount nor volumeList is
                    // written to the Bundle.
                    int totalRecordCount = parser.getIntByJsonKey("totalRecordCount");
                    data.putInt("totalRecordCount", totalRecordCount);
                    data.putSerializable("volumeList", volumeList);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                } catch (Exception e)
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
        msg.what = 67;
        // presenter try to deliver to the UI thread via Message
        mUIHandler.sendMessage(msg);
    }

}
