/*
 * Grid adapter for the member shelf. createItemView inflates or reuses a row and hands it to
 * bindItem, which maps one BookItem2 onto the row's views. It sets download progress, the update
 * count, badges, the cover image through ImageLoader with a fallback icon from pickCoverIcon, the
 * edit-mode checkbox and the edge background. The items list is shared with CheckBoxClickListener,
 * which writes the checked flag by position. allItemsChecked reads that flag to choose the
 * select-all label. Callers fill the list through setItems or replaceItems.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.bookcity.ItemPositionFlag;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.service.cache.DrawableCache;
import cn.velvinor.ui.shelf.CircleProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShelfAdapter extends ShelfBaseAdapter{
	/**
	 * Raw list of BookItem2 whose index equals the grid position. Listeners created in bindItem
	 * read and write it by that index.
	 */
	List items;
	Context mContext;
	private final int baseIndex = 0;
	/**
	 * Size reported by the previous getItemCount call, used to notice that the list length
	 * changed.
	 */
	private int lastItemCount;
	private ArrayList pendingItems;


	public ShelfAdapter(Context c, ShelfBookRecorder recorder,
			MemberBookOpener bookOpener, MemberBookManager bookManager,
			ListView listView, int tagSelectNum) {
		super(c);
		mContext = c;
		ScreenUtil.init(mContext);
		if (items == null)
			items = new ArrayList();
		if (pendingItems == null)
			pendingItems = new ArrayList();
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ShelfViewHolder holder;
		holder = null;
		BookItem2 item = (BookItem2) items.get(position);
		if (convertView != null) {
			view = convertView;
			holder = (ShelfViewHolder) view.getTag();
		} else {
			view = View.inflate(mContext, R.layout.gridshelf_grid_item, null);
			holder = new ShelfViewHolder();
			holder.subtitleText = (TextView) view.findViewById(R.id.subtitle);
			holder.selectBox = (CheckBox) view.findViewById(R.id.checkbox);
			holder.badgeFrame = (FrameLayout) view
					.findViewById(R.id.badge_frame);
			holder.titleText = (TextView) view.findViewById(R.id.title);
			holder.stateIcon = (ImageView) view.findViewById(R.id.state_icon);
			holder.selectFrame = (FrameLayout) view
					.findViewById(R.id.count_frame);
			holder.coverImage = (ImageView) view.findViewById(R.id.cover);
			holder.progressBar = (CircleProgressBar) view
					.findViewById(R.id.progressbar);
			holder.coverFrame = (FrameLayout) view
					.findViewById(R.id.cover_frame);
			holder.progressFrame = (FrameLayout) view
					.findViewById(R.id.progress_frame);
			holder.badgeImage = (ImageView)view.findViewById(R.id.topleft_badge);
			holder.lockImage = (ImageView)view.findViewById(R.id.icon_lock);
			view.setTag(holder);
		}
		// Runs for new and reused rows alike, so bindItem must set every view state it touches;
		// otherwise a recycled row keeps the look of the book it showed before.
		bindItem(item, view, holder, position);
		return view;
	}

	private void bindItem(BookItem2 book, final View convertView, final ShelfViewHolder holder,
			final int position) {
		// A recycled view whose tag is not a holder yields null here, and the row is returned
		// unbound.
		if (book == null || holder == null) {
			return;
		}
		// Hidden by default so that only the branches below can show it.
		holder.progressFrame.setVisibility(View.GONE);
		if (book.downloading) {
			holder.progressFrame.setVisibility(View.VISIBLE);
			holder.stateIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(book.progress);
			// Reaching 100 marks the book finished on the model itself. The next bind then takes
			// the finished path even if downloading is still set.
			if (book.progress == 100) {
				book.finished = true;
				holder.progressFrame.setVisibility(View.GONE);
			}
		} else {
			// Not downloading: a finished book hides the whole progress frame. A book that is
			// neither finished nor downloading shows the frame with the state icon and no progress
			// bar.
			if (book.finished || book.downloading) {
				if (book.finished) {
					holder.progressFrame.setVisibility(View.GONE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
			} else {
				holder.progressFrame.setVisibility(View.VISIBLE);
				holder.stateIcon.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
			}
		}
		// For example, updateNum 3 shows "3" in titleText; 0 or less hides it.
		if (book.updateNum > 0) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText("" + book.updateNum);
		} else {
			holder.titleText.setVisibility(View.GONE);
		}
		if(book.showNewMark){
			holder.badgeImage.setVisibility(View.VISIBLE);
		}
		else {
			holder.badgeImage.setVisibility(View.GONE);
		}
		if(book.showTopMark){
			holder.lockImage.setVisibility(View.VISIBLE);
		}
		else {
			holder.lockImage.setVisibility(View.GONE);
		}
		Drawable defaultDrawable = null;
		// The same fallback drawable covers loading, an empty uri and a failed load, chosen from
		// the url's extension.
		defaultDrawable = pickCoverIcon(book);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawable).showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// A url containing this marker replaces coverUrl with a cached drawable uri, and the
		// change stays on the book.
		if (!TextUtils.isEmpty(book.url)
				&& book.url.indexOf("iydBiJi") != -1) {
			book.coverUrl = DrawableCache
					.getDrawableUri("gridshelf_iydbiji");
		}
		ImageLoader.getInstance().displayImage(book.coverUrl, holder.coverImage,
				options, null);

		// 显示书籍的名字
		if (!TextUtils.isEmpty(book.bookname))
			holder.subtitleText.setText(book.bookname);
		else
			holder.subtitleText.setText(mContext.getResources().getString(
					R.string.no_title));
		// 判断是否进入编辑模式，执行不同的操作
		if (null != MemberShelfView.current && MemberShelfView.current.editMode
				&& book.bookId != null && !book.bookId.equals("")) {
			// Edit mode applies only to books with a non-empty bookId; others fall to the else
			// branch and never show a checkbox.
			holder.badgeFrame.setVisibility(View.VISIBLE);
			holder.stateIcon.setVisibility(View.GONE);
			holder.selectBox
					.setButtonDrawable(buildCheckIcon(ReadingJoyApp.app
							.getResources().getDrawable(
									R.drawable.shelf_check), ReadingJoyApp.app
							.getResources().getDrawable(
									R.drawable.shelf_check_on)));
			// The check state comes from the model, because the view may be recycled from another
			// position.
			holder.selectBox.setChecked(((BookItem2) items.get(position)).checked);
			final CheckBox check = holder.selectBox;
			holder.badgeFrame.setOnClickListener(new ItemClickListener2(this));
			// A new listener per bind captures the current position. A listener kept from an
			// earlier bind would write into the item that row showed before.
			holder.selectBox.setOnClickListener(new CheckBoxClickListener(this, position, check));
			holder.coverFrame
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			// In edit mode the cover frame is disabled and its children may take focus, so the
			// checkbox is reachable. Outside edit mode the cover frame is enabled and blocks focus
			// to its children.
			holder.coverFrame.setEnabled(false);
		} else {
			holder.badgeFrame.setVisibility(View.GONE);
			holder.coverFrame
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder.coverFrame.setEnabled(true);
		}
		// The background is set last and depends only on edgeFlag.
		applyItemBackground(book, convertView);
	}

	/**
	 * Picks the placeholder by the url suffix, testing in order: images, mp3, mp4 or rm, html or
	 * htm, apk, then other. For example, "a.doc" with sourceType "import" gets def_other, while
	 * "a.epub" falls through to the txt default cover.
	 */
	private Drawable pickCoverIcon(BookItem2 book) {
		Drawable defaultDrawable = null;
		if (null == defaultDrawable) {
			try {
				if (book.url.endsWith(".png") || book.url.endsWith(".jpg")
						|| book.url.endsWith(".gif")) {
					defaultDrawable = ReadingJoyApp.app.getResources()
							.getDrawable(R.drawable.def_photo);
				} else if (book.url.endsWith(".mp3")) {
					defaultDrawable = ReadingJoyApp.app.getResources()
							.getDrawable(R.drawable.def_mp3);
				} else if (book.url.endsWith(".mp4")
						|| book.url.endsWith(".rm")) {
					defaultDrawable = ReadingJoyApp.app.getResources()
							.getDrawable(R.drawable.def_mp4);
				} else if (book.url.endsWith("html")
						|| book.url.endsWith(".htm")) {
					defaultDrawable = ReadingJoyApp.app.getResources()
							.getDrawable(R.drawable.def_html);
				} else if (book.url.endsWith(".apk")) {
					defaultDrawable = ReadingJoyApp.app.getResources()
							.getDrawable(R.drawable.def_apk);
				} else if (!book.url.endsWith(".txt")
						&& !book.url.endsWith(".epub")
						&& !book.url.endsWith(".pdf")
						&& !book.url.endsWith(".umd")
						&& !book.url.endsWith(".iyde")
						&& (mContext
								.getResources()
								.getString(R.string.SOURCE_SCAN)
								.equals(book.sourceType)
						|| "import".equals(book.sourceType))) {
					defaultDrawable = ReadingJoyApp.app.getResources()
							.getDrawable(R.drawable.def_other);
				} else {
					defaultDrawable = ReadingJoyApp.app.getResources()
							.getDrawable(R.drawable.gridshelf_txt_default_cover);
				}
			} catch (OutOfMemoryError e) {
				System.gc();
				defaultDrawable = ReadingJoyApp.app.getResources().getDrawable(
						R.drawable.gridshelf_txt_default_cover);

			} catch (Exception e) {
				defaultDrawable = ReadingJoyApp.app.getResources().getDrawable(
						R.drawable.gridshelf_txt_default_cover);
			}
		}
		return defaultDrawable;
	}

	/**
	 * Builds the checkbox icon from two states, both of which require the enabled state. The first
	 * argument is used when unchecked, and the caller passes the off drawable first.
	 */
	private Drawable buildCheckIcon(Drawable checkOff, Drawable checkOn) {
		 StateListDrawable drawable = new StateListDrawable();
	        drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_enabled }, checkOff);
	        drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled }, checkOn);
	        return drawable;
	}

	/**
	 * STRAT_FLAG selects the top edge and END_FLAG the bottom edge. ONLY_ITEM_FLAG, any other
	 * value and null all get the single-item background.
	 */
	private void applyItemBackground(BookItem2 book, View convertView) {
		if (book.edgeFlag == ItemPositionFlag.STRAT_FLAG) {
			convertView
					.setBackgroundResource(R.drawable.grid_shelf_bg_top_edge);
		} else if (book.edgeFlag == ItemPositionFlag.END_FLAG) {
			convertView
					.setBackgroundResource(R.drawable.grid_shelf_bg_bottom_edge);
		} else if (book.edgeFlag == ItemPositionFlag.ONLY_ITEM_FLAG) {
			convertView
					.setBackgroundResource(R.drawable.grid_shelf_bg_item_single);
		} else
			convertView.setBackgroundResource(R.drawable.grid_shelf_bg_item_single);
	}

	/**
	 * Skips null entries and any book whose category is neither LATEST_BOOK_FLAG nor
	 * SHELF_BOOK_FLAG. An empty list, or one with no counted books, returns true. Example: a
	 * checked shelf book plus an unchecked book of another category gives true.
	 */
	final boolean allItemsChecked() {
		for (int i = 0; i < this.items.size(); i++) {
			BookItem2 book = (BookItem2) this.items.get(i);
			if (book == null)
				continue;
			if (book.category != BookTagFlag.LATEST_BOOK_FLAG
					&& book.category != BookTagFlag.SHELF_BOOK_FLAG)
				continue;
			if (book.checked == false)
				return false;
		}
		return true;
	}

	/**
	 * Same as replaceItems but also refreshes the grid; a null array changes nothing.
	 */
	public void setItems(BookItem2[] books) {
		if (books != null) {
			replaceItems(books);
			notifyDataSetChanged();
		}
	}

	/**
	 * Fills the list without notifying the grid, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void replaceItems(BookItem2[] books) {
		if (books == null)
			return;
		items.clear();
		for (int i = 0; i < books.length; i++) {
			// After clear(), a slot is free only if an earlier book in this call had a null
			// bookname. For [A, nameless B, C], C overwrites B and the list ends as [A, C].
			int pendingIndex = findEmptySlot();
			if (pendingIndex == -1) {
				items.add(books[i]);
			} else {
				items.set(pendingIndex, books[i]);
			}
		}
	}

	/**
	 * Returns the index of the first item with a null bookname, or -1. A null element throws
	 * inside the loop, is caught and also yields -1.
	 */
	private int findEmptySlot() {
		try {
			for (int i = 0; i < items.size(); i++) {
				BookItem2 book = (BookItem2) items.get(i);
				if (book.bookname == null) {
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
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
	public int getItemCount() {
		if (lastItemCount != items.size()) {
			lastItemCount = items.size();
			notifyDataSetChanged();
		}
		return items.size();
	}
	/**
	 * Built with the adapter's construction thread, so its messages run there; ShelfImageHandler
	 * applies decoded covers.
	 */
	Handler handler = new ShelfImageHandler(this);
}
