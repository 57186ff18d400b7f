/*
 * Routes ObleTec result messages arriving on localBookHandler to the owning BookTransformer. The
 * chapter list starts the content requests, each chapter's content gets saved, and a read error
 * sends message 2 to resultHandler.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// 读取书籍章节目录
// 先获取目录,接着请求章节内容,每当有章节获取成功时,稍作暂停后继续获取下一章节
class LocalBookHandler extends Handler {
	/**
	 * Receives ObleTec results. 2344 carries the chapter list, 2345 one chapter's content and 2343
	 * a read error.
	 */
	final BookTransformer outer;

	LocalBookHandler(BookTransformer outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case 2344: // 章节目录结果
			// 调用onChapterListLoaded()请求章节内容
			outer.logDebug("localBookHandler: case ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERLIST");
			outer.onChapterListLoaded(data);
			break;
		case 2345: // 章节内容结果
			// 拼装数据到本地文件
			outer.logDebug("localBookHandler: case ObleTec.TAG_LOAD_LOCALBOOK_CHAPTERINFO");
			outer.onChapterInfoLoaded(data);
			// Incremented after the save, so onChapterInfoLoaded sees only the count of earlier
			// chapters. That is why its completion check compares with size minus one.
			outer.chapterCount++;
			break;
		case 2343: // 读取本地书出错
			outer.logDebug("localBookHandler: case ObleTec.TAG_LOAD_LOCALBOOK_ERROR");
			outer.resultHandler.sendEmptyMessage(2);
			break;
		default:
			outer.logDebug("localBookHandler: default");
			break;
		}
	}
}
