/*
 * Uploads queued note actions to the sync server, and pulls notes down when nothing has been
 * synced yet. startUpload loads all pending actions and sends the first one. Each reply reaches
 * NoteSyncHandler, which sends the next action until the list is exhausted, so uploads run
 * strictly one after another and share uploadIndex, pendingNotes and uploadResults. Delete actions
 * are posted as form fields, while add and update actions zip the note's HTML and send it as a
 * file task through the download manager. Callers poll isUploadDone and isUploadFailed, which the
 * handler sets.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.webreader.reader.NoteItem;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteSyncManager {
	
	/**
	 * Built with handler, and its requests are tagged 0 or 1112, the codes NoteSyncHandler
	 * switches on.
	 */
	HttpRequester syncClient = null;
	private DownloadManager fileUploader = null;
	private LoadingDialog progressDialog = null;
	Handler handler;
	int uploadIndex = 0;
	/**
	 * volatile makes the handler's writes visible to a thread that polls these flags.
	 */
	volatile boolean uploadDone = false;
	volatile boolean uploadFailed = false;
	ArrayList pendingNotes = null;
	/**
	 * Holds one result per pending note, indexed like pendingNotes; an entry stays null until its
	 * reply is handled.
	 */
	Boolean[] uploadResults = null;

	public NoteSyncManager(Context activity) {
		// The no-argument Handler constructor binds to the current thread's Looper, so this
		// manager must be built on a thread that has one.
		handler = new NoteSyncHandler(NoteSyncManager.this);
		fileUploader = DownloadManager.getInstance(ReadingJoyApp.app);
		syncClient = new HttpRequester(ReadingJoyApp.app, handler);
		progressDialog = LoadingDialog.create(activity,
				"正在上传，请等待");
	}

	private Map buildUploadParams(NoteEdit noteEdit, String content, String syncversion) {
		Map params = BookApiUtils.buildTagMap("194");
		params.put("cliSynVersion",syncversion);// 当前同步版本号
		params.put("option", "toClient");
		params.put("snapshot", noteToJson(noteEdit, content));
		params.put("htmlName",noteEdit.htmlPath.replace("/sdcard/ReadingJoy2/.module/reader/", ""));
		return params;
	}
	
	final void uploadNoteEdit(BookmarkOrEdit noteaction, String syncversion)
			throws IOException {
		logMessage("进入uploadNoteEdit--syncversion:"+syncversion);
		logMessage("进入uploadNoteEdit- noteedit.tostring---:"+noteaction.toString());
		// The clientId is handed to SnapshotSyncListener to identify this upload.
		String snapShotId = String.valueOf(noteaction.noteEdit.clientId);
		NoteEdit noteEdit = noteaction.noteEdit;
		String type = noteaction.content;
		if (type.equals("delete")) {
			logMessage("进入delete同步方法");
			logMessage("打包deleteparam");
			List deleteParam = buildSyncPacket(noteEdit, type, syncversion); 
			// The reply comes back to NoteSyncHandler as message 1112.
			syncClient.post("http://sync.notes.example/mobile/serverx/android/5.8",deleteParam, 1112);
			
			
		} else if (type.equals("add") || type.equals("update")) {
			
			File zipfile = NoteHtmlUtils.packHtmlWithImages(noteaction.noteEdit.htmlPath, BookManager.readerModuleDir,noteaction.noteEdit.bookId);
			if (!zipfile.exists()) {
				logMessage("zip打包文件 不存在");
				// An empty 1112 message makes the handler record this note as failed and move on,
				// so the chain does not stall on a missing zip.
				handler.sendEmptyMessage(1112);
				
			}else {
				
				Map params = buildUploadParams(noteEdit, type, syncversion);
				Map files = new HashMap();
				// The zip is sent as the "data" file part, together with the form fields built
				// above.
				files.put("data", zipfile.getAbsolutePath());
				logMessage("---url---"+buildUploadUrl(noteEdit, type));
				fileUploader.addBackgroundFileTask(12,files,"http://sync.notes.example/mobile/serverx/android/5.8", params,new SnapshotSyncListener(this,snapShotId));
			}
		}

	}

	/**
	 * Assembles, in this order, the base URL, ?cliSynVersion=, &htmlName=, the non-empty base
	 * fields as &key=value, &option=toClient and &snapshot= followed by the JSON.
	 */
	private  String buildUploadUrl(NoteEdit noteEdit, String content) {
		String url = "http://sync.notes.example/mobile/serverx/android/5.8";
  		String syncversion ="?cliSynVersion="+NoteHtmlUtils.getSyncVersion();// 当前同步版本号
 		JSONObject fixParamObject = BookApiUtils.buildBaseJson("194");
 		String fixparams ="";
		try {
			fixparams = toQueryString(fixParamObject);
		} catch (JSONException e) {
			e.printStackTrace();
			
		}
 		String htmlname = "&htmlName="+noteEdit.htmlPath.replace("/sdcard/ReadingJoy2/.module/reader/", "");
 		String snapshot = "&snapshot="+noteToJson(noteEdit, content);
		String packet = url + syncversion+htmlname+ fixparams + "&option=toClient" + snapshot;
		return packet;
	}
	
	/**
	 * Carries the same fields as buildUploadParams except htmlName, as name-value pairs for a
	 * plain post.
	 */
	private List buildSyncPacket(NoteEdit noteEdit, String content, String syncversion) {
		
		List params = BookApiUtils.buildBaseParams("194");
		params.add(new BasicNameValuePair("cliSynVersion", syncversion));// 当前同步版本号
		params.add(new BasicNameValuePair("option", "toClient"));
		params.add(new BasicNameValuePair("snapshot", noteToJson(noteEdit,content)));
		logMessage("packet param 2");
		return params;
	}
	
	/**
	 * Builds the snapshot JSON for one action. A delete uses serverId as the id and returns ""
	 * when there is none; an update uses serverId; an add uses clientId. Example: an add with
	 * clientId "c1" gives id "c1", clientUUID "c1" and action "add".
	 */
	private String noteToJson( NoteEdit noteEdit, String content) {
		logMessage("note2json---"+noteEdit.toString());
		JSONObject json = new JSONObject();  
		if (noteEdit == null) {
			return "";
		}
		try {
			if("delete".equals(content)){//当删除时serverid为空 不同步删除
				if(noteEdit.serverId==null||"".equals(noteEdit.serverId)){
					return "";
				}else{
					json.put("id", noteEdit.serverId);
				}
			}else if(content.equals("delete")||content.equals("update")){
				json.put("id", noteEdit.serverId);
			}else{
				json.put("id", noteEdit.clientId);
			}
			json.put("resourceId", noteEdit.bookId);
			json.put("resourceName", noteEdit.bookname);
			json.put("clientUUID",noteEdit.clientId);
			json.put("action", content);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return json.toString();
	}
	  
	// 日志输出已关闭
	final void logMessage(String log) {
	}


	/**
	 * Returns "[]" for null or empty input; otherwise it holds one object per NoteItem with its
	 * book name and id.
	 */
	private String notesToJson(List notes) throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject json;
		String syncUseBooks = array.toString();
		if (notes == null || notes.size() <= 0) {
			return syncUseBooks;
		}
		for (Object object : notes) {
			NoteItem book = (NoteItem) object;
			json = new JSONObject();
			json.put("resourceName", book.getBookName());
			json.put("resourceId", book.getBookId() );
			array.put(json);
		}
		syncUseBooks = array.toString();
		return syncUseBooks;
	}
	
	
	
	/**
	 * 把参数对象中的非空值拼成 &key=value 形式的查询串
	 */
	private String toQueryString(JSONObject fixParams)
			throws JSONException {
		// Example: {a:"1", b:""} gives "&a=1"; every pair starts with &, so the result is meant to
		// follow an existing query.
		StringBuilder sb = new StringBuilder();
		Iterator it = fixParams.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = fixParams.getString(key);
			if (value != null && !"".equals(value)) {
				sb.append("&" + key + "=" + value);
			}
		}
		
		return sb.toString();
	}

	/**
	 * A version of "0" requests the initial full sync, whose reply is handled as message 0.
	 */
	private List buildInitialParams() {
		List params = BookApiUtils.buildBaseParams("194");
		params.add(new BasicNameValuePair("cliSynVersion", "0"));
		return params;
	}
	
	/**
	 * 上报笔记操作统计
	 * @param bookid 书籍id
	 * @param bookname 书籍名字
	 * @param isZipBook 作为 is_local 参数上报
	 */
	public void reportStatistics(String bookid,String bookname,String isZipBook ){
		HttpRequester postTask = new HttpRequester(ReadingJoyApp.app,handler);
		// The book id and name go into the URL as given; the reply arrives as message 1116 and is
		// only logged.
		String url = "http://stats.notes.example/mobile/reader/statistics?counter_id=com.readingjoy.reader.book.note&book_id=" +
				bookid+"&book_name="+bookname+"&is_local="+isZipBook+"&"+BookApiUtils.buildQueryString(ReadingJoyApp.app, null);
		postTask.get(url, 1116);		
	}

	
	/**
	 * Builds the form for tag "196": books holds the JSON from notesToJson, and the snapshot text
	 * and email are added as given. A JSON error leaves books out.
	 */
	public List buildUploadForm(List notes, StringBuilder snapShots, String email){
		List params = BookApiUtils.buildBaseParams("196"); 
		try {
			params.add(new BasicNameValuePair("books",notesToJson(notes)));
		} catch (JSONException e) {
			e.printStackTrace();
		}// 同步的书籍
		params.add(new BasicNameValuePair("snapShots",snapShots.toString()));
		params.add(new BasicNameValuePair("email", email));
		return params;
	}
	
	/**
	 * Handles message 4565. It saves the version from the first snapshot entry and stores the
	 * parsed notes. The progress dialog closes when storing succeeds or an exception occurs; a
	 * failed response leaves the dialog as it is.
	 */
	public void handleSyncResult(Message msg){
		try {
			Log.i("syncnote", "进入sync note回调   mag.arg1=" + msg.arg1);
			if (msg.arg1 == 1 && msg.obj != null) {
				String json = msg.obj.toString();
				JSONObject content = new JSONObject(json);
				JSONArray jsonarray = content.getJSONArray("snapshot");
				JSONObject snapshot = jsonarray.getJSONObject(0);
				String cliSynVersion = snapshot.getString("cliSynVersion");
				NoteHtmlUtils.saveSyncVersion(cliSynVersion);
				Log.i("syncnote", "msg---json--" + json);
				Log.i("syncnote", "msg---INITAL--"+ new JSONObject(json).getString("msg"));
				boolean result = NoteHtmlUtils.saveNoteList(parseSnapshots(json));
				if (result) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	/**
	 * Turns the snapshot array into NoteEdit rows marked as uploaded, skipping delete entries, and
	 * raises the stored version to the highest cliSynVersion seen. Example: a stored "3" with
	 * entries 5 and 4 leaves "5". A JSON error stops parsing and returns the notes read so far.
	 */
	public List parseSnapshots(String json) {
		List snapshots = new ArrayList();
		try {
			JSONObject data = new JSONObject(json);
			JSONArray jsons = data.getJSONArray("snapshot");
			for (int i = 0; i < jsons.length(); i++) {
				NoteEdit syncNote = new NoteEdit();
				JSONObject object = (JSONObject) jsons.opt(i);
				logMessage("-----sync inital ---"+i+"---" + object.toString());
				String action = object.getString("action");
				// delete 以外的记录都写入
				if (action == null || !action.equals("delete")) {
					Integer syncversion = Integer.valueOf(object.getString("cliSynVersion"));
					// Compared as integers, so a version that is not numeric throws
					// NumberFormatException, which this method does not catch.
					if (Integer.valueOf(NoteHtmlUtils.getSyncVersion())<syncversion) {
						NoteHtmlUtils.saveSyncVersion(syncversion.toString());
					}
					syncNote.bookId =object.getString("resourceId");
					syncNote.bookname = object.getString("resourceName");
					syncNote.cloudPath = object.getString("snapshotUrl");
					syncNote.serverId = object.getString("snapshotId");
					syncNote.clientId = object.getString("clientUUID");
					syncNote.isUpload = "1";
					
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						// A cdate that fails to parse leaves editDate unset, but the note is still
						// added.
						syncNote.editDate = format.parse(object.getString("cdate")).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}	
					snapshots.add(syncNote);
				}
				 
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}

		return snapshots;
	}

	/**
	 * Takes one of three paths: it starts the serial upload of all pending actions, requests an
	 * initial sync when the stored version is "0", or reports done at once when there is nothing
	 * to send.
	 */
	public void startUpload() {
		uploadFailed = false;
		pendingNotes = (ArrayList) NoteHtmlUtils.queryAllNoteActions();
		if (pendingNotes != null && pendingNotes.size() > 0) {
			uploadDone = false;
			uploadIndex = 0;
			// Sized to the pending list, so index i matches pendingNotes.get(i).
			uploadResults = new Boolean[pendingNotes.size()];
			BookmarkOrEdit first = (BookmarkOrEdit) pendingNotes.get(uploadIndex);
			try {
				logMessage("for upload simple  " + first.toString());
				if (first.noteEdit != null) {
					uploadNoteEdit(first, NoteHtmlUtils.getSyncVersion());
				}else {
					// An entry without a note is skipped by sending an empty 1112 message, which
					// the handler records as a failure before moving on.
					handler.sendEmptyMessage(1112);
				}
			} catch (Exception e) {
				// An exception from the first upload is only printed, and uploadDone and
				// uploadFailed both stay false.
				e.printStackTrace();
			}

		} else {
			// 只有同步版本为0时才做初始同步
			if (NoteHtmlUtils.getSyncVersion().equals("0")) {
				syncClient.post("http://sync.notes.example/mobile/serverx/android/5.8", buildInitialParams(),0);
			}else{
				// With nothing queued and a sync already done before, the upload counts as
				// finished at once.
				uploadDone = true;
			}
			
		}

	}

	public boolean isUploadDone() {
		return uploadDone;
	}

	public boolean isUploadFailed() {
		return uploadFailed;
	}

}
