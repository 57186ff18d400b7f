/*
 * Lists the web reader's chapters for the catalog panel and highlights the current one. The
 * constructor copies the chapter list from the reader view, then finds the row whose path equals
 * the panel's chapter id. getView reuses recycled rows and resets their text color on every bind.
 * getTitle joins volume name and label, and getItem returns that same text.
 */
package cn.velvinor.endpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.book.ChapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节适配器
 */
final class ChapterListAdapter extends BaseAdapter {
	/**
	 * 章节列表panel
	 */
	final CatalogView panel;

	/**
	 * 条目对象
	 */
	private List chapters = new ArrayList();

	/**
	 * 选中条目
	 */
	private int selectedIndex;

	/**
	 * 构造函数
	 * 
	 * @param panel
	 */
	ChapterListAdapter(final CatalogView panel) {
		this.panel = panel;
		// Without a web reader activity or reader view the list stays empty, so getCount returns 0
		// and the selected index falls back to 0.
		if ((this.panel.webReaderActivity != null) && (this.panel.webReaderActivity.readerView != null)) {
			List list = this.panel.webReaderActivity.readerView.getChapterList();
			if (list != null) {
				this.chapters.clear();
				this.chapters.addAll(list);
			}
		}
		// Runs after the copy so the search sees the loaded chapters; the selection is fixed here
		// and is not recomputed later.
		this.selectedIndex = this.findSelectedPosition(this.panel.chapterId);
	}

	/**
	 * 找到选中条目位置
	 * 
	 * @param chapterId
	 *            String 当前章节
	 * @return int
	 */
	private int findSelectedPosition(String chapterId) {
		if (chapterId != null) {
			for (int i = 0; i < this.chapters.size(); i += 1) {
				// A chapter is matched by its path, not its label; when paths repeat, the first
				// match wins.
				if (chapterId.equals(((ChapterItem) this.chapters.get(i)).path)) {
					return i;
				}
			}
		}
		// A null id or no match selects the first row, which is also the value an empty list
		// reports.
		return 0;
	}

	/**
	 * 获取章节
	 * 
	 * @param index
	 *            int
	 * @return ChapterItem
	 */
	public ChapterItem getChapterAt(int index) {
		// Returns null for an index at or past the end instead of throwing.
		return index < this.chapters.size() ? ((ChapterItem) this.chapters
				.get(index)) : null;
	}

	/**
	 * 获取章节标题
	 * 
	 * @param position
	 *            int
	 * @return String
	 */
	public String getTitle(int position) {
		String volumeName = ((ChapterItem) this.chapters.get(position)).volumeName;
		// No separator is added: volumeName "Vol 2 " and label "Ch 5" give "Vol 2 Ch 5", and a
		// null volume yields the label alone.
		return new StringBuilder().append(volumeName == null ? "" : volumeName)
				.append(((ChapterItem) this.chapters.get(position)).label)
				.toString();
	}

	/**
	 * 章节总数
	 * 
	 * @return int
	 */
	@Override
	public int getCount() {
		return this.chapters.size();
	}

	/**
	 * 获取当前位置项
	 * 
	 * @param position
	 *            int
	 * @return Object
	 */
	@Override
	public Object getItem(int position) {
		return this.getTitle(position);
	}

	/**
	 * 位置id
	 * 
	 * @param position
	 *            int
	 * @return long
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取当前的view
	 * 
	 * @param position
	 *            int
	 * @param convertView
	 *            View
	 * @param parent
	 *            ViewGroup
	 * @return View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.chapter_list_item, parent, false);
		}
		LinearLayout defaultContainer = (LinearLayout) convertView.findViewById(R.id.cn_book_item_layout);

		TextView txt1 = (TextView) convertView.findViewById(R.id.text);
		txt1.setText(this.getTitle(position));
		// The default color is set on every bind because a recycled view may still carry the
		// highlight color from another row.
		txt1.setTextColor(ReadingJoyApp.app.getResources().getColor(R.color.tv_canread));

		// 如果是当前的
		if (this.selectedIndex == position) {
			txt1.setTextColor(this.panel.context.getResources().getColor(
					R.color.theme_text_common_up));
		}
		return convertView;
	}

	/**
	 * @return int selectedIndex
	 */
	public int getSelectedIndex() {
		return this.selectedIndex;
	}
}
