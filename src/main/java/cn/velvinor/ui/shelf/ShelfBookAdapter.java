/*
 * Adapter for the shelf book list. Each row shows a book's cover, tag icons, download status,
 * update badge, title, author and rating, plus a checkbox in edit mode. getView reuses rows
 * through a view holder kept in the row tag, then runs the bind steps. Checked rows live in a map
 * from position to true that click listeners edit through getCheckedPositions and that
 * isAllSelected reads; binding a row outside edit mode clears it.
 */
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
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookUpdateDao;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShelfBookAdapter extends BaseAdapter {

	private Context mContext;

	private List books;
	/**
	 * Row positions mapped to true for checked books; a missing key means unchecked, so the map's
	 * size is the number of checked rows.
	 */
	private Map checkedPositions;

	/**
	 * Queried for each bound row that has a download id and no file on disk, to read the download
	 * status and progress.
	 */
	private DownloadManager mDownloadManager;


	public ShelfBookAdapter(Context mContext, List books) {
		this.mContext = mContext;
		this.books = books;
		this.checkedPositions = new HashMap();
		this.mDownloadManager = new DownloadManager(mContext
				.getContentResolver(), mContext.getPackageName());
	}


	/**
	 * Looks up each child view once per inflated row, so rebinding goes through the holder.
	 */
	private void bindViews(View convertView, ShelfViewHolder2 holder) {
		holder.cover = (ImageView) convertView
				.findViewById(R.id.item_shelf_book_cover);
		holder.favorIcon = (ImageView) convertView
				.findViewById(R.id.item_shelf_favor_icon);
		holder.recommendIcon = (ImageView) convertView
				.findViewById(R.id.item_shelf_recommend_icon);
		holder.retryIcon = (ImageView) convertView
				.findViewById(R.id.item_shelf_retry_icon);
		holder.progressBar = (CircleProgressBar) convertView
				.findViewById(R.id.item_shelf_download_progress);
		holder.unreadBadge = (TextView) convertView
				.findViewById(R.id.item_shelf_unread_badge);
		holder.titleView = (TextView) convertView
				.findViewById(R.id.item_shelf_book_title);
		holder.authorView = (TextView) convertView
				.findViewById(R.id.item_shelf_book_author);
		holder.checkBox = (CheckBox) convertView
				.findViewById(R.id.item_shelf_check_box);
		holder.progressFrame = (FrameLayout) convertView
				.findViewById(R.id.item_shelf_download_progress_wrapper);
		holder.ratingBar = (RatingBar) convertView
				.findViewById(R.id.item_shelf_level);
		holder.coverFrame = (FrameLayout) convertView
				.findViewById(R.id.item_shelf_book_cover_target);
	}

	private void bindCoverBackground(ShelfViewHolder2 holder) {
		Drawable mDefaultViewHolder = ReadingJoyApp.app.getResources().getDrawable(
				R.drawable.defaulticon_bg);
		Drawable mClickedViewHolder = ReadingJoyApp.app.getResources().getDrawable(
				R.drawable.button_click);
		holder.coverFrame
				.setBackgroundDrawable(ShelfUtils.createPressedDrawable(
						mContext, mDefaultViewHolder, mClickedViewHolder));
	}

	/**
	 * In edit mode the checkbox uses the delete-button drawables and is checked only when the map
	 * holds true for this position. Outside edit mode the box is hidden and the whole map is
	 * cleared, so selections do not outlast edit mode.
	 */
	private void bindCheckBox(ShelfViewHolder2 holder, int position) {
		if (BookShelfView.current.editMode) {
			Drawable drawableNormal = ReadingJoyApp.app.getResources().getDrawable(
					R.drawable.delbook_btn);
			Drawable drawableSelected = ReadingJoyApp.app.getResources().getDrawable(
					R.drawable.delbook_btn_pushed);
			holder.checkBox.setButtonDrawable(ShelfUtils.createCheckedDrawable(
					drawableNormal, drawableSelected));
			holder.checkBox.setVisibility(View.VISIBLE);

			if (checkedPositions == null || checkedPositions.size() <= 0){
				holder.checkBox.setChecked(false);
			}
				
			else if (checkedPositions.get(position) == null
					|| !(boolean) checkedPositions.get(position)) {
				holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setChecked(true);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
			checkedPositions.clear();
		}
	}

	private void bindItem(ShelfViewHolder2 holder, BookListInfo entry) {
		bindCover(holder, entry);
		bindTagIcons(holder, entry);
		bindDownloadState(holder, entry);
		bindUnreadCount(holder, entry);
		bindTitleAndAuthor(holder, entry);
		bindRating(holder, entry);
	}


	private void bindRating(ShelfViewHolder2 holder, BookListInfo entry) {
		// Imported and local books hide the rating bar; other books show their state as stars, and
		// zero or negative state shows as 0.
		if ("import".equals(entry.bookStatus) || "本机".equals(entry.bookStatus)) {
			holder.ratingBar.setVisibility(View.GONE);
		} else {
			holder.ratingBar.setVisibility(View.VISIBLE);
			int state = entry.state;
			if (state > 0) {
				holder.ratingBar.setRating(state);
			} else {
				holder.ratingBar.setRating(0);
			}
		}
	}

	private void bindTitleAndAuthor(ShelfViewHolder2 holder, BookListInfo entry) {
		// The title is set only when the name is non-empty.
		if (!TextUtils.isEmpty(entry.name)) {
			holder.titleView.setText(entry.name);
		}
		// Imported and local books hide the author line; others show extraInfoA, or the
		// unknown-author string when it is empty.
		if ("import".equals(entry.bookStatus) || "本机".equals(entry.bookStatus)) {
			holder.authorView.setVisibility(View.GONE);
		} else {
			holder.authorView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(entry.extraInfoA)) {
				holder.authorView.setText(entry.extraInfoA);
			} else {
				holder.authorView.setText(mContext.getResources().getString(
						R.string.author_unknown));
			}
		}
	}

	private void bindUnreadCount(ShelfViewHolder2 holder, BookListInfo entry) {
		// A positive update count such as 3 shows the badge with the text 3; zero hides it.
		int unreadNum = BookUpdateDao.getInstance().getUpdateNum(entry.bookId);
		if (unreadNum > 0) {
			holder.unreadBadge.setVisibility(View.VISIBLE);
			holder.unreadBadge.setText(unreadNum + "");
		} else {
			holder.unreadBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * All three download indicators start hidden, so a recycled row shows none unless a case below
	 * turns one on; books without a url keep this state.
	 */
	private void bindDownloadState(ShelfViewHolder2 holder, BookListInfo entry) {
		holder.retryIcon.setVisibility(View.GONE);
		holder.progressFrame.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(entry.url)) {
			// Imported books are checked at a local path built from id and name, other books at
			// their url used as a file path.
			String urlString = "import".equalsIgnoreCase(entry.bookStatus) ? ShelfUtils
					.getLocalFilePath(entry.bookId, entry.name)
					: entry.url;
			// Writes the looked-up download id onto the entry as a side effect of binding.
			entry.downloadId = ShelfUtils.getDownloadId(mContext, entry.bookId);
			// A file already on disk keeps every indicator hidden, and the download manager is not
			// queried.
			if (new File(urlString).exists()) {
				if ("import".equalsIgnoreCase(entry.bookStatus)) {
					if (!ShelfUtils.isDownloading(mContext, entry.bookId)) {
						holder.retryIcon.setVisibility(View.GONE);
						holder.progressFrame.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
					}
				} else {
					holder.retryIcon.setVisibility(View.GONE);
					holder.progressFrame.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}
				return;
			}
			// With a non-negative download id, the status in the manager's row picks the
			// indicator; statuses other than the three handled here keep everything hidden.
			if (entry.downloadId >= 0) {
				DownloadQueryBuilderAlt builderAlt = new DownloadQueryBuilderAlt()
						.setFilterById(entry.downloadId);
				Cursor c = mDownloadManager.query(builderAlt);
				if (c != null && c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndexOrThrow("status"));
					// still downloading: show the percentage
					if (status == DownloadManager.STATUS_PENDING
							|| status == DownloadManager.STATUS_RUNNING) {
						holder.progressFrame
								.setVisibility(android.view.View.VISIBLE);
						holder.progressBar
								.setVisibility(android.view.View.VISIBLE);
						holder.retryIcon
								.setVisibility(android.view.View.GONE);
						long curBytesLong = c.getLong(c
								.getColumnIndexOrThrow("bytes_so_far"));
						long totalBytesLong = c.getLong(c
								.getColumnIndexOrThrow("total_size"));
						// Percent is bytes so far times 100 over the total, so 512 of 2048 bytes
						// gives 25; a total of zero or less shows 0 and avoids dividing by zero.
						int progressNum = 0;
						if (totalBytesLong > 0) {
							progressNum = (int) (curBytesLong * 100 / totalBytesLong);
							holder.progressBar.setProgress(progressNum);
						} else {
							holder.progressBar.setProgress(0);
						}

					} else if (status == DownloadManager.STATUS_SUCCESSFUL) {
						holder.retryIcon
								.setVisibility(android.view.View.GONE);
						holder.progressFrame
								.setVisibility(android.view.View.GONE);
						holder.progressBar
								.setVisibility(android.view.View.GONE);
					} else if (status == DownloadManager.STATUS_FAILED) {
						holder.retryIcon
								.setVisibility(android.view.View.VISIBLE);
						holder.progressFrame
								.setVisibility(android.view.View.VISIBLE);
						holder.progressBar
								.setVisibility(android.view.View.GONE);
					}
					// The cursor is closed whether or not it had a row.
					c.close();
				} else if (c != null) {
					c.close();
				}
			} else {
				// No recorded download id and no file on disk: the retry icon is shown inside the
				// frame.
				holder.retryIcon
						.setVisibility(android.view.View.VISIBLE);
				holder.progressFrame
						.setVisibility(android.view.View.VISIBLE);
				holder.progressBar.setVisibility(android.view.View.GONE);
			}
		}
	}


	private void bindTagIcons(ShelfViewHolder2 holder, BookListInfo entry) {
		// The favor status shows the favorite icon and the other listed status shows the recommend
		// icon; any other status hides both.
		if ("favor".equals(entry.bookStatus)) {
			holder.favorIcon.setVisibility(android.view.View.VISIBLE);
			holder.recommendIcon.setVisibility(android.view.View.GONE);
		} else if ("推荐".equals(entry.bookStatus)) {
			holder.favorIcon.setVisibility(android.view.View.GONE);
			holder.recommendIcon.setVisibility(android.view.View.VISIBLE);
		} else {
			holder.favorIcon.setVisibility(android.view.View.GONE);
			holder.recommendIcon.setVisibility(android.view.View.GONE);
		}
	}

	/**
	 * The shelf's own icon drawable stands in while loading, for an empty url and on failure, and
	 * CoverLoadListener also paints the loaded bitmap as the cover's background.
	 */
	private void bindCover(ShelfViewHolder2 holder, BookListInfo entry) {
		Drawable drawable = ShelfUtils.getBookIconDrawable(mContext, entry);
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawable).showImageForEmptyUri(drawable)
				.showImageOnFail(drawable).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(entry.icon,
				holder.cover, options, new CoverLoadListener(this));
	}

	/**
	 * True only when the list is non-empty and the checked map has as many entries as there are
	 * books, so 5 books with 5 checked rows gives true and 0 books always gives false.
	 */
	public boolean isAllSelected() {
		return books != null && checkedPositions != null
				&& books.size() == checkedPositions.size() && books.size() > 0 ? true
				: false;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag; a new row is inflated and its
		// views are looked up once.
		ShelfViewHolder2 holder = null;
		if (convertView != null) {
			holder = (ShelfViewHolder2) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.item_shelf_book, null);
			holder = new ShelfViewHolder2();
			bindViews(convertView, holder);
			convertView.setTag(holder);
		}

		BookListInfo entry = (BookListInfo) books.get(position);

		// Binding runs on every call, because a recycled row still shows the previous book.
		bindCoverBackground(holder);
		bindItem(holder, entry);
		bindCheckBox(holder, position);

		return convertView;
	}

	/**
	 * Returns the live map itself, which click listeners edit directly to toggle selections.
	 */
	public Map getCheckedPositions() {
		return checkedPositions;
	}
}
