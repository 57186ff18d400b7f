/*
 * Adapts a list of BookListInfo entries into shelf grid cells and tracks multi-selection and
 * alphabet sections for them. getItemView reuses or creates a cell with a ShelfItemHolder, then
 * bindItem chooses what to bind from the entry's name. The fixed pseudo-entries get a bare cover,
 * while ordinary books also get favor, sync, download, update-count, title and checkbox state.
 * Selection lives in selectedMap, keyed by Integer position with Boolean values. Edit mode is read
 * from BookShelfView.current on each bind.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookUpdateDao;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridShelfAdapter extends BaseListAdapter implements SectionIndexer {
	private Context mContext;

	/**
	 * Expected to hold only BookListInfo. The caller's list is kept by reference, so the caller's
	 * changes show on the next count or bind.
	 */
	private List items;
	/**
	 * Maps positions to Booleans for checked cells. Keys must be Integer so that the autoboxed
	 * lookups in bindCheckBox and the casts in getSelectedItems match.
	 */
	private Map selectedMap;
	/**
	 * Holds the last size seen by getItemCount, used to notice a change in the list's length.
	 */
	private int cachedCount;

	public GridShelfAdapter(Context cxt, List items) {
		super(cxt);
		mContext = cxt;
		this.items = items;
		selectedMap = new HashMap();
		// A single DownloadManager is kept per adapter and queried by bindDownloadState for books
		// whose file is not on disk.
		mDownloadManager = new DownloadManager(mContext.getContentResolver(),
				mContext.getPackageName());
	}

	private void setItemBackground(View convertView) {
		// The pressed/normal background is rebuilt on every getItemView, so recycled cells get it
		// too.
		convertView.setBackgroundDrawable(ShelfUtils.createPressedDrawable(
				mContext, ReadingJoyApp.app.getResources().getDrawable(R.drawable.shelf_book_bg_selected),
				ReadingJoyApp.app.getResources().getDrawable(
						R.drawable.shelf_book_bg_selected_normal)));
	}

	private void bindViews(View convertView, ShelfItemHolder holder) {
		holder.titleText = (TextView) convertView
				.findViewById(R.id.shelf_book_title);
		holder.checkBox = (CheckBox) convertView
				.findViewById(R.id.shelf_check_box);
		holder.checkLayout = (FrameLayout) convertView
				.findViewById(R.id.shelf_check_layout);
		holder.countText = (TextView) convertView
				.findViewById(R.id.shelf_update_number);
		holder.syncIcon = (ImageView) convertView
				.findViewById(R.id.shelf_deleth_tip);
		holder.pauseIcon = (ImageView) convertView
				.findViewById(R.id.shelf_start_download);
		holder.statusLayout = (FrameLayout) convertView
				.findViewById(R.id.grid_item_inner);
		holder.coverView = (ImageView) convertView
				.findViewById(R.id.shelf_book_cover);
		holder.progressBar = (CircleProgressBar) convertView
				.findViewById(R.id.shelf_download_status);
		holder.downloadBadge = (FrameLayout) convertView
				.findViewById(R.id.shelf_download_circle);
		holder.progressLayout = (FrameLayout) convertView
				.findViewById(R.id.grid_shelf_progress_layout);
		holder.favorIcon = (ImageView) convertView
				.findViewById(R.id.favor_tag_iv);
		holder.recommendIcon = (ImageView) convertView
				.findViewById(R.id.recommend_tag_iv);
	}

	private void bindCheckBox(ShelfItemHolder holder, int position) {
		// Edit mode is global state on BookShelfView.current and is read at bind time, not stored
		// in the adapter.
		if (BookShelfView.current.editMode) {
			//处理多选框
			holder.checkBox.setButtonDrawable(ShelfUtils
					.createCheckedDrawable(ReadingJoyApp.app.getResources()
							.getDrawable(R.drawable.shelf_book_check_selected), ReadingJoyApp.app
							.getResources().getDrawable(
									R.drawable.shelf_book_checkbox_normal)));
			holder.checkLayout.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			// A position counts as checked only when its entry exists and is true. A missing or
			// false entry leaves the box unchecked.
			if (null != selectedMap && selectedMap.size() > 0) {
				if (null != selectedMap.get(position)
						&& (Boolean) selectedMap.get(position)) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkLayout.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			// Binding any ordinary cell outside edit mode empties the selection, so leaving edit
			// mode drops what was checked once the grid redraws.
			selectedMap.clear();
		}
	}

	private void bindTitle(ShelfItemHolder holder, BookListInfo currentItem) {
		//显示书名
		holder.titleText.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(currentItem.name)) {
			holder.titleText.setText(currentItem.name);
		}
	}

	/**
	 * Pseudo-entries are recognised by display name, compared case-insensitively against fixed
	 * strings and string resources, so renaming one changes which binder it gets. Only the final
	 * branch binds badges, download state and the checkbox.
	 */
	private void bindItem(ShelfItemHolder holder, BookListInfo currentItem,
			int position) {
		//设置内容显示
		if ("阅读笔记".equalsIgnoreCase(currentItem.name)) {
			bindNoteItem(holder, currentItem);
		} else if ("添加新图书".equalsIgnoreCase(currentItem.name)) {
			//添加新的图书
			bindHiddenItem(holder, currentItem);
		} else if (mContext.getResources().getString(R.string.localsave)
				.equalsIgnoreCase(currentItem.name)) {
			bindLocalItem(holder, currentItem);
		} else if (mContext.getResources().getString(R.string.str_common_file_explorer)
				.equalsIgnoreCase(currentItem.name)) {
			bindHiddenItem(holder, currentItem);
		} else if (mContext.getResources().getString(R.string.webhelp)
				.equalsIgnoreCase(currentItem.name)) {
			bindHiddenItem(holder, currentItem);
		} else {
			//显示图书封面
			bindCover(holder, currentItem);
			//设置Favor和推荐标签
			bindFavorState(holder, currentItem);
			//设置同步标签
			bindSyncState(holder, currentItem);
			//显示图内下载状态
			bindDownloadState(holder, currentItem);
			//显示更新数
			bindNoteCount(holder, currentItem);
			//显示图书名
			bindTitle(holder, currentItem);
			//设置checkBox状态
			bindCheckBox(holder, position);
		}
	}

	private void bindNoteCount(ShelfItemHolder holder, BookListInfo currentItem) {
		int update = BookUpdateDao.getInstance().getUpdateNum(
				currentItem.bookId);
		// A count of zero or less hides the badge; a count of 3, for example, shows "3".
		if (update > 0) {
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText("" + update);
		} else {
			holder.countText.setVisibility(View.GONE);
		}
	}

	private DownloadManager mDownloadManager;

	private void bindDownloadState(ShelfItemHolder holder,
			BookListInfo currentItem) {
		// Entries with no URL skip download handling entirely, so their progress views keep their
		// earlier state.
		if (!TextUtils.isEmpty(currentItem.url)) {
			//判断图书的url
			String filePathString = currentItem.url;
			// For "import" entries the existence check uses the local path that ShelfUtils builds
			// from the book id and the file name taken from the URL, not the URL itself.
			if ("import".equalsIgnoreCase(currentItem.bookStatus)) {
				filePathString = ShelfUtils.getLocalFilePath(currentItem.bookId, BookManager
						.getFileNameFromUrl(currentItem.url));
			}

			// The download id is looked up on every bind and stored on the entry. A negative id
			// means there is no download record.
			currentItem.downloadId = ShelfUtils.getDownloadId(mContext, currentItem.bookId);
			boolean isExists = new File(filePathString).exists();
			if (isExists) {
				//图书存在
				if ("import".equalsIgnoreCase(currentItem.bookStatus)) {//导入本地图书
					// An import that is still downloading leaves the progress views untouched
					// here.
					if (ShelfUtils.isDownloading(mContext, currentItem.bookId)) {
						//处于正在下载状态
					}else {
						//恢复下载状态
						holder.pauseIcon.setVisibility(View.GONE);
						holder.progressLayout.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
					}
				}else {//已存在
					//下载完毕
					holder.pauseIcon.setVisibility(View.GONE);
					holder.progressLayout.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}
			} else {
				//文件不存在
				if (currentItem.downloadId >= 0) {
					// When there is no file but the download id is known, the manager's status for
					// that id decides the look. If the cursor has no row, nothing changes.
					Cursor tDownloadCursor = mDownloadManager
							.query(new DownloadQueryBuilderAlt()
									.setFilterById(currentItem.downloadId));

					if (tDownloadCursor != null && tDownloadCursor.moveToFirst()) {
						int status = tDownloadCursor.getInt(tDownloadCursor
								.getColumnIndexOrThrow("status"));

						// Status values not listed here leave the views as they were.
						switch (status) {
							case 1 :
							case 2 :
								//下载中
								holder.progressLayout.setVisibility(View.VISIBLE);
								holder.progressBar.setVisibility(View.VISIBLE);
								holder.pauseIcon.setVisibility(View.GONE);

								long currentSize = tDownloadCursor
										.getLong(tDownloadCursor
												.getColumnIndexOrThrow("bytes_so_far"));
								long totalSize = tDownloadCursor
										.getLong(tDownloadCursor
												.getColumnIndexOrThrow("total_size"));

								// The byte count is multiplied by 100 before dividing, in long
								// arithmetic, so 512 of 2048 bytes gives 25. A zero total shows 0
								// instead of dividing by zero.
								if (totalSize > 0) {
									holder.progressBar
											.setProgress((int) (currentSize * 100 / totalSize));
								}else {
									holder.progressBar.setProgress(0);
								}

								break;
							case 8 :
								//下载成功
								holder.pauseIcon.setVisibility(View.GONE);
								holder.progressLayout.setVisibility(View.GONE);
								holder.progressBar.setVisibility(View.GONE);
								break;
							case 16 :
								//下载失败
								holder.pauseIcon.setVisibility(View.VISIBLE);
								holder.progressLayout.setVisibility(View.VISIBLE);
								holder.progressBar.setVisibility(View.GONE);
								break;
						}
					}
					// The cursor is closed on every path that opened one, including when it had no
					// rows.
					if (tDownloadCursor != null) tDownloadCursor.close();
				} else {
					//下载暂停
					holder.pauseIcon.setVisibility(View.VISIBLE);
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The note entry shows its cover and title but hides the badges, progress, checkbox and update
	 * count.
	 */
	private void bindNoteItem(ShelfItemHolder holder, BookListInfo currentItem) {
		//阅读笔记的Icon
		holder.favorIcon.setVisibility(View.GONE);
		holder.recommendIcon.setVisibility(View.GONE);
		holder.syncIcon.setVisibility(View.GONE);

		holder.titleText.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(currentItem.name)) {
			holder.titleText.setText(currentItem.name);
		}
		//显示图书封面
		bindCover(holder, currentItem);
		holder.progressLayout.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);
		holder.countText.setVisibility(View.GONE);
	}
	
	/**
	 * Binds the same as the note entry, except that the title is also hidden.
	 */
	private void bindLocalItem(ShelfItemHolder holder, BookListInfo currentItem) {
				holder.favorIcon.setVisibility(View.GONE);
				holder.recommendIcon.setVisibility(View.GONE);
				holder.syncIcon.setVisibility(View.GONE);

				//不显示图书名
				holder.titleText.setVisibility(View.GONE);
				//显示图书封面
				bindCover(holder, currentItem);
				holder.progressLayout.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				holder.countText.setVisibility(View.GONE);
	}
	
	/**
	 * Used for the add-book, file-explorer and web-help entries, which show only a cover.
	 */
	private void bindHiddenItem(ShelfItemHolder holder,
			BookListInfo currentItem) {
		holder.favorIcon.setVisibility(View.GONE);
		holder.recommendIcon.setVisibility(View.GONE);
		//不显示图书名
		holder.titleText.setVisibility(View.GONE);
		//不显示同步
		holder.syncIcon.setVisibility(View.GONE);
		//显示图书封面
		bindCover(holder, currentItem);
		holder.progressLayout.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);
		holder.countText.setVisibility(View.GONE);
	}

	/**
	 * At most one of the favor and recommend marks is shown; "favor" and "cmfavor" both count as
	 * favor.
	 */
	private void bindFavorState(ShelfItemHolder holder,
			BookListInfo currentItem) {
		//设置Favor和推荐标签
		if ("favor".equals(currentItem.bookStatus)
				|| "cmfavor".equals(currentItem.bookStatus)) {
			holder.favorIcon.setVisibility(View.VISIBLE);
			holder.recommendIcon.setVisibility(View.GONE);
		} else if ("推荐".equals(currentItem.bookStatus)) {
			holder.favorIcon.setVisibility(View.GONE);
			holder.recommendIcon.setVisibility(View.VISIBLE);
		} else {
			holder.favorIcon.setVisibility(View.GONE);
			holder.recommendIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The sync mark is shown for any of three BookTransformer status markers and hidden otherwise.
	 */
	private void bindSyncState(ShelfItemHolder holder,
			BookListInfo currentItem) {
		//设置同步标签
		if (BookTransformer.endMarker.equals(currentItem.bookStatus)
				|| BookTransformer.serializedMarker.equals(currentItem.bookStatus)
				|| BookTransformer.favoriteTag.equals(currentItem.bookStatus)) {
			holder.syncIcon.setVisibility(View.VISIBLE);
		} else {
			holder.syncIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The per-book default drawable stands in while the cover loads, for an empty URI and on
	 * failure. resetViewBeforeLoading clears a recycled cell's old cover before the new one
	 * arrives.
	 */
	private void bindCover(ShelfItemHolder holder, BookListInfo currentItem) {
		//显示图书封面
		Drawable defaultDrawable = ShelfUtils.getBookIconDrawable(mContext,
				currentItem);
		//配置显示选项
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true).build();
		//使用封面加载监听来设置封面
		ImageLoader.getInstance().displayImage(currentItem.icon, holder.coverView, options,
				new CoverLoadListener5(this));
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (items == null) {
			return null;
		}

		BookListInfo currentItem = (BookListInfo) items.get(position);
		ShelfItemHolder holder;
		// Recycled cells carry their holder as their tag, so the view lookups run only once per
		// inflated cell.
		if (convertView != null) {
			holder = (ShelfItemHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.shelf_item3, null);
			holder = new ShelfItemHolder();
			bindViews(convertView, holder);
			convertView.setTag(holder);
		}

		setItemBackground(convertView);

		bindItem(holder, currentItem, position);

		return convertView;
	}

	public boolean isAllSelected() {
		if (null == items || null == selectedMap) {
			return false;
		}

		// Returns true only for a non-empty list whose size equals the number of map entries,
		// whatever their Boolean values.
		if (items.size() == selectedMap.size() && items.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}

		return items.get(position);
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}

		// When the list length differs from the last call, the new length is recorded and
		// observers are notified. A later call with the same size returns without notifying.
		if (cachedCount != items.size()) {
			cachedCount = items.size();
			notifyDataSetChanged();
		}
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		try {
			// Returns the first position whose upper-cased sort letter has the char code given as
			// section. For example, section 65 matches the first letter "a" or "A". No match, or
			// any exception, gives -1.
			for (int i = 0; i < getItemCount(); i++) {
				BookListInfo currentItem = (BookListInfo) items.get(i);
				String sort = currentItem.sortLetter;
				// sort为A-Z时，section就是65-90
				if (!TextUtils.isEmpty(sort) && sort.length() > 0) {
					if (sort.toUpperCase().charAt(0) == section) {
						return i;
					}
				}
			}
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		try {
			BookListInfo currentItem = (BookListInfo) items.get(position);
			// The section is the char code of the first sort letter as stored, so "B" gives 66. A
			// null or empty letter, or a bad position, gives 0.
			return currentItem.sortLetter.charAt(0);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object[] getSections() {
		// No section labels are provided; callers work with the char codes from the two methods
		// above.
		return null;
	}

	/**
	 * Returns the live map, so changes a caller makes affect what the cells show.
	 */
	public Map getSelectedMap() {
		return selectedMap;
	}

	public void clearSelection() {
		if (null != selectedMap) {
			selectedMap.clear();
		}
		notifyDataSetChanged();
	}

	public List getSelectedItems() {
		try {
			List titleList = null;
			// Returns null when there are no items or on any exception, such as a key at or past
			// the list size. Otherwise it adds the item for each map key, in the map's iteration
			// order, and skips null items.
			if (null != items && items.size() != 0 && null != selectedMap) {
				titleList = new ArrayList();
				for (Iterator iterator = selectedMap.entrySet().iterator(); iterator
						.hasNext();) {
					java.util.Map.Entry entry = (java.util.Map.Entry) iterator
							.next();
					BookListInfo listInfo = (BookListInfo) items
							.get((Integer) entry.getKey());
					if (null != listInfo) {
						titleList.add(listInfo);
					}
				}
			}
			return titleList;
		} catch (Exception e) {
			return null;
		}
	}

	public void selectAll() {
		if (null != items && null != selectedMap) {
			int size = items.size();
			// Marks positions 0 to size-1 as true with Integer keys, so 4 items give keys 0 to 3
			// and isAllSelected then sees equal sizes.
			for (Integer i = 0; i < size; i++) {
				selectedMap.put(i, true);
			}
		}
		notifyDataSetChanged();
	}
}
