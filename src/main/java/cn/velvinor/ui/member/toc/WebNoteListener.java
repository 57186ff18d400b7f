/*
 * Bridges calls from the note web page's JavaScript to the native page. onJsCall parses each JSON
 * call and runs native side effects: for native_call it fetches detailed notes or restores chapter
 * state, and for huaxian it saves the note HTML, or saves the body on a background thread. If
 * parsing succeeds, the raw call is then handed to JsBridge. saveNote either overwrites the note
 * being edited or writes a new HTML file and inserts a database row, and it closes the page when
 * the save prompt set autoSave. The progress, error and touch callbacks toggle the web view and
 * loading layout, and taps made while editing schedule handler message 3.
 */
package cn.velvinor.ui.member.toc;

import android.content.ContentValues;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookNoteEditDao;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.ui.NoteSyncManager;

import org.json.JSONObject;

class WebNoteListener implements IWebViewListener {
    final NoteWebPage page;

    WebNoteListener(NoteWebPage page) {
        this.page = page;
    }

    @Override
    public void onJsCall(WebView view, String param) {
        try {
            JSONObject m = new JSONObject(param);
            // getString throws when apiName or handlerId is missing; the empty catch then drops
            // the call before it reaches JsBridge.
            String apiName = m.getString("apiName");
            JSONObject params = m.optJSONObject("params");
            String id = m.getString("handlerId");
            // "view_to" calls with params are left to the bridge alone
            if (!apiName.equals("view_to") || params == null) {
                if (apiName.equals("native_call") && params != null) {
                    String method = params.optString("appFunc");
                    if ("get_detailed_notes".equals(method)) {
                        // Fetching detailed notes is skipped while an existing note is being
                        // edited.
                        if (!this.page.isEditNote) {
                            this.page.getDetailedNotes(id);
                        }
                    } else if ("js_load_finish".equals(method)) {
                        this.page.restoreChapterState();
                    }
                } else if ("huaxian".equals(apiName) && params != null) {
                    String appFunc = params.optString("appFunc");
                    if ("save_html_file".equals(appFunc)) {
                        saveNote(params);
                    } else if ("save_body_file".equals(appFunc)) {
                        // The body is saved on a new thread, and SaveBodyRunnable reports any
                        // failure through handler message 0.
                        new Thread(new SaveBodyRunnable(this, params)).start();
                    }
                }
            }
            new JsBridge(view).handleApiCall(param);
        } catch (Exception e) {
        }
    }

    private void saveNote(JSONObject jo) {
        String jsonData = jo.optString("data");
        if (jsonData != null) {
            long nowTime = System.currentTimeMillis();
            if (this.page.isEditNote) {
                // an existing note is overwritten in place and its date updated
                if (FileUtils.writeToFile(FileUtils.decode(jsonData), this.page.editHtmlPath, false)) {
                    // A result of -1 from markNoteUpdated means the update failed; statistics are
                    // reported only on success.
                    if (this.page.markNoteUpdated(String.valueOf(this.page.editNoteId), nowTime) != -1) {
                        CustomToast.makeText("保存成功", Toast.LENGTH_SHORT).show();
                        new NoteSyncManager(ReadingJoyApp.appContext).reportStatistics(this.page.bookId, this.page.bookName, "false");
                    } else {
                        CustomToast.makeText("保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CustomToast.makeText("保存失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // New notes opened from the book city put the book id in the file name, e.g. book
                // 42 at time T gives readerModuleDir + "42" + T + ".html"; other notes use only
                // the millisecond time.
                String book_note_path = this.page.fromBookCity ? BookManager.readerModuleDir + this.page.bookId + nowTime + ".html" : BookManager.readerModuleDir + nowTime + ".html";
                if (FileUtils.writeToFile(FileUtils.decode(jsonData), book_note_path, false)) {
                    ContentValues cv = new ContentValues();
                    cv.put("bookId", this.page.bookId);
                    cv.put("bookname", this.page.bookName);
                    cv.put("htmlPath", book_note_path);
                    cv.put("eidtDate", Long.valueOf(nowTime));
                    // A new note counts as saved only when both the file write and the database
                    // insert succeed; otherwise the failure toast is shown.
                    if (BookNoteEditDao.getInstance().insertBookNote(cv) != -1L) {
                        CustomToast.makeText("保存成功", Toast.LENGTH_SHORT).show();
                        new NoteSyncManager(ReadingJoyApp.appContext).reportStatistics(this.page.bookId, this.page.bookName, "false");
                    } else {
                        CustomToast.makeText("保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CustomToast.makeText("保存失败", Toast.LENGTH_SHORT).show();
                }
            }
            // This runs after every outcome, success or failure, so a confirmed prompt closes the
            // page even when the save failed; the flag is reset first so that later saves do not
            // close the page.
            if (NoteWebPage.autoSave) {
                NoteWebPage.autoSave = false;
                this.page.closePage();
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // While progress is below 100 the web view stays hidden; at 100 it is shown with a
        // transparent background (colour 0), and in edit mode the chapter state is restored.
        if (newProgress < 100) {
            this.page.hideWebView();
            return;
        }
        this.page.webView.setBackgroundColor(0);
        this.page.showWebView();
        if (this.page.isEditNote) {
            this.page.restoreChapterState();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On a load error only the loading layout is hidden; the web view is left as it is.
        this.page.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchListener(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // only touches in the lower part of the page are tracked
            if (event.getY() > this.page.height * 3 / 5) {
                // For example, with a height of 1000 only downs below y 600 update touchDownY;
                // other downs keep the previous value.
                this.page.touchDownY = event.getY();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && this.page.editing
                && Math.abs(this.page.touchDownY - event.getY()) < 20.0f) {
            // A tap while editing, meaning vertical movement under 20 px, posts message 3 after
            // 500 ms with arg1 set to the distance from the touch to the bottom plus 20; e.g.
            // height 1000 and touchDownY 700 give 320.
            Message msg = Message.obtain();
            msg.what = 3;
            msg.arg1 = (int) (this.page.height - this.page.touchDownY) + 20;
            this.page.handler.sendMessageDelayed(msg, 500L);
        }
        // Returning false lets the web view still handle the touch itself.
        return false;
    }
}
