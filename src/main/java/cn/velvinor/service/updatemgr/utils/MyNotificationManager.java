/*
 * Keeps one process-wide holder of the system NotificationManager and posts install prompts for
 * downloaded updates. createSilenceNotify checks that the file named by the download URL exists
 * under the given path. For an app patch with a valid APK it posts a notification that opens the
 * package installer; in some other cases it reports through the callback instead. Notification ids
 * come from a counter shared by all calls, and cancel looks up ids by tag in NotificationMap.
 */
package cn.velvinor.service.updatemgr.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class MyNotificationManager {
	
	private Context context;
	
	private NotificationManager mNotificationManager;
	
	private static MyNotificationManager myNotificationManager;
	
	private Map NotificationMap = null;
	
	private int index;
	
	private MyNotificationManager(Context context){
		this.context = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		setNotificationMap(new HashMap());
		// index is incremented before each post, so the first notification gets id 100001.
		index = 100000;
	}
	
	public static MyNotificationManager getInstance(Context context){
		// The context from the first call is kept for the life of the process; contexts passed in
		// later calls are ignored.
		if(myNotificationManager == null){
			myNotificationManager = new MyNotificationManager(context);
		}
		return myNotificationManager;
	}
	
	/**
	 * 取消指定的通知
	 * @param tag
	 */
	public void cancel(String tag){
		// A tag with no entry in the map is a no-op; otherwise the stored id is cancelled.
		mNotification en  = (mNotification) getNotificationMap().get(tag);
		if(en != null){
			mNotificationManager.cancel(en.index);
		}
	}
	
	/**
	 * 取消所有通知
	 */
	public void cancelAll(){
		mNotificationManager.cancelAll();
	}
	
	public void createSilenceNotify(
			int errorCode, Patch patch, String content, 
			String path, String dwUrl, UpdateMgrCallback callback) {
		String fileName = SystemUtil.getFileName(dwUrl);
		File apkFile = new File(path + fileName);
		// A missing file reports errorCode with 10, 8 and the patch build, or -1 when patch is
		// null.
		if (SystemUtil.fileExist(apkFile)) {
			
				if(SystemUtil.isUpApp(patch)){// 如果是升级app，则发通知，代表下载完成，提示安装
					boolean e = SystemUtil.judgeAPK(context, apkFile);
					if(e){// 检查是有效apk
						NotificationManager n = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						
						// Each notice gets a new id, so earlier install prompts stay visible
						// instead of being replaced.
						index ++;
						
						int icon = android.R.drawable.stat_sys_download_done;
						String status_str = StringMgr.getStr(114);
						
						if("readingjoy".equals(DeviceInfo.getProductName(context))){// 如果是阅读助手，改一下图标
							icon = ResourceUtil.getDrawableId(context, "app_icon");
							status_str = StringMgr.getStr(121);
						}
						
						Notification notification = new Notification(icon, status_str, System.currentTimeMillis());
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						Intent installintent = new Intent(Intent.ACTION_VIEW);
						installintent.setDataAndType(Uri.fromFile(apkFile),	"application/vnd.android.package-archive");
						// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent
						// and refreshes its extras instead of creating another.
						PendingIntent	contentIntent = PendingIntent.getActivity(context, 0,
								installintent, PendingIntent.FLAG_UPDATE_CURRENT);
						notification.contentIntent = contentIntent;
						
						if("readingjoy".equals(DeviceInfo.getProductName(context))){// 如果是阅读助手，改一下标题
							notification.setLatestEventInfo(context, StringMgr.getStr(121), content, contentIntent);
							
						}else{
							notification.setLatestEventInfo(context, StringMgr.getStr(114), content,
									contentIntent);
						}
							
						n.notify(index, notification);
					}else{
						// An invalid APK is reported with the same codes as a missing file.
						if (callback != null) {
							if (patch != null){
								callback.checkUpdateResult(errorCode, 10, 8, patch.getBuild());
							}else {
								callback.checkUpdateResult(errorCode, 10, 8, -1);
							}
						}
					}
				}else if(SystemUtil.isUpModule(patch)){
					// 如果是升级模块
					if (callback != null) {
						if (patch != null){
							callback.checkUpdateResult(errorCode, 10, 24, patch.getBuild());
						}else {
							callback.checkUpdateResult(errorCode, 10, 8, -1);
						}
					}
				}
			
		}else{
			if (callback != null) {
				if (patch != null){
					callback.checkUpdateResult(errorCode, 10, 8, patch.getBuild());
				}else {
					callback.checkUpdateResult(errorCode, 10, 8, -1);
				}
			}
		}
	}
	
	public Map getNotificationMap() {
		return NotificationMap;
	}

	public void setNotificationMap(Map notificationMap) {
		NotificationMap = notificationMap;
	}

	public class mNotification {

		int index;
		Notification notification;

		public mNotification(int index, Notification noti) {
			this.index = index;
			this.notification = noti;
		}
	}

}
