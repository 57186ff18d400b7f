/*
 * Applies chapter-loading messages to the catalog panel on the handler's thread. Code 0 shows the
 * loading indicator. Codes 1 and 4 may replace the reader TOC adapter's items, reveal the list and
 * highlight the chapter holding the reading position, then dismiss the indicator. Codes 2, 3, 5
 * and 6 only dismiss it.
 */
package cn.velvinor.endpage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velvinor.readeriyd.Chapter;

import java.util.List;

/**
 * 阅读器章节目录同步
 */
public class ReaderSyncHandler extends Handler {
	/**
	 * catalog view
	 */
	final CatalogView panel;

	/**
	 * 构造方法
	 * 
	 * @param panel
	 */
	public ReaderSyncHandler(final CatalogView panel) {
		this.panel = panel;
	}

	/**
	 * 高亮显示当前章节
	 */
	private void highlightCurrentChapter() {
		int chapterCount = this.panel.readerTocAdapter.items.size();
		long posMarker = this.panel.bookView.getCurrentAnnotation() != null ? this.panel.bookView.getCurrentAnnotation().startOffset : 0L;
		for (int i = 0; i < chapterCount; i++) {
			// 找到包含当前位置的chapter
			long chapEndPos = ((Chapter) this.panel.readerTocAdapter.items.get(i)).endPos;
			if (posMarker < chapEndPos) {
				// Selects the row before the first chapter whose end lies past the position: with
				// end positions 100, 250, 400 and position 180, i is 1, so row 0 is selected. If
				// no end exceeds the position, nothing changes.
				this.panel.readerTocAdapter.selectedIndex = i < 1 ? 0 : i - 1;
				this.panel.chapterListView.setSelection(this.panel.readerTocAdapter.selectedIndex);
				this.panel.readerTocAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 消息处理
	 * 
	 * @param msg
	 *            消息对象
	 */
	@Override
	public void handleMessage(Message msg) {
		// Codes not listed below are ignored.
		switch (msg.what) {
		case 0:
			// 显示加载进度条
			this.panel.showLoading();
			break;
		case 1:
		case 4:
			// 处理加载后的章节列表
			if (this.panel.readerTocAdapter != null) {
				// A null payload keeps the current items but still updates visibility and
				// dismisses the indicator.
				if (msg.obj != null) {
					this.panel.readerTocAdapter.setItems((List) msg.obj);
				}
				if (this.panel.readerTocAdapter.getCount() != 0) {
					this.panel.chapterListView.setVisibility(View.VISIBLE);
					this.panel.emptyScrollView.setVisibility(View.GONE);
					this.panel.emptyLayout.setVisibility(View.GONE);
					highlightCurrentChapter();
				}
				// 关闭加载进度条
				this.panel.dismissLoading();
			}
			break;
		case 2:
		case 3:
		case 5:
		case 6:
			// 关闭加载进度条
			this.panel.dismissLoading();
			break;
		}
	}
}
