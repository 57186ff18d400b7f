/*
 * Handles the logout reply by passing the raw JSON body, unparsed, to the caller's handler under
 * the key "josn" in a copy of the extras. The status argument is ignored and arg1 and what are not
 * set, so the receiver must read the body itself.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.Action;

/**
 * 注销登录接口
 */
public class SDKSSOLogoutPresenter  extends AbsPresenter
{
    /**
     * constructor
     * 
     * @param c context
     * @param callback
     */
    public SDKSSOLogoutPresenter(Context c, Handler callback)
    {
        super(c, callback);
    }
    
    @Override
    protected Action getReqName()
    {
        return Action.LOGOUT;
    }

    @Override
    public void onResponse(String status, Bundle extra)
    {
        String json = getJSONObject();
        Bundle data = null;
        if (extra == null)
        {
            data = new Bundle();
        }
        else
        {
            data = (Bundle) extra.clone();
        }
        data.putString("josn", json);
        Message msg = Message.obtain();
        msg.setData(data);
        mUIHandler.sendMessage(msg);
        
    }

    
}
