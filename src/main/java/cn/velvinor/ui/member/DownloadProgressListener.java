package cn.velvinor.ui.member;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.ui.shelf.ShelfUtils;

/**
 * Like DownloadStatusListener, but for cloud downloads. On success it also records the book with
 * the flag before opening. Its retry resends the bookmark request instead of isDownloadCurChapter.
 */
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
        int status = intent.getIntExtra("status", -1);
        switch(status)
        {
        case 0: // '\0'
            ((IydBaseActivity)outer.mContext).dismissProgressDialog();
            if(bookId!=null&&!bookId.equals("")){
				outer.bookShelf.addBookRecordWithFlag(bookId);
			}

        	new BookReader(outer.mContext, MemberBookOpener.getWorkDirMode()).openBook(bookId, chapterId,false);
            
            ShelfUtils.notifyShelfRefresh(outer.mContext, true);
            break;

        case 14: // '\016'
        case 4: // '\004'
        	long downloadIds = intent.getLongExtra("downloadId", -1L);
        	if(downloadIds != -1L){
        		ShelfUtils.saveDownloadId(outer.mContext, bookId, downloadIds);
        	}
            break;

        case 11: // '\013'
            ((IydBaseActivity)outer.mContext).dismissProgressDialog();
            break;

        case 13: // '\r'
        	Bundle bundle1 = new Bundle();
        	bundle1.putString("bookid", bookId);
        	bundle1.putString("packorder", "0");
        	bundle1.putString("chapterid", chapterId);
        	bundle1.putBoolean("getbookinfo", true);
        	bundle1.putBoolean("bookmark", true);
        	bundle1.putInt("work_dir", MemberBookOpener.getWorkDirMode());
        	Intent intent2 = new Intent(outer.mContext, BookDownloadService.class);
        	intent2.putExtras(bundle1);
        	outer.mContext.startService(intent2);
            ((IydBaseActivity)outer.mContext).showProgressDialog(bookId);
            break;

        case 1: // '\001'
           ((IydBaseActivity)outer.mContext).dismissProgressDialog();
           
           ((IydBaseActivity)outer.mContext).showFailDialog(bookId);
          break;

        case 2: // '\002'
           	// Integer division by 1024, so 1536 bytes/s shows as "1KB/S".
           	String speedStr = intent.getLongExtra("bitPerSec", 0)/1024+"KB/S";
            String msgs = intent.getStringExtra("msg");
            String sizeStr = intent.getLongExtra("complete", 0)/1024+"/"+intent.getLongExtra("totalSize", 0)/1024+"KB";
            ((IydBaseActivity)outer.mContext).showDownloadProgress(msgs,intent.getIntExtra("progress", 0), speedStr, sizeStr,bookId);
            ShelfUtils.notifyShelfRefresh(outer.mContext, false);
            break;
        }
    }
}
