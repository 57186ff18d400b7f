/*
 * Runs on the main looper and handles HTTP replies for one downloadPackage call. A chapter-list
 * reply (5445) refreshes the chapter cache and retries the chapter lookup. A book-detail reply
 * (41) decides between a whole-book and a single-chapter SDK read. Found ids are written to both
 * the request and owner.result.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.chapter.ChapterLookup;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.ChapterDetailPage;
import cn.velvinor.service.client.ChapterInfo2;

class NetResultHandler extends Handler {
    final CMPackageDownloader owner;
    final PackageDownloadCallback callback;
    final DownloadRequest request;
    final Context context;

    NetResultHandler(CMPackageDownloader downloader, Looper looper, PackageDownloadCallback cb, DownloadRequest req, Context ctx) {
        super(looper);
        owner = downloader;
        callback = cb;
        request = req;
        context = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        CMPackageDownloader.log("downloadPackage: msg.what = " + msg.what);
        switch (msg.what) {
            case 5445:
                CMPackageDownloader.log("downloadPackage: TAG_UPDATE_CM_CHAPTERS");
                // A failed or empty reply produces neither a callback nor a retry.
                if (msg.arg1 == 1 && msg.obj != null) {
                    ChapterDetailPage  chapterDetailPage = BookApiUtils.parseChapterDetail(msg.obj.toString(), request.bookId, request.cmBookId, context);
                    if (chapterDetailPage != null && chapterDetailPage.chapters != null && chapterDetailPage.chapters.length != 0) {
                        // The cache is refreshed first so the lookup below can see the new
                        // chapters.
                        BookCacheManager.getInstance().updateChapterStates(chapterDetailPage.chapters, request.bookId);
                        ChapterInfo2 chapterInfo2 = ChapterLookup.findChapter(request.bookId, request.chapterId);
                        if (chapterInfo2 != null) {
                            // A chapter found with an empty SDK id starts no read and gets no
                            // callback.
                            if (!TextUtils.isEmpty(chapterInfo2.cmChapterId)) {
                                owner.result.chapterId = request.chapterId = chapterInfo2.chapterId;
                                owner.result.cmChapterId = request.cmChapterId = chapterInfo2.cmChapterId;
                                CMPackageDownloader.log("downloadPackage: TAG_UPDATE_CM_CHAPTERS; readChapterContent");
                                owner.readChapterContent(request.cmBookId, request.cmChapterId, owner.chapterInfoHandler);
                            }
                        } else {
                            // No matching chapter in a non-empty list is reported like an empty
                            // list.
                            callback.onNoNextChapter(owner.result);
                            CMPackageDownloader.log("downloadPackage: TAG_UPDATE_CM_CHAPTERS; nextChapter == null");
                        }
                    } else {
                        CMPackageDownloader.log("downloadPackage: TAG_UPDATE_CM_CHAPTERS; 尾页");
                        callback.onNoNextChapter(owner.result);
                    }
                }
                break;

            case 41:
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        owner.result.bookInfo = BookApiUtils.parseBookDetailAlt(msg.obj.toString());
                        if (owner.result.bookInfo != null) {
                            // An empty cmChapterId falls back to a whole-book read. The reply is
                            // not checked for the favorite tag here.
                            if (request.isDownloadAllChapter || TextUtils.isEmpty(request.cmChapterId)) {
                                CMPackageDownloader.log("downloadPackage: 41;isDownloadAllChapter = true readContent");
                                owner.readContent(request.cmBookId, owner.contentHandler);
                            } else {
                                CMPackageDownloader.log("downloadPackage: 41;isDownloadAllChapter = false readChapterContent");
                                owner.readChapterContent(request.cmBookId, request.cmChapterId, owner.chapterInfoHandler);
                            }
                        } else {
                            CMPackageDownloader.log("downloadPackage: result.bookInfo == null");
                            // No usable detail ends the flow through the callback; no SDK call is
                            // made.
                            callback.onBookInfoMissing(owner.result);
                        }
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
