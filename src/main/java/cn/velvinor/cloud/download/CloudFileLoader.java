package cn.velvinor.cloud.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.FileInfo;
import cn.velvinor.ui.softwaresetting.FileUtils;
import com.velvinor.kuaipansdk.openApi.KuaiPanApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists one folder of a drive off the main thread. The handler first gets 789 (show loading), then
 * a message whose what is the drive index (0 Baidu, 1 Sina, 2 Kuaipan) with "fileinfoList" and
 * "filepath" in its data; the list is missing when the listing failed.
 */
public class CloudFileLoader {

	static Handler callbackHandler;
	static String filePath;

	static com.baidu.b.g newBaiduClient() {
		com.baidu.b.g client=new com.baidu.b.g();
		client.setAccessToken(ReadingJoyApp.sysInfo.getString("diskBaiduAccessToken", null));
		return client;
	}

	public static void loadBaiduFiles(final String path, final Handler handler) {
		handler.sendEmptyMessage(789);
		new Thread() {
			@Override
			public void run() {
				List<FileInfo> fileinfoList=null;
				com.baidu.b.h result=newBaiduClient().list(path, "name", "asc");
				if (result!=null&&result.status!=null&&result.status.bas==0&&result.list!=null) {
					fileinfoList=new ArrayList<FileInfo>();
					for (com.baidu.b.i entry:result.list) {
						if (entry.isDir||DiskSyncUtils.isSupportedBookFile(entry.path)) {
							FileInfo fileinfo=new FileInfo();
							fileinfo.bookId=entry.path;
							fileinfo.filePath=entry.path;
							fileinfo.fileName=entry.path.substring(entry.path.lastIndexOf('/')+1);
							fileinfo.lastModified=entry.mTime*1000;
							fileinfo.fileSize=FileUtils.formatSize(entry.size);
							fileinfo.isHidden=entry.isDir;
							fileinfo.isFavorite=DiskSyncUtils.isBookExists(ReadingJoyApp.app, fileinfo.bookId);
							fileinfoList.add(fileinfo);
						}
					}
				}
				send(handler, 0, path, fileinfoList);
			}
		}.start();
	}

	public static void loadFilesInThread(final String path, final Handler handler) {
		handler.sendEmptyMessage(789);
		new Thread() {
			@Override
			public void run() {
				List<FileInfo> fileinfoList=null;
				com.c.b.c.n oauthConfig=new com.c.b.c.n("YOUR_APP_KEY", "YOUR_APP_SECRET");
				com.c.a.a_2 oauthClient=com.c.a.a_2.a(ReadingJoyApp.app, oauthConfig, com.c.b.c.q.VDISK);
				try {
					com.c.b.d folder=new com.c.b.e(oauthClient).metadata(path);
					fileinfoList=new ArrayList<FileInfo>();
					if (folder.contents!=null) {
						for (com.c.b.d entry:folder.contents) {
							if (entry.isDir||DiskSyncUtils.isSupportedBookFile(entry.path)) {
								FileInfo fileinfo=new FileInfo();
								fileinfo.bookId=entry.path;
								fileinfo.filePath=entry.path;
								fileinfo.fileName=entry.path.substring(entry.path.lastIndexOf('/')+1);
								fileinfo.lastModified=DiskSyncUtils.parseRfcDate(entry.modified);
								fileinfo.fileSize=FileUtils.formatSize(entry.bytes);
								fileinfo.isHidden=entry.isDir;
								fileinfo.isFavorite=DiskSyncUtils.isBookExists(ReadingJoyApp.app, fileinfo.bookId);
								fileinfoList.add(fileinfo);
							}
						}
					}
				}
				catch (com.c.b.a.c ce) {
					ce.printStackTrace();
				}
				send(handler, 1, path, fileinfoList);
			}
		}.start();
	}

	/**
	 * The SDK's listing goes through ListResultHandler, which turns it into the app's entries.
	 */
	public static void loadKuaipanFiles(String path, Handler handler, KuaiPanApi api) {
		callbackHandler=handler;
		filePath=path;
		handler.sendEmptyMessage(789);
		api.getFileList(path, new ListResultHandler(), 2);
	}

	private static void send(Handler handler, int what, String path, List<FileInfo> fileinfoList) {
		Message message=handler.obtainMessage(what);
		Bundle data=new Bundle();
		data.putSerializable("fileinfoList", (Serializable)fileinfoList);
		data.putString("filepath", path);
		message.setData(data);
		handler.sendMessage(message);
	}
}
