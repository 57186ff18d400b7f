/*
 * Builds the top reader menu: a back button, a bookmark toggle, an extra button, a hidden recharge
 * label and a five-column grid whose entries follow the nine-slot icon arrays. When its view is
 * created it reads the book's format, whether it can be shared, and its serial status. From these,
 * plus the day-night mode, it decides which grid items are enabled and which icons and labels they
 * use. Bookmarks are read, added and removed through one of two note managers, chosen by workDir
 * and the PDF flag. The other actions open panels by replacing fragments on the host activity
 * under fixed tags, and listener classes in this package call back into its package-private
 * methods.
 */
package cn.velvinor.iyd.menu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookFileFormat;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.comment.CommentWriteFragment;
import cn.velvinor.endpage.TocFragment;
import cn.velvinor.iyd.R;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.member.toc.ReaderTocFragment;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.menu.FontSettingsDialog;
import cn.velvinor.webreader.menu.MenuAdapter;

import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 阅读器阅读时的菜单
 */
public class ReaderMenuFragment extends BaseFragment {

	ReaderActivity readerActivity;

	/**
	 * Set from the book's file format when the view is created; it switches bookmarks to
	 * page-based annotations and changes the grid's icons, labels and enabled items.
	 */
	public boolean isPdf;
	/**
	 * True only when a book view exists and reports a chapter list; when false, shareBook shows a
	 * toast instead of opening the post screen.
	 */
	public boolean canShare;

	private ImageView bookmarkButton, extraButton;
	private Button backButton;
	private GridView gridView;

	MenuAdapter gridAdapter;
	private BookFileFormat bookCity = null;
	/**
	 * One flag per grid item, at the same index as the icon arrays; refreshMenuItems picks the on
	 * or off icon from it.
	 */
	boolean[] enabledItems = new boolean[9];// 底部控制栏的enabled
	private List itemList = null;
	private String[] labels;

	/**
	 * Panel text colors, also read by the brightness panel according to day-night mode.
	 */
	public static final int darkTextColor = Color.parseColor("#757c8d");
	public static final int lightTextColor = Color.parseColor("#ffffff");

	private Integer[] icons;
	private ColorStateList[] textColors;

	// 书籍状态
	String bookStatus;
	private TextView rechargeLabel;
	/**
	 * Read from the "work_dir" argument and 0 if that argument is absent. The value 1 selects
	 * BookDao2, NoteManager2 and the member table of contents.
	 */
	int workDir = 0;

	BookView bookView;

