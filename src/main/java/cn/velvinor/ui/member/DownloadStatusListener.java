/*
 * Reacts to status intents for a re-download started by MemberBookOpener.downloadBookLocal, which
 * registers this listener in fragmentCache under the book id. It handles the same status values as
 * DownloadProgressListener, with two differences. On success it opens the book without adding a
 * shelf record. It also saves download ids and refreshes the shelf through MemberUtil instead of
 * ShelfUtils.
 */
package cn.velvinor.ui.member;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.book.BookReader;

class DownloadStatusListener
    implements IntentCallback
{

    final MemberBookOpener outer;
    final String bookId;
    final String chapterId;
    DownloadStatusListener(MemberBookOpener bookOpener, String bookId,String chapterId)
    {
        super();
        outer = bookOpener;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void handleIntent(Intent intent)
    {
        // Defaults to -1 when the status extra is missing, and no case handles it.
        int i = intent.getIntExtra("status", -1);
        switch(i)
        {
        case 0:
            ((IydBaseActivity)outer.mContext).dismissProgressDialog();
            // chapterId is the chapter picked by downloadBookLocal: the last chapter for an EPUB
            // book, otherwise the last downloaded one.
            new BookReader(outer.mContext, MemberBookOpener.getWorkDirMode()).openBook(bookId, chapterId,false);
            MemberUtil.notifyShelfRefresh(outer.mContext, false);
            break;

        case 14:
        case 4:
        	long downloadId = intent.getLongExtra("downloadId", -1L);
        	// Saves only a real download id; -1 is the absent-extra default.
        	if(downloadId != -1L){
            	MemberUtil.saveDownloadId(outer.mContext, bookId, downloadId);
        	}
            break;

        case 11:
            ((IydBaseActivity)outer.mContext).dismissProgressDialog();
            break;

        case 13:
        	// Resends the extras downloadBookLocal used, including isDownloadCurChapter false, and
        	// shows the progress dialog again.
        	Bundle extras = new Bundle();
        	extras.putString("bookid", bookId);
        	extras.putString("packorder", "0");
        	extras.putBoolean("getbookinfo", true);
        	extras.putInt("work_dir", MemberBookOpener.getWorkDirMode());
        	extras.putString("chapterid", chapterId);
        	extras.putBoolean("isDownloadCurChapter", false);
        	Intent serviceIntent = new Intent(outer.mContext, BookDownloadService.class);
        	serviceIntent.putExtras(extras);
        	outer.mContext.startService(serviceIntent);
              ((IydBaseActivity)outer.mContext).showProgressDialog(bookId);
              break;

        case 1:
             ((IydBaseActivity)outer.mContext).dismissProgressDialog();
             ((IydBaseActivity)outer.mContext).showFailDialog(bookId);
             break;

        case 2:
           	// Example: complete 5120 with totalSize 10240 shows "5/10KB"; a rate of 2048 shows
           	// "2KB/S".
           	String speedStr = intent.getLongExtra("bitPerSec", 0)/1024+"KB/S";
            String msgs = intent.getStringExtra("msg");
            String sizeStr = intent.getLongExtra("complete", 0)/1024+"/"+intent.getLongExtra("totalSize", 0)/1024+"KB";
        	((IydBaseActivity)outer.mContext).showDownloadProgress(msgs,intent.getIntExtra("progress", 0), speedStr, sizeStr,bookId);
        	MemberUtil.notifyShelfRefresh(outer.mContext, false);
            break;
        }
    }
}
