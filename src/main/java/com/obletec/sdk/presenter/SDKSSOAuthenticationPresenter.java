/*
 * Handles the access-token reply. The JSON body is parsed, and its access_token, expires_in,
 * token_type and ext_uid values are written into static fields of ObleTec, where they outlive this
 * presenter. A non-empty ext_uid also becomes DRMService.USER_ID, clears the stored cookie
 * preferences and starts an UpdateDRMThread. The caller's handler then receives one Message whose
 * Bundle holds isSuccess and, on failure, errorInfo. arg1 and what are not set, so the receiver
 * cannot read a status from them.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.drm.DRMService;
import com.obletec.sdk.httpservice.util.JSONObjectParser;
import com.obletec.sdk.meb.UpdateDRMThread;
import com.obletec.sdk.util.CookieManagerUtil;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.StringUtil;

import org.json.JSONException;

/**
 * 描述：Requires Handler to work in a thread that has a looper ;<br>
 * SDKSSOAuthenticationPresenter extends AbsPresenter and override methods
 * {@link #onResponse(String, Bundle)}
 */
public class SDKSSOAuthenticationPresenter extends AbsPresenter
{
    /**
     * 构造方法
     * @param c context
     * @param callback resultset callback
     */
    public SDKSSOAuthenticationPresenter(Context c, Handler callback)
    {
        super(c, callback);
    }

    @Override
    protected Action getReqName()
    {
        return Action.access_token;
    }

    @Override
    public void onResponse(String errorId, Bundle extras)
    {
        Message msg = Message.obtain();
        Bundle data = null;
        if (extras == null)
        {
            data = new Bundle();
        }
        else
        {
            data = (Bundle) extras.clone();
        }
        // Stays null when the body fails to parse. That selects the parser-exception branch below
        // and leaves the ObleTec static token fields holding whatever values they had before.
        JSONObjectParser jo = null;
        // this is the json data returned by HttpService client
        mJsonStr = getJSONObject();
        if (!TextUtils.isEmpty(mJsonStr))
        {
            try
            {
                jo = new JSONObjectParser(mJsonStr);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (jo != null)
            {
                // All four assignments run on every parsed reply. A reply lacking one of these
                // keys therefore overwrites the earlier value with whatever getStringByJsonKey
                // returns for an absent key.
                ObleTec.mSDK_access_token = jo.getStringByJsonKey("access_token");
                ObleTec.mSDK_token_expires_in = jo.getStringByJsonKey("expires_in");
                ObleTec.mSDK_token_type = jo.getStringByJsonKey("token_type");
                ObleTec.mSDK_token_ext_uid = jo.getStringByJsonKey("ext_uid");
                if (!StringUtil.isNullOrEmpty(ObleTec.mSDK_token_ext_uid))
                {
                    DRMService.USER_ID = ObleTec.mSDK_token_ext_uid;
                    CookieManagerUtil.clearCookiePreference(ObleTec.getInstance().getObleTecAppContext());
                    new UpdateDRMThread(null, null, null, 1).start();
                }
                // Success is judged only by a non-empty access_token. For example, a body with
                // ext_uid but no access_token still runs the DRM steps above, yet reports
                // isSuccess false along with the body's error value.
                if (!TextUtils.isEmpty(ObleTec.mSDK_access_token))
                {
                    data.putBoolean("isSuccess", true);
                }
                else
                {
                    data.putBoolean("isSuccess", false);
                    String error = jo.getStringByJsonKey("error");
                    data.putString("errorInfo", error);
                }
            }
            else
            {
                data.putBoolean("isSuccess", false);
                data.putString("errorInfo", "json parser exception: " + mJsonStr);
            }
        }
        else
        {
            data.putBoolean("isSuccess", false);
            data.putString("errorInfo", "json is null ");
        }

        NLog.e("sdklog", "ext_uid = " + ObleTec.mSDK_token_ext_uid);
        // the token itself is not written to the log
        NLog.e("sdklog", "access_token is " + (TextUtils.isEmpty(ObleTec.mSDK_access_token) ? "empty" : "set"));
        NLog.e("sdklog", "access_token json length : " + (mJsonStr == null ? 0 : mJsonStr.length()));
        msg.setData(data);
        mUIHandler.sendMessage(msg);
    }
}
