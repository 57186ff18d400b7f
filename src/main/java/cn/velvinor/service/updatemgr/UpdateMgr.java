/*
 * Checks a server for newer app or module builds and carries the result through to a dialog, a
 * download or an APK install. The check posts device channel and version parameters to the server
 * and parses the reply into a Patch. The patch's cmd then routes it to an optional dialog, a force
 * dialog or a silent Wi‑Fi download, and each step reports a (tag, mode, code, build) result to an
 * UpdateMgrCallback. Network work runs on threads started here, while dialogs and toasts go
 * through the shared handler. The "update_config" preferences hold the download id for each url,
 * the last saved patch and the last alert time, so a saved patch can be replayed later without a
 * new request.
 */
package cn.velvinor.service.updatemgr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;
import cn.velvinor.service.updatemgr.net.JsonParser;
import cn.velvinor.service.updatemgr.net.NetTool;
import cn.velvinor.service.updatemgr.utils.AndroidUtil;
import cn.velvinor.service.updatemgr.utils.DialogHelper;
import cn.velvinor.service.updatemgr.utils.JsonUtil;
import cn.velvinor.service.updatemgr.utils.Logger;
import cn.velvinor.service.updatemgr.utils.MyNotificationManager;
import cn.velvinor.service.updatemgr.utils.StringMgr;
import cn.velvinor.service.updatemgr.utils.SystemUtil;
import cn.velvinor.service.updatemgr.utils.UpdateMgrConstants;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;
import com.readingjoy.downloadmanager.core.DownloadRecord;
import com.readingjoy.downloadmanager.core.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * One instance is shared for each Context. Its fields (current callback, latest download id, Wi‑Fi
 * receivers) are used by every flow that runs through it, so a later update call replaces
 * mUpdateMgrCallback for any flow still reading it.
 */
public class UpdateMgr implements IUpdateMgr {
	/**
	 * Held statically. getInstance replaces it whenever a different Context object is passed.
	 */
	static UpdateMgr mUpdateMgr = null;
	/**
	 * Set by update and updateModule, and only when they get a non-null callback. The overloads
	 * without a callback parameter report through this field, so they depend on one of those
	 * having run first.
	 */
	UpdateMgrCallback mUpdateMgrCallback = null;
	Context context;

	DownloadManager mDownloadManager;
	private JsonParser mJsonParser;
	MyNotificationManager mNotificationManager;
	
	/**
	 * Id of the most recent enqueue, or -1 when there is none or it has been cleared. cancelUpdate
	 * and isDownloading act on this one id, even though an id for each url is also stored in
	 * preferences.
	 */
	private long mDownloadId = -1;

	/**
	 * Field initialisers, including handler, run before this body on the thread calling
	 * getInstance. The download manager is scoped to this app's package through its content
	 * resolver.
	 */
	private UpdateMgr(Context context) {
		this.context = context;
		mJsonParser = JsonParser.getInstance();
		mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		mNotificationManager = MyNotificationManager.getInstance(context);
	}

	/**
	 * Runs synchronously on the caller's thread: it fetches the reply and hands it to savePatch,
	 * which stores it and reports to callback. It returns whatever savePatch built. isBackground
	 * is fixed at false, so network and JSON errors on this path queue toasts.
	 */
	final Patch checkUpdate(int tag, String appName, int version, int updateMode, UpdateMgrCallback callback) {
		String docker = DeviceInfo.getChannelType(context);
		String docid = DeviceInfo.getChannelId(context);
		List<NameValuePair> params = NetTool.getParams(context, docker, docid, appName, version); // 得到要传递的参数集合
		// After a protocol or I/O failure this is null, and mode 2, code 8, build -1 has already
		// been reported to callback.
		String json = getPatchJson(tag, false, params, callback); // 得到后台返回的json
		Patch patch = savePatch(tag, version, callback, json, false, updateMode, params);
		return patch;
	}

	/**
	 * 根据指定url清空下载记录的Id
	 * 
	 * @param url
	 */
	final void clearDownload(Context context, String url) {
		// The context parameter is not used; the write goes through this instance's context.
		// Writing -1 instead of removing the key makes getDownloadId return the same value as for
		// a url that was never stored.
		SharedPreferences preferences = this.context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(url, -1);
		editor.commit();
		// The in-memory id is reset whichever url it was enqueued for, so a cancelUpdate
		// afterwards acts on -1.
		mDownloadId = -1;
	}

	/**
	 * 下载文件到指定路径
	 * 
	 * @param url
	 * @param path
	 * @param need2background
	 */
	private void downloadFile(String url, String path, boolean need2background) {
		DownloadRequest request;
		try {
			request = new DownloadRequest(Uri.parse(url));
		} catch (Throwable e) {
			e.printStackTrace();
			request = null;
		}

		// An empty path falls back to SystemUtil's default cache directory, the same directory the
		// handler substitutes for an empty cachePath.
		request.setDestination(TextUtils.isEmpty(path) ? SystemUtil.getDefaultCachePath(context) : path, "");

		// Background downloads suppress the download library's notification; foreground ones show
		// it.
		request.setShowNotification(!need2background);
		// Metered networks are disallowed for every update download, whatever need2background is.
		request.setAllowedOverMetered(false);

		// The id is kept in mDownloadId and also persisted under the url as key. The change
		// listeners and later calls find this download again through that stored value.
		mDownloadId = mDownloadManager.enqueue(request);
		mDownloadManager.start(mDownloadId);
		
		SharedPreferences preferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(url, mDownloadId);
		editor.commit();
	}

	/**
	 * Download flow for patches fetched by update, reporting through mUpdateMgrCallback. It first
	 * deals with any earlier record for the same url, then registers a change listener, then
	 * enqueues. An empty url downloads nothing and reports code 8 with the current mode.
	 */
	final void downloadFile(boolean isBackground, int tag, String url, int updateMode, String cachePath, Patch patch) {
		if (!TextUtils.isEmpty(url)) {
			long downloadId = getDownloadId(context, url);
			// A stored id means an earlier download for this url; its current status decides
			// whether to discard it or abandon this call.
			if (downloadId != -1) {
				int downloadStatus = getDownloadStatus(context, downloadId);
				// Statuses 1 and 32 drop the old record before a new enqueue. Status 2 stops the
				// call with the UPDATE_DOWNLOADING toast. Any other status, including -1 for no
				// record, goes on to a new download and leaves the old record alone.
				if (downloadStatus == 1 || downloadStatus == 32) {
					mDownloadManager.remove(downloadId);
				} else if (downloadStatus == 2) {
					sendExceptionMessage(isBackground, UpdateMgrConstants.UPDATE_DOWNLOADING);
					return;
				}
			}

			// The listener reads the id stored for url again on every change. Once clearDownload
			// has written -1, it ignores later change maps for this url.
			mDownloadManager.addListener(context, handler, new DownloadChangeListener() {

				@Override
				public void downloadChanged(Map map) {
					final long downloadId = getDownloadId(context, url);
					if (downloadId != -1) {
						// The lookup uses the boxed long id, so the map's keys must be Long values
						// for a match. A missing entry means this change did not concern our
						// download.
						DownloadRecord downloadRecord = (DownloadRecord) map.get(downloadId);
						if (downloadRecord != null) {
							// 下载失败
							if (downloadRecord.status == 16 || downloadRecord.status == 32 || downloadRecord.status == 4) {
								// Only force mode (4) reports a failed download, with code 22. A
								// failed optional download clears its record without reporting.
								if (judgeForceMode(updateMode)) {
									mUpdateMgrCallback.checkUpdateResult(tag, 4, 22, patch.getBuild());
								}
								// The order is stop, remove, clear the stored id, then clean up.
								// Clearing the id is what keeps this listener from acting on the
								// same download again.
								mDownloadManager.stop(downloadRecord.id);
								mDownloadManager.remove(downloadRecord.id);
								clearDownload(context, url);
								mDownloadManager.cleanup(context);
							} else if (downloadRecord.status == 8) {// 下载完成
								// An APK patch is installed from cachePath plus the file name
								// taken from the url. A module patch only reports code 7 with the
								// new build.
								if (SystemUtil.isUpApp(patch)) {
									install(isBackground, tag, cachePath, SystemUtil.getFileName(url), updateMode, patch);
								} else if (SystemUtil.isUpModule(patch)) {
									mUpdateMgrCallback.checkUpdateResult(tag, updateMode, 7, patch.getBuild());
								}
								// Unlike the failure branch, a finished record is stopped and its
								// id cleared, but it is not removed from the download manager.
								mDownloadManager.stop(downloadRecord.id);
								clearDownload(context, url);
								mDownloadManager.cleanup(context);
							}
						}
					}
				}

			});

			downloadFile(url, cachePath, isBackground);
		} else {
			// Empty url: nothing is enqueued and code 8 is reported with the caller's mode.
			mUpdateMgrCallback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
		}
	}
	
