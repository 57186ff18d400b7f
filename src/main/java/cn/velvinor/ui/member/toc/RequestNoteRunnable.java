package cn.velvinor.ui.member.toc;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;

import java.util.Map;

/**
 * Uploads a note as a background task and passes the response, with the note id, book name and
 * path, to the callback.
 */
class RequestNoteRunnable implements Runnable {
    final NoteWebPage page;
    final Map params;
    final String url;
    final Map headers;
    final String noteId;
    final String bookName;
    final String htmlPath;

    RequestNoteRunnable(NoteWebPage noteWebPage, Map map, String str, Map map2, String str2, String str3, String str4) {
        this.page = noteWebPage;
        this.params = map;
        this.url = str;
        this.headers = map2;
        this.noteId = str2;
        this.bookName = str3;
        this.htmlPath = str4;
    }

    @Override
    public void run() {
        // 12 is the task type passed to the download manager.
        DownloadManager.getInstance(ReadingJoyApp.getInstance()).addBackgroundFileTask(12, this.params, this.url, this.headers, new NoteResponseCallback(this));
    }
}
