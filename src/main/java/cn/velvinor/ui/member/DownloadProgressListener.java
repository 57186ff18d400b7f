/*
 * Reacts to status intents for a download started by MemberBookOpener.downloadBookCloud. That
 * method stores this listener in the activity's fragmentCache under the book id. handleIntent
 * switches on the integer status extra to do one of several things: open the finished book at the
 * fixed chapter, save a download id, dismiss the progress dialog, restart the service, show a
 * failure dialog, or update the progress display. The book and chapter ids are fixed when the
 * listener is built.
 */
package cn.velvinor.ui.member;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.ui.shelf.ShelfUtils;

class DownloadProgressListener
    implements IntentCallback
{

    final MemberBookOpener outer;
    final String bookId;
    final String chapterId;

    DownloadProgressListener(MemberBookOpener bookOpener, String bookId, String chapterId)
    {
        super();
        outer = bookOpener;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void handleIntent(Intent intent)
    {
        // A missing status extra yields -1, which matches no case, so such an intent does nothing.
        int status = intent.getIntExtra("status", -1);
        switch(status)
        {
        case 0:
            ((IydBaseActivity)outer.mContext).dismissProgressDialog();
            // The book gets a flagged shelf record only for a non-empty id; opening still goes
            // ahead either way.
            if(bookId!=null&&!bookId.equals("")){
				outer.bookShelf.addBookRecordWithFlag(bookId);
			}

        	// Uses the same getWorkDirMode value that the download was started with.
        	new BookReader(outer.mContext, MemberBookOpener.getWorkDirMode()).openBook(bookId, chapterId,false);
            
            ShelfUtils.notifyShelfRefresh(outer.mContext, true);
            break;

        case 14:
        case 4:
        	// -1 means the extra was absent, and only a real id is saved for this book.
        	long downloadId = intent.getLongExtra("downloadId", -1L);
        	if(downloadId != -1L){
        		ShelfUtils.saveDownloadId(outer.mContext, bookId, downloadId);
        	}
            break;

        case 11:
            ((IydBaseActivity)outer.mContext).dismissProgressDialog();
            break;

        case 13:
        	// Restarts BookDownloadService with the same book, chapter and flags that
        	// downloadBookCloud sent, without saveDirByMemberState, and shows the progress dialog
        	// again.
        	Bundle extras = new Bundle();
        	extras.putString("bookid", bookId);
        	extras.putString("packorder", "0");
        	extras.putString("chapterid", chapterId);
        	extras.putBoolean("getbookinfo", true);
        	extras.putBoolean("bookmark", true);
        	extras.putInt("work_dir", MemberBookOpener.getWorkDirMode());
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
           	// Byte counts use integer division by 1024. For example, a rate of 1536000 becomes
           	// "1500KB/S", and 2047 complete of 10240 total becomes "1/10KB".
           	String speedStr = intent.getLongExtra("bitPerSec", 0)/1024+"KB/S";
            String msgs = intent.getStringExtra("msg");
            String sizeStr = intent.getLongExtra("complete", 0)/1024+"/"+intent.getLongExtra("totalSize", 0)/1024+"KB";
            ((IydBaseActivity)outer.mContext).showDownloadProgress(msgs,intent.getIntExtra("progress", 0), speedStr, sizeStr,bookId);
            // Passes false during progress, where the success case passes true.
            ShelfUtils.notifyShelfRefresh(outer.mContext, false);
            break;
        }
    }
}
