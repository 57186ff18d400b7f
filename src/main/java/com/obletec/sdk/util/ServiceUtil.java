/*
 * Reports whether a running service's class name exactly equals serviceName, by scanning the list
 * that ActivityManager returns.
 */
package com.obletec.sdk.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

public class ServiceUtil
{
	
	/**
	 * 获取某个服务是否在运行
	 */
    public static boolean isServiceRunning(Context context, String serviceName)
    { 
    	boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are listed, so a matching service beyond them reads as not
        // running.
        List<RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        int size = serviceList.size();
        for (int i = 0; i < size; i++)
        {
            if(serviceList.get(i).service.getClassName().equals(serviceName) == true)
            {
            	isRunning = true;
            	break;
            } 
        }  
        return isRunning;
    }

}
