/*
 * Filters a cloud directory listing down to folders and supported book files, converts each SDK
 * entry into the app's FileInfo, and relays the list to CloudFileLoader.callbackHandler along with
 * CloudFileLoader.filePath. Any message other than a status-200 reply with an object is forwarded
 * unchanged.
 */
package cn.velvinor.cloud.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.FileInfo;
import cn.velvinor.ui.softwaresetting.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class ListResultHandler extends Handler {

	@Override
	public void handleMessage(Message resultMessage) {
		// A fresh Message is built because the Looper recycles the incoming one once handleMessage
		// returns.
		Message message=new Message();
		
		// arg2 carries the response status; only 200 with a non-null obj is read as a listing.
		if (resultMessage.arg2 == 200 && resultMessage.obj != null) {
			Bundle data=resultMessage.getData();
			List<com.velvinor.kuaipansdk.model.FileInfo> sdkFiles =
					(List<com.velvinor.kuaipansdk.model.FileInfo>) data.getSerializable("fileinfoList");
			
			// If the bundle holds no list, nothing is sent to the callback handler.
			if (sdkFiles != null) {
				int count=sdkFiles.size();
				List<FileInfo> fileinfoList=new ArrayList<FileInfo>();
				
				for (int i=0; i<count; i++) {
					com.velvinor.kuaipansdk.model.FileInfo sdkFile=sdkFiles.get(i);
					if (sdkFile.isFolder||DiskSyncUtils.isSupportedBookFile(sdkFile.filePath)) {
						FileInfo fileinfo=new FileInfo();
						fileinfo.bookId=sdkFile.fileId;
						fileinfo.fileName=sdkFile.fileName;
						fileinfo.filePath=sdkFile.filePath;
						fileinfo.lastModified=DiskSyncUtils.parseDateTime(sdkFile.modifiedDate);
						// The size arrives as a decimal string, so "1024" is parsed to 1024 before
						// formatting.
						fileinfo.fileSize=FileUtils.formatSize(Long.parseLong(sdkFile.fileSize));
						fileinfo.isHidden=sdkFile.isFolder;
						fileinfo.isFavorite=DiskSyncUtils.isBookExists(ReadingJoyApp.app, fileinfo.bookId);
						fileinfoList.add(fileinfo);
					}
				}
				
				Bundle retData=new Bundle();
				retData.putSerializable("fileinfoList", (Serializable)fileinfoList);
				retData.putString("filepath", CloudFileLoader.filePath);
				
				// copyFrom keeps what, arg1, arg2 and obj of the reply; setData then replaces its
				// bundle with the converted list.
				message.copyFrom(resultMessage);
				message.setData(retData);
				CloudFileLoader.callbackHandler.sendMessage(message);
			}
		}
		else {
			message.copyFrom(resultMessage);
			CloudFileLoader.callbackHandler.sendMessage(message);
		}
	}
}
