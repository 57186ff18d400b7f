/*
 * Receives the package-local "news_action" broadcast that LogoUpdateRunnable sends. When its
 * extras carry the flag "update_user_logo", it passes the "url" extra to the setting screen's
 * setBackground.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class LogoReceiver extends BroadcastReceiver{
    final SoftWareSetting setting;

    LogoReceiver(SoftWareSetting softwaresetting)
    {
        super();
    	setting = softwaresetting;
    }

    public void onReceive(Context context, Intent intent)
    {
    	
        if(intent.getAction().equals("android.intent.action.news_action"))
        {
            Bundle bundle = intent.getExtras();
            // Intents without extras are ignored.
            if(bundle != null)
            {
                String flag = bundle.getString("flag");
                // Putting the constant first keeps a missing flag from throwing.
                if("update_user_logo".equals(flag))
                {
                    String url = bundle.getString("url");
                    setting.setBackground(url);
                }
            }
        }
    }

}
