/*
 * Receives JSON messages from the note page's JavaScript and dispatches them by apiName and
 * appFunc. It saves note HTML to disk and the database, answers requests for note details, and
 * starts snapshot handling on a worker thread. Every message that parses is also passed on to
 * JsBridge. It also tracks load progress to show or hide the WebView, and turns taps near the
 * bottom of the screen into delayed scroll messages for the fragment's handler.
 */
package cn.velvinor.webreader.ui;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.WebReaderDao;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.CustomToast;

import org.json.JSONObject;

class JsBridgeListener implements IWebViewListener {
	final NoteEditFragment reader;

	JsBridgeListener(NoteEditFragment noteEditFragment) {
		this.reader = noteEditFragment;
	}

	/**
	 * Writes the note HTML from params "data". Editing an existing note overwrites editHtmlPath
	 * and updates its sync state; a new note gets a fresh file plus a record and an "add" entry in
	 * WebReaderDao.
	 */
	private void saveNote(JSONObject jSONObject) {
		// optString yields an empty string rather than null when "data" is absent, so the code
		// below still runs in that case.
		String html = jSONObject.optString("data");
		if (html != null) {
			String htmlPath;
			long currentTimeMillis = System.currentTimeMillis();
			if (this.reader.isEditNote) {
				if (FileUtils.writeFile(FileUtils.stringToBytes(html), this.reader.editHtmlPath, false)) {
					// A result of -1 from updateNoteSyncState counts as failure, even though the
					// file was already written.
					if (this.reader.updateNoteSyncState(String.valueOf(this.reader.editId), currentTimeMillis) != -1) {
						CustomToast.makeText("保存成功", Toast.LENGTH_SHORT).show();
						// The third argument is the string "true" for notes that are not online
						// notes.
						new NoteSyncManager(ReadingJoyApp.app).reportStatistics(this.reader.bookId,
								this.reader.bookName, String.valueOf(!this.reader.isOnlineNote));
					} else {
						CustomToast.makeText("保存失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					CustomToast.makeText("保存失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (this.reader.isOnlineNote) {
					// Online note names put bookId in front of the timestamp: bookId 42 at time
					// 1000 gives readerModuleDir + "421000.html".
					htmlPath = BookManager.readerModuleDir + this.reader.bookId + currentTimeMillis + ".html";
				} else {
					htmlPath = BookManager.readerModuleDir + currentTimeMillis + ".html";
				}
				if (FileUtils.writeFile(FileUtils.stringToBytes(html), htmlPath, false)) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("bookId", this.reader.bookId);
					contentValues.put("bookname", this.reader.bookName);
					contentValues.put("htmlPath", htmlPath);
					contentValues.put("eidtDate", Long.valueOf(currentTimeMillis));
					contentValues.put("clientId", NoteHtmlUtils.generateUuid());
					// Only this record insert decides the toast. The entry insert below reuses the
					// same values with doAction "add" added, and its result is not checked.
					long recordId = WebReaderDao.getInstance().insertWebReaderRecord(contentValues);
					contentValues.put("doAction", "add");
					WebReaderDao.getInstance().insertWebReaderEntry(contentValues);
					if (recordId != -1) {
						CustomToast.makeText("保存成功", Toast.LENGTH_SHORT).show();
						new NoteSyncManager(ReadingJoyApp.app).reportStatistics(this.reader.bookId,
								this.reader.bookName, String.valueOf(!this.reader.isOnlineNote));
					} else {
						CustomToast.makeText("保存失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					CustomToast.makeText("保存失败", Toast.LENGTH_SHORT).show();
				}
			}
			// Reached after success and failure alike, so a save requested from the prompt closes
			// the page even when it fails.
			if (this.reader.closeAfterSave) {
				this.reader.closeAfterSave = false;
				this.reader.closePage();
			}
		}
	}

	@Override
	public void onJsCall(WebView webView, String str) {
		try {
			JSONObject jSONObject = new JSONObject(str);
			String apiName = jSONObject.getString("apiName");
			JSONObject params = jSONObject.optJSONObject("params");
			String handlerId = jSONObject.getString("handlerId");
			// A view_to call with params skips all native handling and goes straight to JsBridge.
			if (!apiName.equals("view_to") || params == null) {
				if (apiName.equals("native_call") && params != null) {
					String appFunc = params.optString("appFunc");
					if ("get_detailed_notes".equals(appFunc)) {
						// Detail requests are answered only when creating a new note, not when
						// editing an existing one.
						if (!this.reader.isEditNote) {
							this.reader.sendDetailedNotes(handlerId);
						}
					} else if ("js_load_finish".equals(appFunc) && !this.reader.isEditNote) {
						// For new notes, the WebView is shown only when the page reports that its
						// script has loaded; for edited notes it is shown in onProgressChanged
						// instead.
						this.reader.showWebView();
					}
				} else if ("huaxian".equals(apiName) && params != null) {
					String appFunc = params.optString("appFunc");
					if ("save_html_file".equals(appFunc)) {
						saveNote(params);
					} else if ("save_body_file".equals(appFunc)) {
						// Snapshot handling runs on a new thread; SaveBodyRunnable reports any
						// exception to the handler as message 0.
						new Thread(new SaveBodyRunnable(this, params)).start();
					}
				}
			}
			// Runs for every parsed call, including those handled above.
			new JsBridge(webView).handleApiCall(str);
		} catch (Exception e) {
		}
	}

	@Override
	public void onProgressChanged(WebView webView, int progress) {
		// Any progress below 100 hides the WebView again.
		if (progress < 100) {
			this.reader.hideWebView();
			return;
		}
		this.reader.noteWebView.setBackgroundColor(Color.TRANSPARENT);
		this.reader.loadingLayout.setVisibility(View.GONE);
		// Edited notes appear once loading completes; new notes wait for js_load_finish.
		if (this.reader.isEditNote) {
			this.reader.showWebView();
		}
	}

	@Override
	public void onReceivedError(WebView webView, int i, String str, String str2) {
		this.reader.loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedTitle(WebView webView, String str) {
	}

	@Override
	public boolean onTouchListener(View view, MotionEvent motionEvent) {
		// Only downs in the lower two fifths record a start point, so touchDownY keeps its last
		// value otherwise.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Integer division happens before the float conversion: a height of 1000 gives a
			// threshold of 600.
			if (motionEvent.getY() > ((float) ((this.reader.height * 3) / 5))) {
				this.reader.touchDownY = motionEvent.getY();
			}
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.reader.editing && Math.abs(this.reader.touchDownY - motionEvent.getY()) < 20.0f) {
			// A tap in the lower part of the screen: ask the fragment to scroll by the covered distance
			Message msg = Message.obtain();
			msg.what = 3;
			// Scroll distance is the gap from the touch to the bottom plus 20: height 1000 and
			// touchDownY 800 give 220.
			msg.arg1 = ((int) (((float) this.reader.height) - this.reader.touchDownY)) + 20;
			this.reader.handler.sendMessageDelayed(msg, 500);
		}
		// Returning false leaves the touch unconsumed, so the WebView still handles it.
		return false;
	}
}
