/*
 * Queues a background task of type 12 with the download manager, sending the given params and
 * headers to url. The result goes to a NoteResponseCallback, which reads noteId, bookName and
 * htmlPath back from this object.
 */
package cn.velvinor.ui.member.toc;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;

import java.util.Map;

class RequestNoteRunnable implements Runnable {
    final NoteWebPage page;
    final Map params;
    final String url;
    final Map headers;
    final String noteId;
    final String bookName;
    final String htmlPath;

    RequestNoteRunnable(NoteWebPage page, Map params, String url, Map headers, String noteId, String bookName, String htmlPath) {
        this.page = page;
        this.params = params;
        this.url = url;
        this.headers = headers;
        this.noteId = noteId;
        this.bookName = bookName;
        this.htmlPath = htmlPath;
    }

    @Override
    public void run() {
        // run only enqueues the task; the outcome arrives later through the callback's
        // onTaskAdded.
        DownloadManager.getInstance(ReadingJoyApp.getInstance()).addBackgroundFileTask(12, this.params, this.url, this.headers, new NoteResponseCallback(this));
    }
}
