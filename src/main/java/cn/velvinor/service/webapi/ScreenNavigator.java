/*
 * Opens app screens from a JSON request whose screenId chooses the target. "normal" forwards the
 * whole JSON to CustomClientToWeb, and "software_setting" passes tab, source, position and ref to
 * SoftWareSetting. An empty or unknown screenId does nothing. Any exception, such as a missing
 * required key, is caught and printed.
 */
package cn.velvinor.service.webapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import cn.velvinor.webview.CustomClientToWeb;

import org.json.JSONObject;

public class ScreenNavigator {
    private Context mContext;

    public ScreenNavigator(Context context) {
        this.mContext = context;
    }

    public void openScreen(JSONObject params) {
        String screenId = params.optString("screenId");
        if (!TextUtils.isEmpty(screenId)) {
            try {
                Intent intent;
                Bundle bundle;
                if ("normal".equals(screenId)) {
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putString("jsonInfo", params.toString());
                    intent.putExtras(bundle);
                    intent.setClass(this.mContext, CustomClientToWeb.class);
                    this.mContext.startActivity(intent);
                    // getString throws when screenDel is missing. Because the activity has already
                    // started by then, a missing key only skips popBackStack2, and the exception
                    // is caught below.
                    if ("father".equals(params.getString("screenDel"))) {
                        ((IydBaseActivity) this.mContext).popBackStack2();
                    }
                } else if ("software_setting".equals(screenId)) {
                    // getInt throws before any intent is built, so a missing or non-integer
                    // default_tab stops the launch. The other keys fall back to empty strings.
                    int defaultTab = params.getInt("default_tab");
                    String from = params.optString("from");
                    String position = params.optString("position");
                    String ref = params.optString("ref", "");
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putInt("default_tab", defaultTab);
                    bundle.putString("from", from);
                    bundle.putString("position", position);
                    bundle.putString("ref", ref);
                    intent.putExtras(bundle);
                    intent.setClass(this.mContext, SoftWareSetting.class);
                    this.mContext.startActivity(intent);
                }
            } catch (Exception e) {
                // Exceptions are caught here, including a ClassCastException when the context is
                // not an IydBaseActivity.
                e.printStackTrace();
            }
        }
    }
}