	/**
	 * Same flow as the overload above, but every report goes to the given callback instead of
	 * mUpdateMgrCallback. The replay dialogs opened from a saved patch use this overload.
	 */
	final void downloadFile(boolean isBackground, int tag, String url, int updateMode, String cachePath, Patch patch, UpdateMgrCallback callback) {
		if (!TextUtils.isEmpty(url)) {
			long downloadId = getDownloadId(context, url);
			if (downloadId != -1) {
				int downloadStatus = getDownloadStatus(context, downloadId);
				if (downloadStatus == 1 || downloadStatus == 32) {
					mDownloadManager.remove(downloadId);
				} else if (downloadStatus == 2) {
					sendExceptionMessage(isBackground, UpdateMgrConstants.UPDATE_DOWNLOADING);
					return;
				}
			}

			mDownloadManager.addListener(context, handler, new DownloadChangeListener() {

				@Override
				public void downloadChanged(Map map) {
					final long downloadId = getDownloadId(context, url);
					if (downloadId != -1) {
						DownloadRecord downloadRecord = (DownloadRecord) map.get(downloadId);
						if (downloadRecord != null) {
							// 下载失败
							if (downloadRecord.status == 16 || downloadRecord.status == 32 || downloadRecord.status == 4) {
								if (judgeForceMode(updateMode)) {
									callback.checkUpdateResult(tag, 4, 22, patch.getBuild());
								}
								mDownloadManager.stop(downloadRecord.id);
								mDownloadManager.remove(downloadRecord.id);
								clearDownload(context, url);
								mDownloadManager.cleanup(context);
							} else if (downloadRecord.status == 8) {// 下载完成
								if (SystemUtil.isUpApp(patch)) {
									// The install step reports to the same callback. A missing
									// file or a file that is not an APK therefore reaches the
									// listener that started the download.
									install(isBackground, tag, cachePath, SystemUtil.getFileName(url), updateMode, patch,callback);
								} else if (SystemUtil.isUpModule(patch)) {
									callback.checkUpdateResult(tag, updateMode, 7, patch.getBuild());
								}
								mDownloadManager.stop(downloadRecord.id);
								clearDownload(context, url);
								mDownloadManager.cleanup(context);
							}
						}
					}
				}

			});

			downloadFile(url, cachePath, isBackground);
		} else {
			callback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
		}
	}
	
	/**
	 * Silent-update download. It always enqueues without a notification and reports an existing
	 * download in status 2 as code 6 instead of a toast. It reports failures with code 8 whatever
	 * the mode.
	 */
	private void downloadFileBackground(int tag, String url, int updateMode, String cachePath, Patch patch) {
		if (!TextUtils.isEmpty(url)) {
			long downloadId = getDownloadId(context, url);
			if (downloadId != -1) {
				int downloadStatus = getDownloadStatus(context, downloadId);
				if (downloadStatus == 1 || downloadStatus == 32) {
					mDownloadManager.remove(downloadId);
				} else if (downloadStatus == 2) {
					mUpdateMgrCallback.checkUpdateResult(tag, updateMode, 6, patch.getBuild());
					return;
				}
			}

			mDownloadManager.addListener(context, handler, new DownloadChangeListener() {

				@Override
				public void downloadChanged(Map map) {
					final long downloadId = getDownloadId(context, url);
					if (downloadId != -1) {
						DownloadRecord downloadRecord = (DownloadRecord) map.get(downloadId);
						if (downloadRecord != null) {
							// 下载失败
							if (downloadRecord.status == 16 || downloadRecord.status == 32 || downloadRecord.status == 4) {
								// Failure is reported every time here, unlike the dialog flows,
								// which report only in force mode.
								mUpdateMgrCallback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
								mDownloadManager.stop(downloadRecord.id);
								mDownloadManager.remove(downloadRecord.id);
								clearDownload(context, url);
								mDownloadManager.cleanup(context);
							} else if (downloadRecord.status == 8) {// 下载完成
								if (SystemUtil.isUpApp(patch)) {
									// A finished APK is not installed directly. The patch,
									// cachePath, url and callback go to the notification manager,
									// with notification text from string 113.
									mNotificationManager.createSilenceNotify(tag, patch, StringMgr.getStr(113), cachePath, url, mUpdateMgrCallback);
								} else if (SystemUtil.isUpModule(patch)) {
									mUpdateMgrCallback.checkUpdateResult(tag, updateMode, 7, patch.getBuild());
								}
								mDownloadManager.stop(downloadRecord.id);
								clearDownload(context, url);
								mDownloadManager.cleanup(context);
							}
						}
					}
				}

			});

			downloadFile(url, cachePath, true);
		} else {
			mUpdateMgrCallback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
		}
	}
	
	/**
	 * Same as the method above with an explicit callback. updateSilence reaches it when replaying
	 * a saved patch.
	 */
	private void downloadFileBackground(int tag, String url, int updateMode, String cachePath, Patch patch, UpdateMgrCallback callback) {
		if (!TextUtils.isEmpty(url)) {
			long downloadId = getDownloadId(context, url);
			if (downloadId != -1) {
				int downloadStatus = getDownloadStatus(context, downloadId);
				if (downloadStatus == 1 || downloadStatus == 32) {
					mDownloadManager.remove(downloadId);
				} else if (downloadStatus == 2) {
					callback.checkUpdateResult(tag, updateMode, 6, patch.getBuild());
					return;
				}
			}

			mDownloadManager.addListener(context, handler, new DownloadChangeListener() {

				@Override
				public void downloadChanged(Map map) {
					final long downloadId = getDownloadId(context, url);
					if (downloadId != -1) {
						DownloadRecord downloadRecord = (DownloadRecord) map.get(downloadId);
						if (downloadRecord != null) {
							// 下载失败
							if (downloadRecord.status == 16 || downloadRecord.status == 32 || downloadRecord.status == 4) {
								callback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
								mDownloadManager.stop(downloadRecord.id);
								mDownloadManager.remove(downloadRecord.id);
								clearDownload(context, url);
								mDownloadManager.cleanup(context);
							} else if (downloadRecord.status == 8) {// 下载完成
								if (SystemUtil.isUpApp(patch)) {
									mNotificationManager.createSilenceNotify(tag, patch, StringMgr.getStr(113), cachePath, url, callback);
								} else if (SystemUtil.isUpModule(patch)) {
									callback.checkUpdateResult(tag, updateMode, 7, patch.getBuild());
								}
								mDownloadManager.stop(downloadRecord.id);
								clearDownload(context, url);
								mDownloadManager.cleanup(context);
							}
						}
					}
				}

			});

			downloadFile(url, cachePath, true);
		} else {
			callback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
		}
	}


