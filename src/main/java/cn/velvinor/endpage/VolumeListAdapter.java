package cn.velvinor.endpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.book.ChapterLoader;

import com.velvinor.readeriyd.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节适配器
 * 
 */
final class VolumeListAdapter extends BaseAdapter {
	/**
	 * 章节列表panel
	 */
	final CatalogView panel;

	/**
	 * 条目对象
	 */
	List items = new ArrayList();

	/**
	 * 选中条目
	 */
	int selectedIndex;

	/**
	 * 构造函数
	 * 
	 * @param panel
	 */
	VolumeListAdapter(final CatalogView panel) {
		this.panel = panel;

		// Items start from the reader's current chapter list, then an asynchronous load runs;
		// ReaderSyncHandler replaces the items once it finishes.
		if (this.panel.bookView != null) {
			List volumeList = this.panel.bookView.getChapterList();
			if (volumeList != null) {
				this.items.addAll(volumeList);
				ReaderSyncHandler syncHandler = new ReaderSyncHandler(this.panel);
				ChapterLoader.start(this.panel.readerActivity, syncHandler, this.panel.bookView.filePath);
			}
		}

		// 设置选中条目
		this.selectedIndex = findSelectedPosition(panel.chapterId);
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
			for (int i = 0; i < this.items.size(); i += 1) {
				// Matches on the chapter path, not the title.
				if (chapterId.equals(((Chapter) this.items.get(i)).path)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * 获取章节
	 * 
	 * @param index
	 *            int
	 * @return Chapter
	 */
	public Chapter getVolumeAt(int index) {
		// Guards only the upper bound; a negative index still throws.
		return index < this.items.size() ? ((Chapter) this.items.get(index)) : null;
	}

	/**
	 * 获取章节标题
	 * 
	 * @param position
	 *            int
	 * @return String
	 */
	public String getTitle(int position) {
		return ((Chapter) this.items.get(position)).title;
	}

	/**
	 * 章节总数
	 * 
	 * @return int
	 */
	@Override
	public int getCount() {
		return this.items.size();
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_list_item, parent, false);
		}
		TextView txt1 = (TextView) convertView.findViewById(R.id.text);
		txt1.setText(this.getTitle(position));
		txt1.setTextColor(ReadingJoyApp.app.getResources().getColor(R.color.tv_canread));

		// 如果是当前的
		if (this.selectedIndex == position) {
			// The highlight colour replaces the default colour only on the selected row; the
			// default is set on every bind because rows are reused.
			txt1.setTextColor(this.panel.context.getResources().getColor(R.color.theme_text_common_up));
		}
		return convertView;
	}

	/**
	 * 设置对象
	 * 
	 * @param items
	 *            List
	 */
	public void setItems(List items) {
		// A null list is ignored and keeps the current items; any other list replaces them and
		// refreshes the view.
		if (items != null) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}
}
