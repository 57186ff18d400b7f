/*
 * Parses a raw chapter list on a background thread and records what it found. It first refreshes
 * the chapter states in BookCacheManager. It then stores the list's md5, an updated flag and an
 * update time in SharedPreferences. Member books, where workDir is 1, write to the
 * "member_chapter" file with keys prefixed "member_chapter_". Every other workDir writes to
 * "chapter" with keys prefixed "chapter_". Each key ends with the bookId.
 */
package cn.velvinor.bookdownload.chapter;

import android.content.Context;
import android.content.SharedPreferences;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.ChapterList;

class UpdateChapterThread extends Thread {
    private final ChapterDownloader downloader;
    private final byte[] chapterData;
    private final DownloadInfo downloadInfo;
    UpdateChapterThread(final ChapterDownloader downloader,
                        final byte[] chapterData,final DownloadInfo downloadInfo) {
        super();
        this.downloader = downloader;
        this.chapterData = chapterData;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        ChapterDownloader.logDebug("updateChapterList new Thread run ");
        try {
            // The bytes are decoded with the platform default charset.
            String jstr = new String(chapterData);
            ChapterList clist = BookApiUtils.parseChapterList(jstr, downloadInfo.workDir, downloadInfo.bookId, ReadingJoyApp.app);
            // No cache refresh or preference write happens unless a list with chapters was parsed.
            if ((clist != null) && (clist.chapter != null)) {
                ChapterDownloader.logDebug("updateChapterList new Thread run  clist != null && clist.chapter != null");
                // A null or empty md5 also skips both the cache refresh and the writes, so the
                // stored md5 and time stay as they were.
                if ((clist.md5 != null) && (!clist.md5.equals(""))) {
                    ChapterDownloader.logDebug("updateChapterList new Thread run  clist.md5 != null");
                    // Example: bookId "42" with workDir 1 writes member_chapter_md5_42,
                    // member_chapter_updated_42 and member_chapter_update_time_42 in
                    // "member_chapter".
                    if (downloadInfo.workDir == 1) {
                        ChapterDownloader.logDebug("updateChapterList new Thread run  downloadInfo.workDir == StaticData.MEMBER_DIR");
                        SharedPreferences.Editor editor = ReadingJoyApp.app.getSharedPreferences("member_chapter",
                                Context.MODE_PRIVATE).edit();
                        editor.putBoolean("member_chapter_updated_" + downloadInfo.bookId, false);
                        BookCacheManager.getInstance().refreshChapterStatesByType(clist.chapter, downloadInfo.bookId, downloadInfo.workDir);
                        editor.putString("member_chapter_md5_" + downloadInfo.bookId, clist.md5);
                        editor.putBoolean("member_chapter_updated_" + downloadInfo.bookId, true);
                        editor.putLong("member_chapter_update_time_" + downloadInfo.bookId, System.currentTimeMillis());
                        // commit writes synchronously, which is acceptable here because this runs
                        // off the main thread; all edits land together.
                        editor.commit();
                    } else {
                        ChapterDownloader.logDebug("updateChapterList new Thread run  downloadInfo.workDir != StaticData.MEMBER_DIR");
                        SharedPreferences.Editor editor = ReadingJoyApp.app.getSharedPreferences("chapter",
                                Context.MODE_PRIVATE).edit();
                        editor.putBoolean("chapter_updated_" + downloadInfo.bookId, false);
                        BookCacheManager.getInstance().refreshChapterStatesByType(clist.chapter, downloadInfo.bookId, downloadInfo.workDir);
                        editor.putString("chapter_md5_" + downloadInfo.bookId, clist.md5);
                        editor.putBoolean("chapter_updated_" + downloadInfo.bookId, true);
                        // The time is stored in epoch milliseconds.
                        editor.putLong("chapter_update_time_" + downloadInfo.bookId, System.currentTimeMillis());
                        editor.commit();
                    }
                }
            }
        } catch (OutOfMemoryError ex) {
        }
    }
}
