/*
 * Backs a list of cloud-drive entries, where each row has a checkbox, a status label and a
 * download percentage. The adapter keeps its own copy of the items and a parallel list of Boolean
 * check states. setAllChecked rebuilds that list whenever the items change, so index i in both
 * lists refers to the same row. getView fills each recycled row from the item and from the
 * download status that DiskSyncUtils holds per file path and platform. toggleChecked flips one
 * state and reports the new checked count through the onSelectionChanged hook.
 * updateDownloadProgress records the row being downloaded and redraws the list.
 */
package cn.velvinor.cloud.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.scan.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	// data
	private List items = null;
	/**
	 * One Boolean per entry in items, in the same order; favorite and hidden entries are kept
	 * false by setAllChecked and toggleChecked.
	 */
	private List checkedStates;

	private Context mContext;

	/**
	 * Row whose percentage is shown; the starting value -1 matches no row index, so no percentage
	 * appears until updateDownloadProgress runs.
	 */
	private int downloadingIndex = -1;
	private int progress = -1;

	/**
	 * Key used both for download-status lookups and for the local folder name under
	 * BookManager.diskBookDir.
	 */
	private String platform;

	/**
	 * Copies itemList instead of keeping it, so later changes to the caller's list reach the rows
	 * only through setItems; a null list gives an empty adapter.
	 */
	public FileListAdapter(Context context, List itemList, String platform) {
		this.mContext = context;

		checkedStates = new ArrayList();
		items = new ArrayList();
		this.platform = platform;

		if (itemList != null) {
			items.addAll(itemList);
		}
		// Sizes checkedStates to match items; getView reads it by index and needs one entry per
		// row.
		setAllChecked(false);
	}

	/**
	 * Receives the number of checked rows after each successful toggle; it does nothing here, and
	 * NetDriveAdapter overrides it.
	 */
	public void onSelectionChanged(int selectNumber) {

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			// Inflates the row without a parent, looks up each view once, and stores the views in
			// an ItemHolder as the tag, so recycled rows skip the lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cloud_download_netdrive_list_item, null);
			holder = new ItemHolder(this);
			holder.layoutRoot = (LinearLayout) convertView.findViewById(R.id.content_layout);
			holder.checkContainer = (FrameLayout) convertView.findViewById(R.id.check_container);
			holder.iconView = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
			holder.progressText = (TextView) convertView.findViewById(R.id.progress_text);
			holder.descView = (TextView) convertView.findViewById(R.id.file_text);
			holder.statusText = (TextView) convertView.findViewById(R.id.downloaded_text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		FileInfo item = (FileInfo) items.get(index);
		holder.nameView.setText(item.fileName);

		updateIcon(holder, item);

		// updateStatus sets the checkbox and status visibility first; the block below then shows
		// or hides the whole check container.
		updateStatus(holder, item, index);

		updateSizeText(holder, item);

		// Hidden entries lose the check container entirely, so their check state is never
		// displayed.
		if (item.isHidden) {
			holder.checkContainer.setVisibility(View.GONE);
		} else {
			holder.checkContainer.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked((Boolean) checkedStates.get(index));
		}

		return convertView;
	}

	private void updateSizeText(ItemHolder holder, FileInfo item) {
		if (item.isHidden) {
			// INVISIBLE, unlike GONE, keeps the text's space in the row layout.
			holder.descView.setVisibility(View.INVISIBLE);
		} else {
			holder.descView.setVisibility(View.VISIBLE);
			holder.descView.setText(item.fileSize);
		}
	}

	/**
	 * Clears every check because old states would no longer line up with the new items; itemList
	 * must not be null.
	 */
	public void setItems(List itemList) {
		items.clear();
		items.addAll(itemList);
		setAllChecked(false);
		notifyDataSetChanged();
	}

	/**
	 * The match ignores case and surrounding spaces, so "Book.PDF " gets the pdf icon; names with
	 * other endings set no icon here.
	 */
	private void updateIcon(ItemHolder holder, FileInfo item) {
		if (item.isHidden) {
			holder.iconView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.disk_file_hidden));
		} else if (item.fileName.toLowerCase().trim().endsWith(".txt")) {
			holder.iconView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grid_icon_txt));
		} else if (item.fileName.toLowerCase().trim().endsWith(".pdf")) {
			holder.iconView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grid_icon_pdf));
		} else if (item.fileName.toLowerCase().trim().endsWith(".epub")) {
			holder.iconView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grid_icon_epub));
		} else if (item.fileName.toLowerCase().trim().endsWith(".umd")) {
			holder.iconView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.grid_icon_umd));
		}
	}

	private void updateStatus(ItemHolder holder, FileInfo item, int index) {
		// 1: downloading, 0: waiting in the queue, otherwise not queued
		int status = DiskSyncUtils.getDownloadStatus(item.filePath, platform);
		// When the status is 1, only the row at downloadingIndex shows a percentage. For example,
		// a progress of 42 shows "42%" with the checkbox hidden. A progress of 100 or more shows
		// "100%", restores the checkbox and hides layoutRoot. Other rows with status 1 show the
		// downloading label.
		if (status == 1) {
			holder.statusText.setVisibility(View.GONE);
			if (downloadingIndex == index) {
				if (progress < 100) {
					holder.checkBox.setVisibility(View.GONE);
					holder.layoutRoot.setVisibility(View.VISIBLE);
					holder.progressText.setText(progress + "%");
				} else {
					holder.progressText.setText("100%");
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.layoutRoot.setVisibility(View.GONE);

				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.layoutRoot.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("下载中");
			}

		} else if (status == 0) {
			// Queued rows show the waiting label with no checkbox, so they cannot be picked again.
			holder.checkBox.setVisibility(View.GONE);
			holder.layoutRoot.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("等待");
		} else {
			updateImported(holder, item);
		}
	}

	/**
	 * Reached only for entries that are neither queued nor downloading. A book already in the
	 * library shows the imported label and no checkbox; otherwise the checkbox is shown so the
	 * entry can be selected.
	 */
	private void updateImported(ItemHolder holder, FileInfo item) {
		holder.statusText.setVisibility(View.GONE);
		File diskFile = new File(BookManager.diskBookDir + platform + "/" + item.fileName);
		if (DiskSyncUtils.isBookExists(mContext, item.bookId)) {
			holder.checkBox.setVisibility(View.GONE);
			holder.layoutRoot.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("已导入");
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.layoutRoot.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts the true entries, e.g. [true, false, true] gives 2.
	 */
	private int countChecked() {
		int count = 0;
		if (checkedStates != null) {
			int total = checkedStates.size();
			for (int i = 0; i < total; i++) {
				if (((Boolean) checkedStates.get(i)).booleanValue()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Changes nothing when view or checkedStates is null; position must index both items and
	 * checkedStates.
	 */
	public void toggleChecked(View view, int position) {
		if ((view != null) && (checkedStates != null)) {

			FileInfo item = (FileInfo) getItem(position);
			// A status of 0 or more means waiting or downloading, so the check is forced off
			// instead of toggled.
			if (DiskSyncUtils.getDownloadStatus(item.filePath, platform) >= 0) {
				checkedStates.set(position, false);
			} else {
				File file = new File(BookManager.diskBookDir + platform + "/" + item.fileName);
				if (DiskSyncUtils.isBookExists(mContext, item.bookId)) {
					checkedStates.set(position, false);

				} else {
					// Updates only this row's checkbox instead of redrawing the list, then reports
					// the new total to the hook.
					CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
					checkedStates.set(position, !((Boolean) checkedStates.get(position)).booleanValue());
					checkbox.setChecked(((Boolean) checkedStates.get(position)).booleanValue());
					onSelectionChanged(countChecked());
				}

			}
		}
	}

	/**
	 * Returns true only if at least one selectable entry (not hidden, not favorite) exists and
	 * every selectable entry is checked. For [folder, a checked, b unchecked], it returns false
	 * when it reaches b. For [folder] alone, it returns false because cancel is never set. States
	 * missing past the end of the list count as unchecked.
	 */
	public boolean isAllSelected() {
		boolean isAllSelected = false;
		if ((checkedStates != null) && (items != null)) {
			int count = items.size();
			boolean cancel = false;
			for (int i = 0; i < count; i++) {
				FileInfo item = (FileInfo) items.get(i);
				if (item != null) {
					boolean isSelected = i < checkedStates.size() ? ((Boolean) checkedStates.get(i)).booleanValue() : false;
					if ((!item.isHidden) && (!item.isFavorite)) {
						if (isSelected) {
							cancel = true;
						} else {
							return isAllSelected;
						}
					}
				}
			}
			isAllSelected = cancel;
		}

		return isAllSelected;
	}

	/**
	 * Hands out the live list, not a copy; importSelected reads it by adapter index.
	 */
	public List getCheckedStates() {
		return checkedStates;
	}

	/**
	 * Favorites and hidden entries get false, and all others get select; notifying afterwards
	 * redraws the rows with the new states.
	 */
	public void setAllChecked(boolean select) {
		if (items != null && checkedStates != null) {
			checkedStates.clear();
			int count = items.size();
			for (int i = 0; i < count; i++) {
				FileInfo item = (FileInfo) items.get(i);
				if (item.isFavorite || item.isHidden) {
					checkedStates.add(false);
				} else {
					checkedStates.add(select);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores the row and percentage, then redraws every row; updateStatus decides per row whether
	 * to show them.
	 */
	public void updateDownloadProgress(int index, int downloadProgress) {
		downloadingIndex = index;
		progress = downloadProgress;
		this.notifyDataSetChanged();
	}

}
