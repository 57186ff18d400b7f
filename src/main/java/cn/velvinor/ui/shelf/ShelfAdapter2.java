package cn.velvinor.ui.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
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

/**
 * Grid adapter for shelf books that also acts as a section indexer, where a section is the first
 * letter of an item's sortLetter as a char code.
 */
public class ShelfAdapter2 extends BaseAdapter implements SectionIndexer {
	/**
	 * Holds its own copy of the list, so changes to the caller's list show only after
	 * replaceItems.
	 */
	private List bookList = new ArrayList();
	/**
	 * Keys are item positions and values are true, so selection tracks positions rather than books
	 * and goes stale if the list is reordered.
	 */
	private Map checkedPositions;
	private Context mContext;
	private DownloadManager mDownloadManager;

	public ShelfAdapter2(Context context, List userBookList) {
		super();
		this.mContext = context;
		this.bookList.addAll(userBookList);
		checkedPositions = new HashMap();
		mDownloadManager = new DownloadManager(mContext.getContentResolver(),
				mContext.getPackageName());
	}

	private void bindViews(View rootView, ItemViewHolder holder) {
		holder.coverImage = (ImageView) rootView.findViewById(R.id.shelf_item_cover);
		holder.downloadIcon = (ImageView) rootView.findViewById(R.id.btn_shelf_download);
		holder.downloadProgress = (CircleProgressBar) rootView.findViewById(R.id.shelf_download_progress);
		holder.unreadBadge = (TextView) rootView.findViewById(R.id.local_book_unread);
		holder.newMarkIcon = (ImageView) rootView.findViewById(R.id.iv_localbook_update);
		holder.titleView = (TextView) rootView.findViewById(R.id.shelf_item_title);
		holder.authorView = (TextView) rootView.findViewById(R.id.shelf_item_author);
		holder.checkBox = (CheckBox) rootView.findViewById(R.id.shelf_item_checkbox);
		holder.progressContainer = (FrameLayout) rootView.findViewById(R.id.cloud_book_progress);
		holder.ratingBar = (RatingBar) rootView.findViewById(R.id.shelf_item_rating);
		holder.coverFrame = (FrameLayout) rootView.findViewById(R.id.shelf_item_cover_frame);
		holder.sectionTitle = (TextView) rootView.findViewById(R.id.shelf_section_title);
	}

	private void bindCoverBackground(ItemViewHolder holder) {
		Drawable coverBg = ShelfUtils.createPressedDrawable(mContext,
				ReadingJoyApp.app.getResources().getDrawable(R.drawable.reader_selected_default_cover),
				ReadingJoyApp.app.getResources().getDrawable(R.drawable.bg_check_item));
		holder.coverFrame.setBackgroundDrawable(coverBg);
	}

