/*
 * Feeds the list that the controller shows when its feeType is not 1, with one ChapterItem per
 * controller chapter. Items are copied by init in the constructor and replaced by rebuildItems,
 * which also copies each chapter's fee. Each rebuild puts every item back in the unchecked state,
 * so getView asks the controller again whether that chapter is stored. Stored rows open the
 * chapter on click; the others start a download, and the row matching the controller's current
 * chapter is highlighted.
 */
package cn.velvinor.bookcity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.ChapterInfo3;

import java.util.ArrayList;
import java.util.List;

class ChapterListAdapter extends BaseAdapter {
	final ChapterListController owner;
	private List items = new ArrayList();
	/**
	 * indexOfChapter gives 0 for a null or unknown chapter id, so the first row is highlighted
	 * then.
	 */
	private int selectedIndex = -1;

	public ChapterListAdapter(ChapterListController owner) {
		super();
		this.owner = owner;
		// Requires the controller's chapters to be loaded beforehand; changes after this point
		// appear only through rebuildItems.
		init();
		this.selectedIndex = owner.indexOfChapter(owner.chapterId);
	}

	public void rebuildItems() {
		// Unlike init, this copies each chapter's fee into its item; the new list goes through
		// setItems, which clears, refills and notifies the list.
		List items = new ArrayList();
		for (int i = 0; i < owner.chapters.size(); i++) {
			ChapterInfo3 chapter = (ChapterInfo3) owner.chapters.get(i);
			ChapterItem item = new ChapterItem(owner);
			item.index = i;
			item.itemType = 0;
			item.downloadState = -2;// NOTE -2代表未检查
			item.chapterFee = chapter.chapterFee;
			item.name = chapter.name;
			item.chapterId = chapter.chapterId;
			items.add(item);
		}
		setItems(items);
	}

	public void setItems(List list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the inflater comes from the controller's initViews, which
			// must run first.
			convertView = owner.mInflater.inflate(R.layout.chapter_list_item, null);
		}
		LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_bg);
		TextView chapterName = (TextView) convertView.findViewById(R.id.textview);
		ChapterItem ce = (ChapterItem) items.get(position);
		chapterName.setText(ce.name);

		// The stored state is looked up once on first display and kept in the item until
		// rebuildItems resets it to unchecked.
		if (-2 == ce.downloadState) {
			boolean hasChapter = owner.isChapterDownloaded(owner.bookId,
					ce.chapterId);
			ce.downloadState = hasChapter ? 0 : -1;
		}

		boolean isDownloaded = (ce.downloadState == 0);
		// 已下载
		if (isDownloaded) {
			// Color and click listener are set on each call so a recycled row does not keep the
			// previous row's state.
			chapterName.setTextColor(ReadingJoyApp.app.getResources()
					.getColor(R.color.tv_canread));
			itemLayout.setOnClickListener(new ChapterOpenListener(owner,
					ce.chapterId));
		} else {
			// 未下载
			chapterName.setTextColor(ReadingJoyApp.app.getResources()
					.getColor(R.color.tv_cannot_read_need_pay));
			// The row position is passed, so selectedPosition receives the position.
			itemLayout.setOnClickListener(new ChapterSelectListener(owner,
					position, ce.chapterId));
		}

		// The highlight color is applied last, overriding the download color.
		if (selectedIndex == position) {
			chapterName.setTextColor(owner.mContext.getResources()
					.getColor(R.color.theme_text_common_up));
		}
		return convertView;
	}

	/**
	 * Appends without clearing and leaves every fee at 0.
	 */
	public void init() {
		for (int i = 0; i < owner.chapters.size(); i++) {
			ChapterInfo3 chapter = (ChapterInfo3) owner.chapters.get(i);
			ChapterItem item = new ChapterItem(owner);
			item.index = i;
			item.itemType = 0;
			item.downloadState = -2;// NOTE -2代表未检查
			item.chapterFee = 0;
			item.name = chapter.name;
			item.chapterId = chapter.chapterId;
			items.add(item);
		}
	}
}