	/**
	 * 根据指定的url查询下载Id
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	final long getDownloadId(Context context, String url) {
		// Returns the id stored under the url as key, or -1 when it is absent or cleared. It reads
		// through the context argument, while the writers use this.context; a preferences file of
		// the same name is shared by every Context of one app.
		SharedPreferences preferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		return preferences.getLong(url, -1);
	}

	public static UpdateMgr getInstance(Context context) {
		// Compares the Context by reference. A different one builds a new instance, and the new
		// instance starts with its own download manager, handler and null callback and receivers.
		if (mUpdateMgr == null) {
			mUpdateMgr = new UpdateMgr(context);
		} else if (mUpdateMgr.context != context) {
			mUpdateMgr = null;
			mUpdateMgr = new UpdateMgr(context);
		}
		return mUpdateMgr;
	}

	private Patch getPatch(String json) throws JSONException {
		// Delegates to the shared JsonParser. A malformed reply throws JSONException, which
		// callers turn into code 8.
		return mJsonParser.getPatch(json);
	}

	/**
	 * 返回更新传来的json数据
	 **/
	private String getPatchJson(int tag, boolean isBackground, List<NameValuePair> params, UpdateMgrCallback callback) {
		// Returns the raw response, or null after a protocol or I/O failure. Each failure queues a
		// toast (unless isBackground) and reports mode 2, code 8, build -1 to callback. Other
		// exceptions from the post are not caught here.
		String json = null;
		try {
			json = NetTool.getPost("https://s.update.example/mobile/webServer/appUpdate", params);
		} catch (ClientProtocolException e) {
			sendExceptionMessage(isBackground, UpdateMgrConstants.PROTOCOL_ERROR);
			callback.checkUpdateResult(tag, 2, 8, -1);
			e.printStackTrace();
		} catch (IOException e) {
			sendExceptionMessage(isBackground, UpdateMgrConstants.IO_ERROR);
			callback.checkUpdateResult(tag, 2, 8, -1);
			e.printStackTrace();
		}

		return json;
	}

	private int getUpdateFlag(boolean isBackground, String json, List<NameValuePair> params) {
		// Defaults to 0, which callers treat as no update. An empty parameter list, a null or
		// empty reply, and a JSON error (which also queues JSON_ERROR in foreground) all give 0.
		int flag = 0;
		if (params != null && params.size() > 0) {
			if (json != null && json.length() > 0) {
				try {
					flag = mJsonParser.getFlag(json);
				} catch (JSONException e) {
					sendExceptionMessage(isBackground, UpdateMgrConstants.JSON_ERROR);
					e.printStackTrace();
				}
			}
		}

		return flag;
	}
	
	/**
	 * Mode 4 is the force mode. The install step and the download listeners check it to decide
	 * whether a failure needs the extra mode-4, code-22 report.
	 */
	final boolean judgeForceMode(int updateMode) {
		if (4 == updateMode) {
			return true;
		}
		return false;
	}