	private void bindCheckBox(ItemViewHolder holder, int position) {
		// Leaving edit mode clears every selection, so re-entering edit mode starts with nothing
		// checked.
		if (ComBinedBookShelfView.current2.editMode) {
			holder.checkBox.setButtonDrawable(ShelfUtils.createCheckedDrawable(
					ReadingJoyApp.app.getResources().getDrawable(R.drawable.bluecircle),
					ReadingJoyApp.app.getResources().getDrawable(R.drawable.calendariconon)));
			holder.checkBox.setVisibility(View.VISIBLE);

			// An empty map means nothing is checked, so the box is cleared without a lookup.
			if (checkedPositions == null || checkedPositions.size() <= 0) {
				holder.checkBox.setChecked(false);
				return;
			}

			// The null check is needed before unboxing; a missing key counts as unchecked.
			if (checkedPositions.get(position) != null && (Boolean) checkedPositions.get(position)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
			checkedPositions.clear();
		}
	}

	/**
	 * Placeholder entries show only a cover, with every status view hidden.
	 */
	private void hideStatusViews(ItemViewHolder holder, BookListInfo item) {
		holder.titleView.setVisibility(View.GONE);
		holder.downloadIcon.setVisibility(View.GONE);
		holder.progressContainer.setVisibility(View.GONE);
		holder.downloadProgress.setVisibility(View.GONE);
		holder.ratingBar.setVisibility(View.GONE);
		loadCover(holder, item);
		holder.unreadBadge.setVisibility(View.GONE);
		holder.newMarkIcon.setVisibility(View.GONE);
	}

	/**
	 * Entries whose name matches an entry label are placeholders; every other item is a real book
	 * and gets the full set of status views.
	 */
	private void bindItem(ItemViewHolder holder, BookListInfo item, int position) {
		// This literal is compared against the name, not a resource string, so it must match the
		// stored name exactly.
		if ("添加新图书".equalsIgnoreCase(item.name)) {
			hideStatusViews(holder, item);
		} else if (mContext.getResources().getString(R.string.bookupload_entry).equalsIgnoreCase(item.name)) {
			bindAddButton(holder, item);
		} else if (mContext.getResources().getString(R.string.localbookscan).equalsIgnoreCase(item.name)) {
			hideStatusViews(holder, item);
		} else if (mContext.getResources().getString(R.string.network_disk).equalsIgnoreCase(item.name)) {
			hideStatusViews(holder, item);
		} else {
			loadCover(holder, item);
			bindNewMark(holder, item);
			bindDownloadState(holder, item);
			bindUnreadBadge(holder, item);
			bindTitleAndAuthor(holder, item);
			bindRating(holder, item);
			bindCheckBox(holder, position);
		}
	}

	private void bindAddButton(ItemViewHolder holder, BookListInfo item) {
		holder.newMarkIcon.setVisibility(View.GONE);
		holder.titleView.setVisibility(View.GONE);
		holder.downloadIcon.setVisibility(View.GONE);
		holder.progressContainer.setVisibility(View.GONE);
		holder.downloadProgress.setVisibility(View.GONE);
		holder.ratingBar.setVisibility(View.GONE);
		loadCover(holder, item);
		holder.unreadBadge.setVisibility(View.GONE);
	}

	private void bindRating(ItemViewHolder holder, BookListInfo item) {
		// Imported, local and net-disk books have no rating or author, so both views are hidden
		// for those sources.
		if ("import".equals(item.bookStatus) || "本机".equals(item.bookStatus) || "netDisk".equals(item.bookStatus)) {
			holder.ratingBar.setVisibility(View.GONE);
		} else {
			holder.ratingBar.setVisibility(View.VISIBLE);
			int state = item.state;
			// Zero or negative state shows as an empty rating.
			if (state > 0) {
				holder.ratingBar.setRating(state);
			} else {
				holder.ratingBar.setRating(0.0f);
			}
		}
	}

	private void bindTitleAndAuthor(ItemViewHolder holder, BookListInfo item) {
		// An empty name leaves whatever title a recycled view held.
		if (!TextUtils.isEmpty(item.name)) {
			holder.titleView.setText(item.name);
		}
		if ("import".equals(item.bookStatus) || "本机".equals(item.bookStatus) || "netDisk".equals(item.bookStatus)) {
			holder.authorView.setVisibility(View.GONE);
		} else {
			holder.authorView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.extraInfoA)) {
				holder.authorView.setText(item.extraInfoA);
			} else {
				holder.authorView.setText(mContext.getResources().getString(R.string.unknown_author));
			}
		}
	}

	/**
	 * A count of 1 to 9 shows the digit, 10 or more shows "N", and 0 or less hides the badge.
	 */
	private void bindUnreadBadge(ItemViewHolder holder, BookListInfo item) {
		int unreadCount = BookUpdateDao.getInstance().getUpdateNum(item.bookId);
		if (unreadCount > 0 && unreadCount < 10) {
			holder.unreadBadge.setVisibility(View.VISIBLE);
			holder.unreadBadge.setText("" + unreadCount);
		} else if (unreadCount >= 10) {
			holder.unreadBadge.setVisibility(View.VISIBLE);
			holder.unreadBadge.setText("N");
		} else {
			holder.unreadBadge.setVisibility(View.GONE);
		}
	}

	private void bindDownloadState(ItemViewHolder holder, BookListInfo item) {
		// Without a url no download view is touched, so a recycled row keeps its previous download
		// state.
		if (TextUtils.isEmpty(item.url)) {
			return;
		}
		String localPath = item.url;
		// Imported books are checked at their local file path instead of the url.
		if ("import".equalsIgnoreCase(item.bookStatus)) {
			localPath = ShelfUtils.getLocalFilePath(item.bookId, item.name);
		}

		item.downloadId = ShelfUtils.getDownloadId(mContext, item.bookId);
		File file = new File(localPath);

		// An imported file that still has an active download keeps the views it already shows.
		if (file.exists()) {
			if ("import".equalsIgnoreCase(item.bookStatus)) {
				if (!ShelfUtils.isDownloading(mContext, item.bookId)) {
					holder.downloadIcon.setVisibility(View.GONE);
					holder.progressContainer.setVisibility(View.GONE);
					holder.downloadProgress.setVisibility(View.GONE);
				}
			} else {
				holder.downloadIcon.setVisibility(View.GONE);
				holder.progressContainer.setVisibility(View.GONE);
				holder.downloadProgress.setVisibility(View.GONE);
			}
		} else if (item.downloadId >= 0) {
			Cursor cursor = null;
			try {
				cursor = mDownloadManager.query(
						new DownloadQueryBuilderAlt().setFilterById(item.downloadId));
				if (cursor != null && cursor.moveToFirst()) {
					int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
					// Status 1 or 2 shows progress as a percentage, for example 512 of 2048 bytes
					// gives 25. Status 8 hides everything, 16 shows the download icon again, and
					// any other status leaves the views unchanged.
					if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
						holder.progressContainer.setVisibility(View.VISIBLE);
						holder.downloadProgress.setVisibility(View.VISIBLE);
						holder.downloadIcon.setVisibility(View.GONE);
						long downloaded = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
						long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
						// Guards against dividing by zero when the total size is not yet known.
						if (total > 0) {
							holder.downloadProgress.setProgress((int) (downloaded * 100 / total));
						} else {
							holder.downloadProgress.setProgress(0);
						}
					} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
						holder.downloadIcon.setVisibility(View.GONE);
						holder.progressContainer.setVisibility(View.GONE);
						holder.downloadProgress.setVisibility(View.GONE);
					} else if (status == DownloadManager.STATUS_FAILED) {
						holder.downloadIcon.setVisibility(View.VISIBLE);
						holder.progressContainer.setVisibility(View.VISIBLE);
						holder.downloadProgress.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			holder.downloadIcon.setVisibility(View.VISIBLE);
			holder.progressContainer.setVisibility(View.VISIBLE);
			holder.downloadProgress.setVisibility(View.GONE);
		}
	}

	private void bindNewMark(ItemViewHolder holder, BookListInfo item) {
		if (BookTransformer.endMarker.equals(item.bookStatus)
				|| BookTransformer.serializedMarker.equals(item.bookStatus)
				|| BookTransformer.favoriteTag.equals(item.bookStatus)) {
			holder.newMarkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newMarkIcon.setVisibility(View.GONE);
		}
	}

	private void loadCover(ItemViewHolder holder, BookListInfo item) {
		Drawable defaultCover = ShelfUtils.getBookIconDrawable(mContext, item);
		// The same default drawable covers the loading, empty-uri and failed states.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultCover)
				.showImageForEmptyUri(defaultCover)
				.showImageOnFail(defaultCover)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		ImageLoader.getInstance().displayImage(item.icon, holder.coverImage, options, new CoverLoadListener2(this));
	}

	/**
	 * A null list leaves the contents unchanged. Returns this so calls can be chained.
	 */
	public ShelfAdapter2 replaceItems(List items) {
		if (items != null) {
			bookList.clear();
			bookList.addAll(items);
		}
		return this;
	}

	/**
	 * The check compares sizes only, so it relies on the map holding just positions that are
	 * inside the list. It is false for an empty list.
	 */
	public boolean isAllSelected() {
		return bookList != null && checkedPositions != null
				&& bookList.size() == checkedPositions.size()
				&& bookList.size() > 0;
	}

	@Override
	public int getCount() {
		return bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * The loop stops at the first item with an empty sortLetter, so items after it cannot be found
	 * as section starts.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortLetter = ((BookListInfo) bookList.get(i)).sortLetter;
			if (TextUtils.isEmpty(sortLetter)) {
				return -1;
			}
			if (sortLetter.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Any failure, such as a null or empty sortLetter, gives -1, which marks no section.
	 */
	@Override
	public int getSectionForPosition(int pos) {
		try {
			if (bookList.size() <= pos) {
				return -1;
			}
			return ((BookListInfo) bookList.get(pos)).sortLetter.charAt(0);
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookListInfo item = (BookListInfo) bookList.get(position);
		ItemViewHolder holder;

		if (convertView != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.shelf_item, null);
			holder = new ItemViewHolder();
			bindViews(convertView, holder);
			convertView.setTag(holder);
		}

		// The header shows only on the first item of its letter. Because lookup uppercases,
		// lowercase letters never match and get no header.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.sectionTitle.setVisibility(View.VISIBLE);
			holder.sectionTitle.setText(item.sortLetter);
		} else {
			holder.sectionTitle.setVisibility(View.GONE);
		}

		bindCoverBackground(holder);
		bindItem(holder, item, position);
		return convertView;
	}

	public Map getCheckedMap() {
		return checkedPositions;
	}

	public void clearChecked() {
		if (checkedPositions != null) {
			checkedPositions.clear();
		}
		notifyDataSetChanged();
	}

	public List getCheckedItems() {
		// Returns null rather than an empty list when nothing can be collected.
		if (bookList == null || bookList.size() == 0 || checkedPositions == null) {
			return null;
		}

		List checkedItems = new ArrayList();
		Iterator iterator = checkedPositions.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// A stored position at or past the list size throws here.
			BookListInfo item = (BookListInfo) bookList.get((Integer) entry.getKey());
			if (item != null) {
				checkedItems.add(item);
			}
		}

		return checkedItems;
	}

	/**
	 * The selection is marked by position for every current item.
	 */
	public void selectAll() {
		if (bookList != null && checkedPositions != null) {
			int size = bookList.size();
			for (int i = 0; i < size; i++) {
				checkedPositions.put(i, true);
			}
		}
		notifyDataSetChanged();
	}
}