	/**
	 * Shows both top buttons, hiding the extra one again for PDFs, then fills the grid.
	 * refreshMenuItems must run before the adapter is built, because it creates itemList and sets
	 * the enabled flags the adapter receives.
	 */
	private void setupGrid(View view) {
		bookmarkButton.setVisibility(View.VISIBLE);
		extraButton.setVisibility(View.VISIBLE);
		if (isPdf) {
			extraButton.setVisibility(View.GONE);
		} else {
			extraButton.setVisibility(View.VISIBLE);
		}
		gridView = (GridView) view.findViewById(R.id.reader_menu_grid);
		gridView.setNumColumns(5);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing(0);
		gridView.setHorizontalSpacing(0);
		labels = view.getResources().getStringArray(R.array.menu_name);

		refreshMenuItems();
		gridAdapter = new MenuAdapter(view.getContext(), itemList);

		gridAdapter.setCheckedItems(enabledItems);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new MenuItemClickListener(this, view));
	}

	/**
	 * Finds the outline entry that covers a PDF page, with entries in page order. A page at or
	 * past the last entry's page gets the last title; otherwise entry i is chosen when its page is
	 * at most pageIndex and below the page of entry i+1. With pages 0, 5 and 12, page 7 gives the
	 * second title and page 20 the third. With no outline, the unknown-chapter string is returned.
	 */
	private String getChapterTitle(int pageIndex) {
		OutlineItem[] outline = MuPDFActivity.core.getOutline();
		if (outline != null) {

			// Also stores the outline in the shared outline data as a side effect.
			OutlineActivityData.get().items = outline;
		} else {

			return hostActivity.getResources().getString(R.string.unknown_chapter_name);
		}
		mItems = OutlineActivityData.get().items;

		for (int i = 0; i < mItems.length; i++) {

			if (pageIndex >= mItems[mItems.length - 1].page) {
				return mItems[mItems.length - 1].title;
			}

			if (pageIndex >= mItems[i].page && pageIndex < mItems[i + 1].page) {
				return mItems[i].title;
			}

		}
		return hostActivity.getResources().getString(R.string.unknown_chapter_name);
	}

	private OutlineItem[] mItems;

	/**
	 * 创建当前页的书签
	 */
	private Annotation getCurrentBookmark() {
		// Any exception while reading the page or building the annotation is swallowed and leaves
		// a null result; a non-PDF book also gets null when there is no book view.
		Annotation a = null;
		try {
			if (isPdf) {
				int pageIndex = MuPDFActivity.mDocView.getDisplayedViewIndex();
				a = new Annotation(MuPDFActivity.pdfPath, 0, null, null,

				System.currentTimeMillis());
				a.chapterTitle = this.getChapterTitle(MuPDFActivity.mDocView
						.getDisplayedViewIndex());

				// Type 100 is the same value removeBookmark passes. The page index fills both
				// startOffset and position, and length holds the total page count.
				a.type = 100;
				a.startOffset = pageIndex;
				a.position = pageIndex;
				a.length = MuPDFActivity.core.countPages();

			} else {
				if (bookView != null) {

					a = bookView.getCurrentAnnotation();
				}
			}
		} catch (Exception e) {

		}
		return a;
	}

	/**
	 * 当前页是否已有书签
	 * 
	 * @return ：true 当前页已加入书签列表 否则 false
	 */
	final boolean isBookmarked() {
		Annotation a = getCurrentBookmark();
		// workDir 1 with a non-PDF book chooses NoteManager2 and any other case chooses
		// NoteManager, the same rule used when adding a bookmark.
		if (workDir == 1 && !isPdf) {
			return NoteManager2.getInstance().hasAutoMark(a);
		}

		return NoteManager.getInstance().hasAutoBookmark(a);
	}

	/**
	 * 把当前页面设置成书签
	 */
	final boolean addBookmark() {

		// Success means the chosen manager returned anything other than -1; the two managers are
		// called with different flag arguments.
		boolean isSuccess = false;
		Annotation note = getCurrentBookmark();
		if (workDir == 1 && !isPdf) {

			if (NoteManager2.getInstance().addNote(note, true, false) != -1) {
				isSuccess = true;
			};
		} else {
			if (NoteManager.getInstance().insertBookmarkSafe(note, true, true) != -1) {
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * 删除当前页面的书签
	 */
	final void removeBookmark() {
		// Rebuilds the annotation for the current page and removes it with type 100, using the
		// manager chosen by the same workDir and PDF rule.
		Annotation note = getCurrentBookmark();
		if (workDir == 1 && !isPdf) {
			NoteManager2.getInstance().removeNote(note, 100);
		}

		else {
			NoteManager.getInstance().removeNote(note, 100);
		}

	}

	/**
	 * 按书签状态刷新顶部按钮图标
	 */
	final void updateBookmarkIcon() {

		bookmarkButton.setImageResource(
				!isBookmarked() ? R.drawable.reader_menu_top_icon_bookmark_on_reader
						: R.drawable.reader_menu_top_icon_bookmark_on_reader_selected);
		
		extraButton.setImageResource(R.drawable.reader_menu_top_icon_about_on_reader);
	}

	/**
	 * The two themes differ only at index 6, the night or day icon; each on array pairs index by
	 * index with its off array and with enabledItems.
	 */
	final int themeOneOnIcons[] = {
			R.drawable.reader_setting_jump_on_menu,
			R.drawable.reader_setting_toc_on_menu,
			R.drawable.reader_setting_rate_on_menu,
			R.drawable.reader_setting_add_to_share_on_menu,
			R.drawable.reader_setting_lock_on_menu,
			R.drawable.reader_setting_definition_on_menu,
			R.drawable.reader_setting_night_on_menu,
			R.drawable.reader_setting_auto_on_menu,
			R.drawable.reader_setting_refresh_on_menu };

	final int themeOneOffIcons[] = {
			R.drawable.reader_setting_jump_off_menu,
			R.drawable.reader_setting_toc_off_menu,
			R.drawable.reader_setting_rate_off_menu,
			R.drawable.reader_setting_add_to_share_off_menu,
			R.drawable.reader_setting_lock_off_menu,
			R.drawable.reader_setting_definition_off_menu,
			R.drawable.reader_setting_night_off_menu,
			R.drawable.reader_setting_auto_off_menu,
			R.drawable.reader_setting_refresh_off_menu };

	final int themeTwoOnIcons[] = {
			R.drawable.reader_setting_jump_on_menu,
			R.drawable.reader_setting_toc_on_menu,
			R.drawable.reader_setting_rate_on_menu,
			R.drawable.reader_setting_add_to_share_on_menu,
			R.drawable.reader_setting_lock_on_menu,
			R.drawable.reader_setting_definition_on_menu,
			R.drawable.reader_setting_day_on_menu,
			R.drawable.reader_setting_auto_on_menu,
			R.drawable.reader_setting_refresh_on_menu };

	final int themeTwoOffIcons[] = {
			R.drawable.reader_setting_jump_off_menu,
			R.drawable.reader_setting_toc_off_menu,
			R.drawable.reader_setting_rate_off_menu,
			R.drawable.reader_setting_add_to_share_off_menu,
			R.drawable.reader_setting_lock_off_menu,
			R.drawable.reader_setting_definition_off_menu,
			R.drawable.reader_setting_day_off_menu,
			R.drawable.reader_setting_auto_off_menu,
			R.drawable.reader_setting_refresh_off_menu };

	/**
	 * Recomputes the bookmark icon and enabled flags, then refills the existing itemList, creating
	 * it only on first use, with one map per label holding the icon, text and color. PDFs always
	 * use the day-icon set and relabel entries 6 and 7. Day-night mode 1 uses the night-icon set
	 * and any other mode the day-icon set, each relabeling entry 6. The labels array is edited in
	 * place.
	 */
	final void refreshMenuItems() {
		// 更新收藏状态
		updateBookmarkIcon();
		// 更新禁用
		updateItemFlags();

		int dayNightMode = ReaderPrefs.getDayNightMode(readerActivity);
		if (itemList != null) {
			itemList.clear();
		} else {
			itemList = new ArrayList();
		}
		if (labels == null) {
			labels = getResources().getStringArray(R.array.menu_name);

		}

		int[] iconOnIds, iconOffIds;
		if (isPdf) {
			iconOnIds = themeTwoOnIcons;
			iconOffIds = themeTwoOffIcons;
			labels[6] = hostActivity.getResources().getString(R.string.night);
			labels[7] = hostActivity.getResources().getString(R.string.landscape_status);
		} else if (dayNightMode == 1) {
			iconOnIds = themeOneOnIcons;
			iconOffIds = themeOneOffIcons;
			labels[6] = hostActivity.getResources().getString(R.string.night_mode);
		} else {
			iconOnIds = themeTwoOnIcons;
			iconOffIds = themeTwoOffIcons;
			labels[6] = hostActivity.getResources().getString(R.string.daytime);
		}

		ColorStateList tColor = ColorStateList.valueOf(lightTextColor);
		icons = new Integer[iconOnIds.length];
		textColors = new ColorStateList[iconOnIds.length];
		for (int i = 0; i < iconOnIds.length; ++i) {
			icons[i] = enabledItems[i] ? iconOnIds[i] : iconOffIds[i];
			textColors[i] = tColor;
		}

		// Indexes icons by label position, so the menu_name array must have no more than nine
		// entries, and at least eight for the label writes above.
		for (int i = 0; i < labels.length; ++i) {
			HashMap map = new HashMap();
			map.put("ItemImage", icons[i]);
			map.put("ItemText", labels[i]);

			map.put("ItemTextColor", textColors[i]);
			itemList.add(map);
		}

		// The highlight color keeps the text color's RGB bits and replaces its alpha with a fixed
		// value; for example, 0xff333333 becomes 0x62333333.
		AppPaths.highlightColor = AppPaths.textColor & 0xffffff;
		AppPaths.highlightColor |= 0x62000000;
	}

	/** 更新禁用项 */
	private void updateItemFlags() {

		ReaderPrefs.getDayNightMode(readerActivity);
		// Starts from all enabled on every call, so flags from an earlier call never linger.
		for (int i = 0; i < enabledItems.length; ++i) {
			enabledItems[i] = true;
		}

		// PDFs disable items 1, 2, 3 and 8.
		if (isPdf) {
			enabledItems[1] = false;
			enabledItems[1 + 1] = false;
			enabledItems[1 + 2] = false;
			enabledItems[8] = false;
			if (BookManager.isSmallScreen()) {
				enabledItems[8] = false;
			}
		}

		// Either serial status also disables item 2; a null status leaves it enabled.
		if ("CM_ENDED".equals(bookStatus)
				|| "CM_SERIALIZED".equals(bookStatus)) {
			enabledItems[2] = false;
		}
	}

	/** 打开 TxtReaderError 面板 */
	final void openErrorPage() {
		// Each panel opener closes the current page first, then replaces it with the target
		// fragment under a fixed tag that other code looks up, such as "TxtReaderLight" in the
		// brightness panel.
		closePage();
		Bundle args = new Bundle();
		// 阅读器类型，固定传 0
		args.putInt("currReader", 0);

		hostActivity.replaceFragment(FontSettingsDialog.class, "TxtReaderError", true, args);
	}

	/** 打开目录界面 */
	final void openToc() {

		Bundle args = new Bundle();
		args.putInt("default_tab", 0);
		args.putInt("readerFlag", 0);// 阅读器Flag
		// workDir 1 opens the member table of contents; both choices pass tab 0 and reader flag 0.
		if (workDir == 1) {
			hostActivity.replaceFragment(ReaderTocFragment.class, "meber_fragment_toc", true,
					args);
		} else
			hostActivity.replaceFragment(TocFragment.class, "fragment_toc", true, args);
	}

	/** 打开PDF目录界面 */
	final void openPdfToc() {
		// Does nothing unless the PDF activity instance exists; the PDF table of contents uses
		// reader flag 3.
		if (MuPDFActivity.instance != null) {

			Bundle args = new Bundle();
			args.putInt("default_tab", 0);

			args.putInt("readerFlag", 3);// 阅读器Flag
			hostActivity.replaceFragment(TocFragment.class, "fragment_toc", true, args);
		}
	}

	/**
	 * 分享当前书籍：不支持分享时提示；否则按 workDir 查出书籍信息并打开写帖界面。
	 */
	final void shareBook() {
		// Does nothing without a book view or host activity, and does nothing when no book record
		// is found for the id and current user.
		if (bookView != null && hostActivity != null) {
			if (canShare) {
				Bundle args = new Bundle();
				String bookId = bookView.getBookId();
				BookListInfo book;
				if (workDir == 1) {
					book = new BookDao2().getNormalBook(ReadingJoyApp.app,
							bookId, UserPrefs.getUSER());
				} else {
					book = new BookDao().getSortedBookById(ReadingJoyApp.app,
							bookId, UserPrefs.getUSER());
				}
				if (book != null) {
					args.putString("icon", book.icon);
					args.putString("id", book.bookId);
					args.putString(
							"spreadUrl",
							"http://www.bookshare.example/ibookstore/share-Book-Info?bookid="
									+ book.bookId);
					args.putString("bookName", book.name);

					args.putString("from", "reader");
					args.putString("subject", "book");
					args.putStringArray("refreshUrls", new String[] {});
					hostActivity.replaceFragment(CommentWriteFragment.class,
							CommentWriteFragment.class.getName(), true, args);
				}
			} else {
				CustomToast.makeText("此书暂时无法跟帖", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/** 打开版式界面 */
	final void openLayoutSettings() {
		closePage();
		hostActivity.replaceFragment(LayoutSettingsFragment.class, "TxtReaderLayout", true, null);
	}

	/** 打开跳转界面 */
	final void openJumpSettings() {
		closePage();
		hostActivity.replaceFragment(ProgressMenuFragment.class, "TxtReaderJump", true, null);
	}

	/** 打开亮度界面 */
	final void openLightSettings() {
		closePage();
		hostActivity.replaceFragment(BrightnessFragment.class, "TxtReaderLight", true, null);
	}

	/** 打开字体界面 */
	final void openFontSettings() {
		closePage();
		hostActivity.replaceFragment(FontMenuFragment.class, "TxtReaderFont", true, null);
	}

	/** 打开更多界面 */
	final void openMoreSettings() {
		closePage();
		hostActivity.replaceFragment(ReaderMenuFragment2.class, "TxtReaderMore", true, null);
	}

	public boolean isMenuShowing() {
		// The menu counts as showing while a fragment tagged "TxtReaderMenu" is attached.
		return (hostActivity != null && hostActivity.getSupportFragmentManager().findFragmentByTag("TxtReaderMenu") != null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reads the book view, work dir, format and share flag first, because the status lookup
		// and grid setup below depend on them.
		this.readerActivity = (ReaderActivity) getActivity();
		this.bookView = readerActivity.getBookView();
		if (this.getArguments() != null) {
			this.workDir = this.getArguments().getInt("work_dir");
		}
		bookCity = BookFileFormat.getInstance(readerActivity);
		this.isPdf = bookCity.isPdf();

		if (bookView != null) {
			canShare = bookView.hasChapterList();
		} else {
			canShare = false;
		}

		// This returns before the bookView dereference below, which only runs when bookView is
		// not null.
		if (hostActivity == null)
			return null;

		// bookStatus stays null without a book view, which leaves grid item 2 enabled.
		if (bookView != null) {
			String bookId = bookView.getBookId();
			if (workDir == 1) {
				bookStatus = new BookDao2().getBookStatus(hostActivity, bookId,
						UserPrefs.getUSER());
			} else {
				bookStatus = new BookDao().getBookStatus(hostActivity, bookId,
						UserPrefs.getUSER());
			}
		}

		View view = hostActivity.getLayoutInflater().inflate(R.layout.reader_menu_top,
				null);

		rechargeLabel = (TextView) view.findViewById(R.id.recharge_btn);
		rechargeLabel.setText(getResources().getString(R.string.recharge));

		// Hidden on creation, but its click listener is still attached.
		rechargeLabel.setVisibility(View.GONE);
		rechargeLabel.setOnClickListener(new RechargeClickListener(this));

		backButton = (Button) view.findViewById(R.id.reader_menu_back);
		backButton.setOnClickListener(new CloseClickListener(this));

		bookmarkButton = (ImageView) view.findViewById(R.id.bookmark_button);
		bookmarkButton.setOnClickListener(new BookmarkClickListener(this));

		extraButton = (ImageView) view.findViewById(R.id.share_button);
		extraButton.setOnClickListener(new SearchMenuClickListener(this));

		// Must run after bookmarkButton and extraButton are assigned, because setupGrid and
		// refreshMenuItems use both.
		setupGrid(view);

		view.setOnTouchListener(new MenuBackTouchListener(this));

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