	/**
	 * 记录获得的json数据
	 * 
	 * @param version
	 * 
	 * @param json
	 * 
	 * @return 解析得到的patch
	 */
	private Patch savePatch(int tag, int version, UpdateMgrCallback callback, String json, boolean isBackground, int updateMode, List<NameValuePair> params) {
		// In both branches below the patch gets method 100, the old build, mode, flag and check
		// time, and is serialised under update_patch, replacing any earlier saved patch. A
		// non-zero flag reports code 25 when stored, and flag 0 reports code 5. A serialisation
		// failure, a null parse or a JSON error reports code 8. Every report uses mode 2 and the
		// caller's version.
		Patch patch = null;
		if (StringMgr.judgeString(json)) {
			try {
				int updateFlag = getUpdateFlag(isBackground, json, params);
				// For example, a reply whose flag parses to 1 stores the full server patch here. A
				// flag of 0 stores a bare Patch instead, so updateAppMultipleMode later reads
				// updateFlag 0 and reports mode 3, code 5.
				if (updateFlag != 0) {// 要跟新的话就执行
					patch = getPatch(json);// 得到后台传过来的json所对应的path对象
					if (patch != null) {
						// App checks get method 100; updateModule stamps 101 instead.
						patch.setUpdateMethod(100);
						patch.setOldBuild(version);
						patch.setUpdateMode(updateMode);
						patch.setUpdateFlag(updateFlag);
						long currentTimeMillis = System.currentTimeMillis();
						patch.setCheckTime(currentTimeMillis);
						SharedPreferences preferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
						String objectToJson = JsonUtil.objectToJson(patch);
						if (StringMgr.judgeString(objectToJson)) {
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("update_patch", objectToJson);
							editor.commit();
							callback.checkUpdateResult(tag, 2, 25, version);
						} else {
							callback.checkUpdateResult(tag, 2, 8, version);
						}
					} else {
						callback.checkUpdateResult(tag, 2, 8, version);
					}
				} else {
					// A fresh Patch is stored even when no update exists, so the saved record
					// still carries the latest check time and flag 0.
					patch = new Patch();
					patch.setUpdateMethod(100);
					patch.setOldBuild(version);
					patch.setUpdateMode(updateMode);
					patch.setUpdateFlag(updateFlag);
					long currentTimeMillis = System.currentTimeMillis();
					patch.setCheckTime(currentTimeMillis);
					SharedPreferences preferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
					String objectToJson = JsonUtil.objectToJson(patch);
					if (StringMgr.judgeString(objectToJson)) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("update_patch", objectToJson);
						editor.commit();
						callback.checkUpdateResult(tag, 2, 5, version);
					} else {
						callback.checkUpdateResult(tag, 2, 8, version);
					}
				}
			} catch (JSONException e) {
				callback.checkUpdateResult(tag, 2, 8, version);
			}
		} else {
			callback.checkUpdateResult(tag, 2, 8, version);
		}
		return patch;
	}

	private void sendShowUpdateDialogMessage(boolean isBackground, int tag, String cachePath, Patch patch) {
		// Packs cachePath and then patch. The ALERT_UPDATE_DIALOG case reads them back by index
		// and requires size 2, so the order must match. arg1 carries the background marker and
		// arg2 the tag.
		Message msg = Message.obtain();
		msg.what = UpdateMgrConstants.ALERT_UPDATE_DIALOG;
		List<Object> obj = new ArrayList<Object>();
		obj.add(cachePath);
		obj.add(patch);
		msg.obj = obj;
		if (isBackground) {
			msg.arg1 = UpdateMgrConstants.ISBG;
		}
		msg.arg2 = tag;
		handler.sendMessage(msg);
	}
	
	/**
	 * The caller supplies a five-element list [patch, appName, version, cachePath, callback], and
	 * ALERT_UPDATE_INFO unpacks it by position.
	 */
	private void sendShowUpdateDialogMessage(boolean isBackground, int tag, List<Object> obj) {
		Message msg = Message.obtain();
		msg.what = UpdateMgrConstants.ALERT_UPDATE_INFO;
		msg.obj = obj;
		if (isBackground) {
			msg.arg1 = UpdateMgrConstants.ISBG;
		}
		msg.arg2 = tag;
		handler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs UpdateMgr. Constructing on a thread without a Looper throws, and dialogs and
	 * toasts only work when that thread is the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UpdateMgrConstants.ALERT_UPDATE_DIALOG: {
				int newTag = msg.arg2;
				boolean need2background = false;
				if (msg.arg1 == UpdateMgrConstants.ISBG) {
					need2background = true;
				}
				List<Object> obj = (List<Object>) msg.obj;
				if (obj != null && obj.size() == 2) {
					String cachePath = (String) obj.get(0);
					// An empty cachePath is replaced here as well, so the dialog, download and
					// install steps all work with the same concrete directory.
					if (TextUtils.isEmpty(cachePath)) {
						cachePath = SystemUtil.getDefaultCachePath(context);
					}
					Patch patch = (Patch) obj.get(1);
					if (patch != null) {
						String cmd = patch.getCmd();
						// Any cmd other than "force" gets the optional dialog. That includes null,
						// and "force_silince" when a foreground updateSilence forwards it here.
						if ("optional".equalsIgnoreCase(cmd)) {
							showOptionalDialog(need2background, newTag, cachePath, patch);
						} else if ("force".equalsIgnoreCase(cmd)) {
							showForceDialog(need2background, newTag, cachePath, patch);
						} else {
							showOptionalDialog(need2background, newTag, cachePath, patch);
						}
					} else {
						// Reached when the list holds a null patch; mode 2, code 8, build -1 goes
						// to the shared callback.
						mUpdateMgrCallback.checkUpdateResult(newTag, 2, 8, -1);
					}
				} else {
					mUpdateMgrCallback.checkUpdateResult(newTag, 2, 8, -1);
				}
				break;
			}
			case UpdateMgrConstants.ALERT_UPDATE_INFO: {
				boolean needToBackground = false;
				if (msg.arg1 == UpdateMgrConstants.ISBG) {
					needToBackground = true;
				}
				int newTags = msg.arg2;
				List<Object> object = (List<Object>) msg.obj;
				// Requires exactly five elements. A list of any other size is dropped without a
				// report.
				if (object != null && object.size() == 5) {
					Patch patch = (Patch) object.get(0);
					String appName = (String) object.get(1);
					// The version was autoboxed when the list was built, so the cast unboxes it
					// back to the int.
					int version = (Integer) object.get(2);
					String cachePath = (String) object.get(3);
					UpdateMgrCallback callback = (UpdateMgrCallback) object.get(4);
					if (patch != null) {
						String cmd = patch.getCmd();
						// Only "optional" and "force" are handled here. Any other cmd shows
						// nothing and reports nothing.
						if ("optional".equalsIgnoreCase(cmd)) {
							showOptionalDialog(needToBackground, newTags, patch, appName, version, cachePath, callback);
						} else if ("force".equalsIgnoreCase(cmd)) {
							showForceDialog(needToBackground, newTags, patch, appName, version, cachePath, callback);
						} 
					} else {
						callback.checkUpdateResult(newTags, 2, 8, -1);
					}
				}
				break;
			}
			// The error cases map message codes to short toasts with texts from StringMgr.
			// sendExceptionMessage queues them and skips them in background mode.
			case UpdateMgrConstants.IO_ERROR:
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(102), Toast.LENGTH_SHORT).show();
				break;
			case UpdateMgrConstants.PROTOCOL_ERROR:
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(107), Toast.LENGTH_SHORT).show();
				break;
			case UpdateMgrConstants.JSON_ERROR:
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(99), Toast.LENGTH_SHORT).show();
				break;
			case UpdateMgrConstants.FILE_NOT_EXISTS:
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(103), Toast.LENGTH_SHORT).show();
				break;
			case UpdateMgrConstants.FILE_IS_NOT_APK:
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(105), Toast.LENGTH_SHORT).show();
				break;
			case UpdateMgrConstants.SERVER_ERROR:
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(100), Toast.LENGTH_SHORT).show();
				break;
			case UpdateMgrConstants.UPDATE_DOWNLOADING:
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(120), Toast.LENGTH_SHORT).show();
				break;
			case UpdateMgrConstants.URL_ERROR:
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(101), Toast.LENGTH_SHORT).show();
				break;
			case UpdateMgrConstants.DOWNLOAD_ERROR:
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(104), Toast.LENGTH_SHORT).show();
				break;
			case UpdateMgrConstants.UPDATE_RESULT_NO_NEED_FOR_UPDATE:
				// A foreground "no update needed" result gets a dismissable alert instead of a
				// toast. Any exception while building the dialog is printed and ignored.
				try {
					DialogHelper.alert(context, StringMgr.getStr(108),
							StringMgr.getStr(111), StringMgr.getStr(112), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UpdateMgrConstants.UPDATE_RESULT_NO_NEED_FOR_UPDATE_BG:
				// Background form of the same result, shown as a short toast with text 111.
				Toast.makeText(context.getApplicationContext(), StringMgr.getStr(111), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 执行强制升级所提示的对话框
	 * 
	 * @param isBackground
	 * 
	 * @param cachePath
	 * @param patch
	 */
	final void showForceDialog(boolean isBackground, int tag, Patch patch, String appName, int version, String cachePath, UpdateMgrCallback callback) {
		// Force dialog for a replayed saved patch. Confirming runs checkUpdate again on a new
		// thread in mode 102, so the download works from a fresh server patch. It then installs,
		// reports or downloads in mode 4. Declining or cancelling reports mode 4, code 22 with the
		// saved patch's build.
		if (patch != null) {
			String desc = patch.getDesc();
			if (desc == null) {
				desc = "";
			}
			// savePatch stamps the fresh patch with method 100. Copying this value onto it keeps
			// the method the saved patch had.
			final int updateMethod = patch.getUpdateMethod();
			try {
				DialogHelper.confirm(context, StringMgr.getStr(108), desc, StringMgr.getStr(110), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// checkUpdate does network I/O, so it runs on its own thread. The dialog
						// is dismissed right away without waiting for it.
						new Thread() {
							@Override
							public void run() {
								// This call also overwrites update_patch and reports its own
								// mode-2 result (25, 5 or 8) to callback before the branches below
								// report again.
								Patch patch = checkUpdate(tag, appName, version, 102, callback);
								if (patch != null) {
									patch.setUpdateMethod(updateMethod);
									String url = patch.getUrl();
									String md5 = patch.getMd5();
									if (SystemUtil.judgeString(md5)) {
										if (SystemUtil.judgeString(url)) {
											// A file in cachePath matching the url's file name and
											// md5 is reused, and the download is skipped.
											if (SystemUtil.isDownloaded(cachePath, url, md5)) {
												if (SystemUtil.isUpApp(patch)) {
													install(isBackground, tag, cachePath, SystemUtil.getFileName(url), 4, patch, callback);
												} else if (SystemUtil.isUpModule(patch)) {
													// A cached module patch is only reported, with code
													// 24 and the new build.
													callback.checkUpdateResult(tag, 4, 24, patch.getBuild());
												}
											} else {
												downloadFile(isBackground, tag, url, 4, cachePath, patch, callback);
											}
										} else {
											if (callback != null) {
												callback.checkUpdateResult(tag, 4, 22, patch.getOldBuild());
											}
										}
									} else {
										callback.checkUpdateResult(tag, 4, 22, patch.getOldBuild());
									}
								} else {
									if (callback != null) {
										// When the re-check gives no patch, the report uses mode
										// 3, code 22 and the caller's version.
										callback.checkUpdateResult(tag, 3, 22, version);
									}
								}
							}
						}.start();
						dialogInterface.dismiss();
					}
				}, StringMgr.getStr(109), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining reports with the saved patch's build, not the fresh one,
						// because no re-check has run.
						callback.checkUpdateResult(tag, 4, 22, patch.getBuild());
						dialog.dismiss();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						callback.checkUpdateResult(tag, 4, 22, patch.getBuild());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 执行强制升级所提示的对话框
	 * 
	 * @param isBackground
	 * 
	 * @param cachePath
	 * @param patch
	 */
	final void showForceDialog(boolean isBackground, int tag, String cachePath, Patch patch) {
		// Force dialog for a patch just fetched by update. Confirming installs a matching cached
		// file or starts a mode-4 download on the click thread. A missing url or md5, declining,
		// or cancelling each reports mode 4, code 22 through mUpdateMgrCallback. The handler has
		// already checked that patch is not null.
		String desc = patch.getDesc();
		if (desc == null) {
			desc = "";
		}
		try {
			DialogHelper.confirm(context, StringMgr.getStr(108), desc, StringMgr.getStr(110), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					String url = patch.getUrl();
					String md5 = patch.getMd5();
					if (SystemUtil.judgeString(url) && SystemUtil.judgeString(md5)) {
						if (SystemUtil.isDownloaded(cachePath, url, md5)) {
							install(isBackground, tag, cachePath, SystemUtil.getFileName(url), 4, patch);
						} else {
							downloadFile(isBackground, tag, url, 4, cachePath, patch);
						}
					} else {
						mUpdateMgrCallback.checkUpdateResult(tag, 4, 22, patch.getBuild());
					}

					dialogInterface.dismiss();
				}
			}, StringMgr.getStr(109), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mUpdateMgrCallback.checkUpdateResult(tag, 4, 22, patch.getBuild());
					dialog.dismiss();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mUpdateMgrCallback.checkUpdateResult(tag, 4, 22, patch.getBuild());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showOptionalDialog(boolean isBackground, int tag, Patch patch, String appName, int version, String cachePath, UpdateMgrCallback callback) {
		// Optional counterpart of the replay force dialog. Confirming re-checks on a new thread
		// and proceeds in mode 3, and failures report code 8 instead of 22. The second button
		// (text 115) reports code 6 with the old build.
		String desc = patch.getDesc();
		if (desc == null) {
			desc = "";
		}
		// Copied onto the fresh patch after the re-check, for the same reason as in the force
		// replay dialog.
		final int updateMethod = patch.getUpdateMethod();
		try {
			DialogHelper.confirm(context, StringMgr.getStr(108), desc, StringMgr.getStr(110), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					new Thread() {
						@Override
						public void run() {
							Patch patch = checkUpdate(tag, appName, version, 102, callback);
							if (patch != null) {
								patch.setUpdateMethod(updateMethod);
								String url = patch.getUrl();
								String md5 = patch.getMd5();
								if (SystemUtil.judgeString(md5)) {
									if (SystemUtil.judgeString(url)) {
										if (SystemUtil.isDownloaded(cachePath, url, md5)) {
											if (SystemUtil.isUpApp(patch)) {
												install(isBackground, tag, cachePath, SystemUtil.getFileName(url), 3, patch, callback);
											} else if (SystemUtil.isUpModule(patch)) {
												callback.checkUpdateResult(tag, 3, 24, patch.getBuild());
											}
										} else {
											downloadFile(isBackground, tag, url, 3, cachePath, patch, callback);
										}
									} else {
										if (callback != null) {
											callback.checkUpdateResult(tag, 3, 8, patch.getOldBuild());
										}
									}
								} else {
									// A fresh patch without an md5 reports code 8 with the old
									// build, so no download starts.
									callback.checkUpdateResult(tag, 3, 8, patch.getOldBuild());
								}
							} else {
								if (callback != null) {
									callback.checkUpdateResult(tag, 3, 8, version);
								}
							}
						}
					}.start();
					dialogInterface.dismiss();
				}
			}, StringMgr.getStr(115), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					callback.checkUpdateResult(tag, 3, 6, patch.getOldBuild());
					dialogInterface.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行选择升级所提示的对话框
	 * 
	 * @param isBackground
	 * 
	 * @param cachePath
	 * @param patch
	 */
	final void showOptionalDialog(final boolean isBackground, int tag, String cachePath, final Patch patch) {
		// Unlike the force variant, the md5 is checked before any dialog appears. Without one,
		// code 8 is reported in mode 3 and the user sees nothing. The url is checked only on
		// confirm.
		if (patch != null) {
			String desc = patch.getDesc();
			if (desc == null) {
				desc = "";
			}
			final String md5 = patch.getMd5();
			if (SystemUtil.judgeString(md5)) {
				try {
					DialogHelper.confirm(context, StringMgr.getStr(108), desc, StringMgr.getStr(110), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							String url = patch.getUrl();
							if (SystemUtil.judgeString(url)) {
								if (SystemUtil.isDownloaded(cachePath, url, md5)) {
									if (SystemUtil.isUpApp(patch)) {
										// A cached, md5-matching APK installs in mode 3, so
										// install makes no extra force report for it.
										install(isBackground, tag, cachePath, SystemUtil.getFileName(url), 3, patch);
									} else if (SystemUtil.isUpModule(patch)) {
										mUpdateMgrCallback.checkUpdateResult(tag, 3, 24, patch.getBuild());
									}
								} else {
									downloadFile(isBackground, tag, url, 3, cachePath, patch);
								}
							} else {
								if (mUpdateMgrCallback != null) {
									mUpdateMgrCallback.checkUpdateResult(tag, 3, 8, patch.getOldBuild());
								}
							}
							dialogInterface.dismiss();
						}
					}, StringMgr.getStr(115), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialogInterface, int which) {
							// Declining reports code 6 with the old build. Nothing is deleted, so
							// a cached file stays for a later attempt.
							mUpdateMgrCallback.checkUpdateResult(tag, 3, 6, patch.getOldBuild());
							dialogInterface.dismiss();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mUpdateMgrCallback.checkUpdateResult(tag, 3, 8, patch.getOldBuild());
			}
		}
	}

	final void update(boolean isBackground, int tag, String appName, int version, String docker, String docid, String cachePath, UpdateMgrCallback mUpdateMgrCallback, boolean backgroundSilence) {
		// Worker-thread entry for app checks, and it does nothing without a callback. Flag 0
		// reports mode 2, code 5, with an alert in foreground. Flag 1 parses the patch, stamps
		// method 100 and the old build, and dispatches by cmd. Any other flag returns without a
		// report, and unlike checkUpdate this path never stores the patch.
		if (mUpdateMgrCallback != null) {
			this.mUpdateMgrCallback = mUpdateMgrCallback;
			if (TextUtils.isEmpty(cachePath)) {
				cachePath = SystemUtil.getDefaultCachePath(context);
			}
			List<NameValuePair> params = NetTool.getParams(context, docker, docid, appName, version); // 得到要传递的参数集合
			String json = getPatchJson(tag, isBackground, params, mUpdateMgrCallback); // 得到后台返回的json
			// A failed post leaves json null, so the flag is 0. The flow then takes the no-update
			// branch after getPatchJson has already reported code 8.
			int updateFlag = getUpdateFlag(isBackground, json, params);
			if (updateFlag == 0) {
				if (!isBackground) {
					Message msg = Message.obtain();
					msg.what = UpdateMgrConstants.UPDATE_RESULT_NO_NEED_FOR_UPDATE;
					handler.sendMessage(msg);
				}
				this.mUpdateMgrCallback.checkUpdateResult(tag, 2, 5, -1);
			} else if (updateFlag == 1) {// 要更新
				Patch patch;
				try {
					patch = getPatch(json);
				} catch (JSONException e) {
					sendExceptionMessage(isBackground, UpdateMgrConstants.JSON_ERROR);
					mUpdateMgrCallback.checkUpdateResult(tag, 2, 8, -1);
					e.printStackTrace();
					return;
				}
				if (patch != null) {
					if (backgroundSilence) {
						// backgroundSilence overrides the server's cmd, which sends the patch to
						// updateSilence.
						patch.setCmd("force_silince");
					}
					patch.setUpdateMethod(100);
					patch.setOldBuild(version);
					update(isBackground, tag, cachePath, patch, mUpdateMgrCallback);
				} else {
					mUpdateMgrCallback.checkUpdateResult(tag, 2, 5, -1);
				}
			}
		}
	}

	/**
	 * 传进来的patch中有无更新
	 * 
	 * @param isBackground
	 * 
	 * @param cachePath
	 * @param patch
	 */
	private void update(boolean isBackground, int tag, String cachePath, Patch patch, UpdateMgrCallback callback) {
		// The alert time is recorded before any branch, so getUpdateAlertTime reflects every
		// dispatched patch. cmd is compared ignoring case. An unknown non-empty cmd produces no
		// report; an empty cmd or a null patch reports mode 2, code 8.
		if (patch != null) {
			// 执行更新操作，无论是否更新都刷新更新时间
			SharedPreferences preferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("update_alert_time", System.currentTimeMillis());
			editor.commit();
			String cmd = patch.getCmd();
			if (cmd != null && cmd.length() > 0) {
				// Both "optional" and "force" only queue ALERT_UPDATE_DIALOG; the handler reads
				// cmd again to choose the dialog.
				if ("optional".equalsIgnoreCase(cmd)) {
					// 提示更新
					this.updateOptional(isBackground, tag, cachePath, patch);
				} else if ("force".equalsIgnoreCase(cmd)) {
					// 强制更新
					this.updateForce(isBackground, tag, cachePath, patch);
				} else if ("force_silince".equalsIgnoreCase(cmd)) {
					// 静默更新
					this.updateSilence(isBackground, tag, cachePath, patch);
				}
			} else {
				callback.checkUpdateResult(tag, 2, 8, -1);
			}
		} else {
			callback.checkUpdateResult(tag, 2, 8, -1);
		}
	}

	/**
	 * 根据已保存的patch更新应用。
	 * 
	 * @param mode 102弹出更新对话框，103静默更新
	 * @param callback
	 */
	final void updateAppMultipleMode(int tag, boolean isBackground, int mode, String appName, int version, String cachePath, UpdateMgrCallback callback) {
		// Replays the patch saved by checkUpdate without contacting the server, and only mode 103
		// leaves the alert time unchanged. Mode 102 queues the replay dialog with the caller's
		// callback, and 103 downloads silently. Any other mode does nothing when an update is
		// pending.
		if (mode != 103) {
			SharedPreferences preferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("update_alert_time", System.currentTimeMillis());
			editor.commit();
		}

		// Besides reading, getPatch(Context) erases a stored value that contains none of the known
		// field names.
		Patch patch = getPatch(context);
		if (patch != null) {
			int updateFlag = patch.getUpdateFlag();
			if (updateFlag != 0) {
				if (mode == 102) {
					List<Object> list = new ArrayList<Object>();
					list.add(patch);
					list.add(appName);
					list.add(version);
					list.add(cachePath);
					list.add(callback);
					sendShowUpdateDialogMessage(isBackground, tag, list);
				} else if (mode == 103) {
					// background is passed as true, so the overload with a callback takes its
					// download branch.
					updateSilence(true, tag, cachePath, patch, callback);
				}
			} else {
				if (callback != null) {
					// A saved flag of 0 reports mode 3, code 5 with the old build recorded at
					// check time.
					callback.checkUpdateResult(tag, 3, 5, patch.getOldBuild());
				}
			}
		} else {
			callback.checkUpdateResult(tag, 2, 8, -1);
		}
	}

	private void updateForce(boolean isBackground, int tag, String cachePath, Patch patch) {
		// Same message as updateOptional; the handler chooses the dialog type later from the
		// patch's cmd.
		sendShowUpdateDialogMessage(isBackground, tag, cachePath, patch);
	}

	/**
	 * 由参数决定是否强制更新后台模式
	 * 
	 * @param isBackground
	 * 
	 * @param docker
	 * @param docid
	 * @param moduleId
	 * @param version
	 * @param cachePath
	 * @param mUpdateMgrCallback
	 * @param forceModuleToSilence
	 */
	final void updateModule(boolean isBackground, int tag, String appName, int version, String moduleId, String docker, String docid, String cachePath, UpdateMgrCallback mUpdateMgrCallback, boolean forceModuleToSilence) {
		// Module counterpart of update: it posts to the module endpoint with the module id, stamps
		// method 101, and reports the caller's version instead of -1. A failed post returns right
		// after reporting code 8, unlike update, which goes on with a null reply.
		if (mUpdateMgrCallback != null) {
			this.mUpdateMgrCallback = mUpdateMgrCallback;
			if (TextUtils.isEmpty(cachePath)) {
				cachePath = SystemUtil.getDefaultCachePath(context);
			}
			List<NameValuePair> params = NetTool.getParams(context, docker, docid, appName, moduleId, version); // 得到要传递的参数集合
			String json;
			try {
				json = NetTool.getPost("https://s.update.example/mobile/webServer/moduleUpdate", params);
			} catch (ClientProtocolException e) {
				sendExceptionMessage(isBackground, UpdateMgrConstants.PROTOCOL_ERROR);
				mUpdateMgrCallback.checkUpdateResult(tag, 2, 8, version);
				e.printStackTrace();
				return;
			} catch (IOException e) {
				sendExceptionMessage(isBackground, UpdateMgrConstants.IO_ERROR);
				mUpdateMgrCallback.checkUpdateResult(tag, 2, 8, version);
				e.printStackTrace();
				return;
			}
			int updateFlag = getUpdateFlag(isBackground, json, params);// 1、表示要更新，0表示不要更新
			if (updateFlag == 0) {
				if (!isBackground) {
					Message msg = Message.obtain();
					msg.what = UpdateMgrConstants.UPDATE_RESULT_NO_NEED_FOR_UPDATE;
					handler.sendMessage(msg);
				}
				mUpdateMgrCallback.checkUpdateResult(tag, 2, 5, version);
			} else if (updateFlag == 1) {// 要更新
				Patch patch;
				try {
					patch = getPatch(json);
				} catch (JSONException e) {
					sendExceptionMessage(isBackground, UpdateMgrConstants.JSON_ERROR);
					mUpdateMgrCallback.checkUpdateResult(tag, 2, 8, version);
					e.printStackTrace();
					return;
				}
				if (patch != null) {
					patch.setUpdateMethod(101);
					patch.setOldBuild(version);
					if (forceModuleToSilence) {
						// forceModuleToSilence overrides the server's cmd the same way
						// backgroundSilence does for apps.
						patch.setCmd("force_silince");
					}
					update(isBackground, tag, cachePath, patch, mUpdateMgrCallback);
				} else {
					mUpdateMgrCallback.checkUpdateResult(tag, 2, 5, version);
				}
			}
		}
	}

	private void updateOptional(boolean isBackground, int tag, String cachePath, Patch patch) {
		sendShowUpdateDialogMessage(isBackground, tag, cachePath, patch);
	}

	private void updateSilence(boolean isBackground, int tag, String cachePath, Patch patch) {
		// In background, with url and md5 present, a matching cached file only posts the
		// notification. Otherwise it downloads only when the network is available and on Wi‑Fi.
		// Every other case reports mode 10, code 8 when the callback is set. In foreground the
		// patch falls back to the optional dialog flow.
		if (isBackground) {
			String url = patch.getUrl();
			String md5 = patch.getMd5();
			if (SystemUtil.judgeString(url) && SystemUtil.judgeString(md5)) {
				if (SystemUtil.isDownloaded(cachePath, url, md5)) {
					mNotificationManager.createSilenceNotify(tag, patch, StringMgr.getStr(113), cachePath, url, mUpdateMgrCallback);
				} else {
					if (NetTool.isAvailable(context)) {// 网络可用
						if (NetTool.isWifi(context)) {
							// Mode 10 travels with the background download and appears in its
							// reports.
							downloadFileBackground(tag, url, 10, cachePath, patch);
						} else {
							if (mUpdateMgrCallback != null) {
								mUpdateMgrCallback.checkUpdateResult(tag, 10, 8, patch.getBuild());
							}
						}
					} else {
						if (mUpdateMgrCallback != null) {
							mUpdateMgrCallback.checkUpdateResult(tag, 10, 8, patch.getBuild());
						}
					}
				}
			} else {
				if (mUpdateMgrCallback != null) {
					mUpdateMgrCallback.checkUpdateResult(tag, 10, 8, patch.getBuild());
				}
			}
		} else {
			updateOptional(isBackground, tag, cachePath, patch);
		}
	}
	
	private void updateSilence(boolean isBackground, int tag, String cachePath, Patch patch, UpdateMgrCallback callback) {
		// Same checks as the overload above, reporting to the given callback. In foreground it
		// does nothing; its only caller passes true.
		if (isBackground) {
			String url = patch.getUrl();
			String md5 = patch.getMd5();
			if (SystemUtil.judgeString(url) && SystemUtil.judgeString(md5)) {
				if (SystemUtil.isDownloaded(cachePath, url, md5)) {
					mNotificationManager.createSilenceNotify(tag, patch, StringMgr.getStr(113), cachePath, url, callback);
				} else {
					if (NetTool.isAvailable(context)) {// 网络可用
						if (NetTool.isWifi(context)) {
							downloadFileBackground(tag, url, 10, cachePath, patch, callback);
						} else {
							if (callback != null) {
								callback.checkUpdateResult(tag, 10, 8, patch.getBuild());
							}
						}
					} else {
						if (callback != null) {
							callback.checkUpdateResult(tag, 10, 8, patch.getBuild());
						}
					}
				}
			} else {
				if (callback != null) {
					callback.checkUpdateResult(tag, 10, 8, patch.getBuild());
				}
			}
		}
	}
	
	public void cancelUpdate() {
		// Acts only on the latest enqueued id and leaves the url's id in preferences. A later
		// download for that url therefore looks up the old id and goes by its status.
		mDownloadManager.stop(mDownloadId);
		mDownloadManager.remove(mDownloadId);
		mDownloadId = -1;
	}

	@Override
	public void checkUpdateApp(final int tag, final String appName, final int version, final String cachePath, final UpdateMgrCallback callback) {
		// Foreground app check: update runs with isBackground false inside AndroidUtil.wait with
		// progress text 106. Any exception it throws becomes an IO_ERROR toast.
		final String docker = DeviceInfo.getChannelType(context);
		final String docid = DeviceInfo.getChannelId(context);
		Runnable run = new Runnable() {

			@Override
			public void run() {
				try {
					update(false, tag, appName, version, docker, docid, cachePath, callback, false);
				} catch (Exception e) {
					sendExceptionMessage(false, UpdateMgrConstants.IO_ERROR);
					e.printStackTrace();
				}
			}
		};

		AndroidUtil.wait(StringMgr.getStr(106), run, mUpdateMgr.context);
	}

	/**
	 * 使用线程调用阻塞执行后台方法.
	 */
	@Override
	public void checkUpdateAppBG(final int tag, final String appName, final int version, final String cachePath, final UpdateMgrCallback callback) {
		// Background check on a plain thread: toasts are suppressed and exceptions are not caught
		// here.
		final String docker = DeviceInfo.getChannelType(context);
		final String docid = DeviceInfo.getChannelId(context);
		new Thread() {
			@Override
			public void run() {
				update(true, tag, appName, version, docker, docid, cachePath, callback, false);
			}
		}.start();
	}

	@Override
	public void checkUpdateAppInfo(final int tag, final String appName, final int version, final UpdateMgrCallback callback) {
		// Only fetches and saves the patch for a later updateApp. No dialog is shown; the result
		// reaches callback through savePatch.
		new Thread() {
			@Override
			public void run() {
				checkUpdate(tag, appName, version, 102, callback);
			}
		}.start();
	}

	@Override
	public void checkUpdateModule(final int tag, final String appName, final String moduleId, final int version, final String cachePath, final UpdateMgrCallback callback) {
		// Foreground module check, wrapped the same way as checkUpdateApp; exceptions become an
		// IO_ERROR toast.
		final String docker = DeviceInfo.getChannelType(context);
		final String docid = DeviceInfo.getChannelId(context);
		Runnable run = new Runnable() {

			@Override
			public void run() {
				try {
					updateModule(false, tag, appName, version, moduleId, docker, docid, cachePath, callback, false);
				} catch (Exception e) {
					sendExceptionMessage(false, UpdateMgrConstants.IO_ERROR);
					e.printStackTrace();
				}
			}
		};

		AndroidUtil.wait(StringMgr.getStr(106), run, mUpdateMgr.context);
	}

	/**
	 * 使用线程调用阻塞执行后台方法.
	 */
	@Override
	public void checkUpdateModuleBG(final int tag, final String appName, final String moduleId, final int version, final String cachePath, final UpdateMgrCallback callback) {
		// Background module check on a plain thread without exception handling.
		final String docker = DeviceInfo.getChannelType(context);
		final String docid = DeviceInfo.getChannelId(context);
		new Thread() {
			@Override
			public void run() {
				updateModule(true, tag, appName, version, moduleId, docker, docid, cachePath, callback, false);
			}
		}.start();
	}

	@Override
	public void closeUpdateAppWifi() {
		// Unregistering a receiver twice throws, so the field is cleared after the first
		// unregister and later calls do nothing.
		if (mWifiAppReceiver != null) {
			context.unregisterReceiver(mWifiAppReceiver);
			mWifiAppReceiver = null;
		}
	}

	@Override
	public void closeUpdateModuleWifi() {
		if (mWifiModuleReceiver != null) {
			context.unregisterReceiver(mWifiModuleReceiver);
			mWifiModuleReceiver = null;
		}
	}

	/**
	 * 根据downloadId判断下载状态
	 * 
	 * @param downloadId
	 * @return [-1：无下载记录, 其它参考:{@link DownloadManager}]
	 */
	public int getDownloadStatus(Context context, long downloadId) {
		// Queries the download library by id and reads the "status" column of the first row. A
		// negative id, an empty cursor or any exception gives -1. The cursor is closed in finally
		// on every path, and the context parameter is unused.
		int status = -1;
		if (downloadId < 0)
			return status;
		Cursor c = null;
		try {
			c = mDownloadManager.query(new DownloadQuery().setFilterById(downloadId));
			if (c != null && c.moveToFirst()) {
				status = c.getInt(c.getColumnIndexOrThrow("status"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return status;
	}

	@Override
	public Patch getPatch(Context context) {
		// Returns the saved patch or null. A stored string containing none of the Patch field
		// names is overwritten with an empty string and gives null. A string containing at least
		// one name goes to JsonUtil, after the raw JSON is logged at error level.
		Patch patch = null;
		SharedPreferences preferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		String patchJson = preferences.getString("update_patch", null);
		if (!TextUtils.isEmpty(patchJson)) {
			if (!patchJson.contains("md5") && !patchJson.contains("url") && !patchJson.contains("edition") && !patchJson.contains("cmd") && !patchJson.contains("size") && !patchJson.contains("build") && !patchJson.contains("desc")
					&& !patchJson.contains("store_name") && !patchJson.contains("updateMethod") && !patchJson.contains("oldBuild") && !patchJson.contains("tag") && !patchJson.contains("checkTime")
					&& !patchJson.contains("needUpdate") && !patchJson.contains("updateMode") && !patchJson.contains("updateFlag") && !patchJson.contains("updateTime")) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("update_patch", "");
				editor.commit();
				return null;
			}
			Log.e("UpdateMgr", "getPatch");
			Log.e("UpdateMgr", patchJson + "/////");
			patch = JsonUtil.getPatch(patchJson);
		}
		return patch;
	}
	
	@Override
	public long getUpdateAlertTime() {
		// Returns 0 when no alert time has been recorded. Otherwise it holds epoch milliseconds
		// from the last dispatch or replay.
		SharedPreferences preferences = context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
		long updateTime = preferences.getLong("update_alert_time", 0);
		return updateTime;
	}
	
	/**
	 * 安装软件
	 * 
	 * @param isBackground
	 * @param cachePath
	 * @param filename
	 * @param updateMode
	 * @param patch
	 */
	protected void install(boolean isBackground, int tag, String cachePath, String filename, int updateMode, Patch patch) {
		// The path is a plain concatenation, so cachePath must end with a separator; for example
		// /x/cache/ plus a.apk gives /x/cache/a.apk. A valid APK goes to the system installer. A
		// missing or non-APK file queues a toast and reports code 8 with the given mode. In force
		// mode every outcome also reports mode 4, code 22.
		String absolutePath = cachePath + filename;
		File file = new File(absolutePath);
		if (SystemUtil.fileExist(file)) {
			if (SystemUtil.judgeAPK(context, file)) {
				SystemUtil.installApk(context, file);
				if (judgeForceMode(updateMode)) {
					mUpdateMgrCallback.checkUpdateResult(tag, 4, 22, patch.getBuild());
				}
			} else {
				sendExceptionMessage(isBackground, UpdateMgrConstants.FILE_IS_NOT_APK);
				if (mUpdateMgrCallback != null) {
					mUpdateMgrCallback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
				}
				if (judgeForceMode(updateMode)) {
					mUpdateMgrCallback.checkUpdateResult(tag, 4, 22, patch.getBuild());
				}
			}
		} else {
			sendExceptionMessage(isBackground, UpdateMgrConstants.FILE_NOT_EXISTS);
			if (mUpdateMgrCallback != null) {
				mUpdateMgrCallback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
			}
			if (judgeForceMode(updateMode)) {
				mUpdateMgrCallback.checkUpdateResult(tag, 4, 22, patch.getBuild());
			}
		}
	}
	
	/**
	 * 安装软件
	 * 
	 * @param isBackground
	 * @param cachePath
	 * @param filename
	 * @param updateMode
	 * @param patch
	 */
	protected void install(boolean isBackground, int tag, String cachePath, String filename, int updateMode, Patch patch, UpdateMgrCallback callback) {
		// Same outcomes as the overload above, reported to callback, after logging cachePath and
		// the combined path.
		String absolutePath = cachePath + filename;
		Logger.e("cachePath", cachePath);
		Logger.e("absolutePath", absolutePath);
		File file = new File(absolutePath);
		if (SystemUtil.fileExist(file)) {
			if (SystemUtil.judgeAPK(context, file)) {
				SystemUtil.installApk(context, file);
				if (judgeForceMode(updateMode)) {
					callback.checkUpdateResult(tag, 4, 22, patch.getBuild());
				}
			} else {
				sendExceptionMessage(isBackground, UpdateMgrConstants.FILE_IS_NOT_APK);
				if (callback != null) {
					callback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
				}
				if (judgeForceMode(updateMode)) {
					callback.checkUpdateResult(tag, 4, 22, patch.getBuild());
				}
			}
		} else {
			sendExceptionMessage(isBackground, UpdateMgrConstants.FILE_NOT_EXISTS);
			if (callback != null) {
				callback.checkUpdateResult(tag, updateMode, 8, patch.getBuild());
			}
			if (judgeForceMode(updateMode)) {
				callback.checkUpdateResult(tag, 4, 22, patch.getBuild());
			}
		}
	}

	public boolean isDownloading() {
		// Checks only the latest enqueued id. Statuses 2, 1 and 4 count as in progress, and -1 for
		// a missing or cleared id returns false.
		int downloadStatus = getDownloadStatus(context, mDownloadId);
		if (downloadStatus == 2 || downloadStatus == 1 || downloadStatus == 1
				|| downloadStatus == 4) {
			return true;
		}
		return false;
	}

	@Override
	public void openUpdateAppWifi(int tag, String appName, int version, String cachePath, UpdateMgrCallback callback) {
		// Registers a new receiver for connectivity changes, carrying the app check parameters and
		// mode 100. closeUpdateAppWifi unregisters it.
		mWifiAppReceiver = new WifiReceiver(this);
		mWifiAppReceiver.setUpdateMode(100);
		mWifiAppReceiver.setAppId(appName);
		mWifiAppReceiver.setAppVersion(version);
		mWifiAppReceiver.setCachePath(cachePath);
		mWifiAppReceiver.setTag(tag);
		mWifiAppReceiver.setUmCallback(callback);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(mWifiAppReceiver, intentFilter);
	}

	@Override
	public void openUpdateModuleWifi(int tag, String appName, String moduleId, int version, String cachePath, UpdateMgrCallback callback) {
		// Module form with mode 101; the version goes to the receiver as the module version.
		mWifiModuleReceiver = new WifiReceiver(this);
		mWifiModuleReceiver.setUpdateMode(101);
		mWifiModuleReceiver.setAppId(appName);
		mWifiModuleReceiver.setCachePath(cachePath);
		mWifiModuleReceiver.setTag(tag);
		mWifiModuleReceiver.setUmCallback(callback);
		mWifiModuleReceiver.setModuleName(moduleId);
		mWifiModuleReceiver.setModuleVersion(version);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(mWifiModuleReceiver, intentFilter);
	}

	protected void sendExceptionMessage(boolean isBackground, int msgWhat) {
		// Background callers get no message. The message carries only what, and the handler maps
		// that to a toast text.
		if (!isBackground) {
			Message msg = Message.obtain();
			msg.what = msgWhat;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void updateApp(final int tag, final boolean isBackground, final String appName, final int version, final String cachePath, final UpdateMgrCallback callback) {
		// Replays the saved patch in mode 102 on a new thread. The dialog itself comes up later
		// through the handler.
		new Thread() {
			@Override
			public void run() {
				updateAppMultipleMode(tag, isBackground, 102, appName, version, cachePath, callback);
			}
		}.start();
	}

	/**
	 * The two receivers stay null while unregistered; the open and close methods use that as the
	 * registration flag.
	 */
	private WifiReceiver mWifiAppReceiver;
	private WifiReceiver mWifiModuleReceiver;
}
