/*
 * Builds and owns the action popup for one shelf book. The constructor derives a source label,
 * then initPopup inflates the layout, fills in the title, source and size texts, loads eight grid
 * actions and wraps the view in a DismissablePopup. Small listener classes in this package reach
 * back into the package-private fields: MenuItemClickListener calls onMenuItemSelected,
 * EditModeClickListener and RenameClickListener switch between the title and the rename editor,
 * and SoftKeyboardHider runs on dismiss. Subclasses supply onContentReady, which BookMenuAction
 * calls after a book is removed. The popup field stays null when populateViews reports failure, so
 * getPopupWindow can return null.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ActionInfo;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.comment.CommentWriteFragment;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.ui.DismissablePopup;
import cn.velvinor.ui.PopupHost;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.BasePopupWebView;

import com.velvinor.bookcity.bookinfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class BookActionPopup implements PopupHost {
	Context mContext;
	BookListInfo book;
	DismissablePopup popup;
	/**
	 * Raw list of ActionInfo entries, one per grid cell. It is created in createView, filled by
	 * loadMenuItems and set to null if loading fails.
	 */
	ArrayList menuItems; 
	private GridView menuGrid;
	private ShelfItemAdapter adapter;
	
	FrameLayout contentLayout;
	ScrollTextView titleView;
	private TextView sourceText;
	private TextView sizeText;
	private View dividerTop;
	private View dividerBottom;
	LinearLayout editLayout;
	EditText nameEdit;
	TextView editButton;
	Button confirmButton;
	private MemberBookManager callback;
	private BasePopupWebView webView = null;
	/**
	 * Display label for the book's origin, produced by resolveSource: a lowercase file extension
	 * for local or imported books, a fixed store label otherwise, or the "未知" fallback.
	 */
	String sourceLabel = "";
	String source;
	
	/**
	 * Grid positions, in the order loadMenuItems adds the items. They must stay final with
	 * constant initializers so they remain constant expressions that can be used as case labels in
	 * onMenuItemSelected.
	 */
	private final int itemIndex0 = 0;
	private final int itemIndex1 = 1;
	private final int itemIndex2 = 2;
	private final int itemIndex3 = 3;
	private final int itemIndex4 = 4;
	private final int itemIndex5 = 5;
	private final int itemIndex6 = 6;
	private final int itemIndex7 = 7;
	

	public BookActionPopup(BookListInfo book, Context context, MemberBookManager callback) {
		this.book = book;
		mContext = context;
		this.callback = callback;
		this.source = book.bookStatus;
		// mContext, book and sourceLabel must all be set before initPopup, because populateViews
		// reads them while building the view.
		sourceLabel = resolveSource(source, book);
		initPopup();
	}

	/**
	 * A null source or url throws inside the try, and the catch returns the "未知" label.
	 */
	private String resolveSource(String source, BookListInfo book) {
		String label = "未知";
		try {
			if (source.contentEquals("本机") || source.contentEquals("import")) {
				// Takes the text after the last dot, so "/sdcard/a.TXT" gives "txt". With no dot,
				// index is 0; with a trailing dot, index equals the length. Both cases keep the
				// "未知" label.
				int index = book.url.lastIndexOf('.') + 1;
				int length = book.url.length();
				if (index > 0 && index < length) {
					label = book.url.substring(index, length).toLowerCase();
					// A dot in a folder name, as in "/sdcard/v1.2/book", yields "2/book", which
					// this check turns back into "未知".
					if (label.contains("/")) {
						label = "未知";
					}
				}
			} else {
				label = "书城图书";
			}
		} catch (Exception e) {
			return "未知";
		}
		return label;
	}
	

	@Override
	public String getBookId() {
		return book.bookId;
	}

	/*-------------------------------------UI--------------------------------------------*/
	public PopupWindow getPopupWindow() {
		return popup;
	}

	/**
	 * Caches the views that the listener classes later toggle. Returns null when populateViews
	 * fails, and initPopup then skips creating the popup.
	 */
	public View createView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.shelf_item_menu, null);
		root.setBackgroundColor(mContext.getResources().getColor(R.color.itemvb));
		dividerTop = root.findViewById(R.id.divider_top);
		dividerBottom = root.findViewById(R.id.divider_bottom);
		dividerTop.setBackgroundColor(mContext.getResources().getColor(R.color.divider_blue));
		dividerBottom.setBackgroundColor(mContext.getResources().getColor(R.color.divider_blue));

		contentLayout = (FrameLayout) root.findViewById(R.id.launcher);
		contentLayout.setVisibility(View.VISIBLE);
		
		titleView = (ScrollTextView) root.findViewById(R.id.content_title);
		titleView.setVisibility(View.VISIBLE);
		sourceText = (TextView) root.findViewById(R.id.content_txt);
		sizeText = (TextView) root.findViewById(R.id.content_size);
		editButton = (TextView) root.findViewById(R.id.content_edit_text);
		editButton.setTextColor(mContext.getResources().getColor(R.color.text_color));
		editButton.setVisibility(View.VISIBLE);
		menuGrid = (GridView) root.findViewById(R.id.menu_gv);

		editLayout = (LinearLayout) root.findViewById(R.id.edit_layout);
		editLayout.setVisibility(View.GONE);
		nameEdit = (EditText) root.findViewById(R.id.edit_Ed);
		nameEdit.setBackgroundResource(R.drawable.setting_bg);
		nameEdit.setTextColor(mContext.getResources().getColor(R.color.night_mode_text_color_login));
		confirmButton = (Button) root.findViewById(R.id.confirm_btn);
		// Must exist before populateViews runs, because loadMenuItems adds to it.
		menuItems = new ArrayList();
		if (!populateViews()) {
			return null;
		}

		return root;
	}

	private void initPopup() {
		View view = createView();
		if (view != null) { 
			popup = new DismissablePopup(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
			popup.setAnimationStyle(R.style.AnimationBookActionPopup);
			popup.setOutsideTouchable(true);
			// Transparent background, since PaintDrawable is given colour 0.
			popup.setBackgroundDrawable(new PaintDrawable(0));
			// Hides the keyboard that the rename field may have opened whenever the popup closes.
			popup.setDismissListener(new SoftKeyboardHider(this));
			// INPUT_METHOD_NEEDED lets the rename EditText raise the keyboard. ADJUST_RESIZE
			// resizes the window so the field stays above the keyboard.
			popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popup
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	private void dismissPopup() {
		popup.dismiss();
	}

	/**
	 * Returns false only when loadMenuItems fails. Any other failure here throws instead.
	 */
	private boolean populateViews() {
		titleView.setTextColor(mContext.getResources().getColor(
				R.color.text_color));
		sourceText.setTextColor(mContext.getResources().getColor(
				R.color.text_color));
		sizeText.setTextColor(mContext.getResources().getColor(
				R.color.text_color));

		/* 图书名称 */
		titleView.setText(book.name);

		/* 来源 */
		String ss = mContext.getResources().getString(R.string.book_source);
		String source = FormatUtils.stringSprintf(ss, sourceLabel);

		sourceText.setText(source);
		/* 大小 */
		String sizeFormat = mContext.getResources().getString(R.string.book_size);
		String tempFilePath = null;
		Long fileSize = (long) 0;
		String size = "0";
		// Books without a url keep the size "0". For an http url the file is looked up in the
		// member book directory; any other url is used directly as a local path.
		if (book.url != null) {
			if (book.url.startsWith("http://")) {
				tempFilePath = buildFilePath(book.bookId, book.name);
			} else {
				tempFilePath = book.url;
			}

			// A path that does not exist is neither a directory nor a file, so fileSize stays 0.
			File file = new File(tempFilePath);
			if (file.isDirectory()) {
				fileSize = getDirSize(file);
			} else if (file.isFile()) {
				fileSize = file.length();
			}

			// The unit is chosen by integer division. 3,145,728 bytes gives sizeM 3 and prints
			// "3.0M", because floatValue drops trailing zeros after rounding to two places. 5,000
			// bytes gives sizeM 0 and sizeKB 4, and prints "4.88KB".
			int sizeM = (int) (fileSize / (1024 * 1024));
			if (sizeM > 1) {
				double dSize = fileSize / (1024.0 * 1024);
				BigDecimal bSize = new BigDecimal(dSize);
				size = bSize.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue()
						+ "M";
			} else {
				int sizeKB = (int) (fileSize / 1024);
				if (sizeKB > 1) {
					double dSize = fileSize / 1024.0;
					BigDecimal bSize = new BigDecimal(dSize);
					size = bSize.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue()
							+ "KB";
				} else {
					// Small files print in bytes, so 512 bytes gives "512.0B".
					double dSize = fileSize;
					BigDecimal bSize = new BigDecimal(dSize);
					size = bSize.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue()
							+ "B";
				}
			}

		}
		String sizeLabel = FormatUtils.stringSprintf(sizeFormat, size + "");
		sizeText.setText(sizeLabel);

		/* 设置编辑按钮的监听 */
		editButton.setOnClickListener(new EditModeClickListener(this));
		/* 设置确定按钮的监听 */
		confirmButton.setBackgroundResource(R.drawable.button_selector);
		confirmButton.setText("确定");
		confirmButton.setTextColor(mContext.getResources().getColor(
				R.color.login_btn_bg));

		confirmButton.setOnClickListener(new RenameClickListener(this));

		/* 每格的标题和图标 */
		if (!loadMenuItems()) {
			return false;
		}

		/* 向gridview里添加item */
		adapter = new ShelfItemAdapter(menuItems, mContext, book.url);
		menuGrid.setAdapter(adapter);
		// Grid positions go straight to onMenuItemSelected, so the grid order must match the
		// itemIndex constants.
		menuGrid.setOnItemClickListener(new MenuItemClickListener(this));

		return true;
	}

	/*---------------------------------事件监听区---------------------------------*/
	final void onMenuItemSelected(final int position) {
		// Each handled action dismisses the popup after starting its work. The comment and detail
		// actions do nothing for local ("本机") or imported books, and the popup stays open.
		switch (position) {
		case itemIndex0:
			if (book != null && book.bookStatus != null
					&& !book.bookStatus.contentEquals("本机")
					&& !book.bookStatus.contentEquals("import")) {
				Bundle bundle = new Bundle();
				bundle.putString("icon", book.icon);
				bundle.putString("id", book.bookId);
				bundle.putString("spreadUrl", "http://www.bookshare.example/ibookstore/share-Book-Info?bookid="
						+ book.bookId);
				bundle.putString("bookName", book.name);
				bundle.putString("from", "shelf");
				bundle.putString("subject", "book");
				bundle.putStringArray("refreshUrls", new String[] {});
				((IydBaseActivity) mContext).replaceFragment(
						CommentWriteFragment.class,
						CommentWriteFragment.class.getName(), true, bundle);
				dismissPopup();
			}
			break;
		case itemIndex1:
			Bundle shareArgs = new Bundle();
			String str = "我在#书香#发现一本好书，#" + book.name + "#真心不错，推荐给大家。@书香 ";

			shareArgs.putString("msg", str);
			shareArgs.putString("icon", book.icon);
			shareArgs.putString("subject", "book");
			shareArgs.putString("id", book.bookId);
			shareArgs.putString("spreadUrl", "http://www.bookshare.example/ibookstore/share-Book-Info?bookid="
					+ book.bookId);
			shareArgs.putInt("defaultDrawable", R.drawable.human);
			((IydBaseActivity) mContext).replaceFragment(ShareFragment.class,
					ShareFragment.class.getName(), true, shareArgs);
			dismissPopup();
			break;
		case itemIndex2:

			// MainTab.instance is checked for null; when it is null the move is skipped but the
			// popup still closes.
			if (MainTab.instance != null) {
				MainTab.instance.moveBookToTop(book, true);
			}

			dismissPopup();
			break;
		case itemIndex3:
			// Opens the delete popup at the anchor with offset 0. It keeps this popup as its owner
			// so that onBookRemoved can call onContentReady.
			new BookMenuAction(this, mContext, book, callback).showAt(
					getAnchorView(), 0);
			dismissPopup();
			break;
		case itemIndex5:
			// Puts the shelf view into edit mode only when a current instance exists.
			if (MemberShelfView.current != null) {
				MemberShelfView.current.setEditMode(true);
			}

			dismissPopup();
			break;
		case itemIndex6:
			if (book != null && book.bookStatus != null
					&& !book.bookStatus.contentEquals("本机")
					&& !book.bookStatus.contentEquals("import")) {
				openBookInfo(book.bookId, book.name);
				dismissPopup();
			}

			break;
		}
	}

	/**
	 * Writes the new name, its pinyin and its index prefix for the current user through BookDao2,
	 * then records the change with BookRecordManager. Returns the DAO result, which
	 * RenameClickListener does not use.
	 */
	final int saveBook(String bookname, String bookpinyin, String bookprefix, String id) {
		int rc = new BookDao2().updateNames(mContext, bookname, bookpinyin, bookprefix, id,
				UserPrefs.getUSER());
		BookRecordManager.getInstance(mContext).saveUserRecord(id);
		return rc;
	}

	/**
	 * Adds up file lengths under the directory recursively; each subdirectory contributes its own
	 * total.
	 */
	private long getDirSize(File mdir) {
		long dirSize = 0;
		File[] files = mdir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				dirSize += getDirSize(files[i]);
			} else {
				dirSize += files[i].length();
			}
		}
		return dirSize;
	}

	private String buildFilePath(String bookId, String bookName) {
		// A null name adds nothing, so the path is then just the member book directory for the id.
		String destFileIs = BookManager.getMemberBookDir(bookId) + ((bookName == null) ? "" : bookName);
		return destFileIs;
	}

	private boolean loadMenuItems() {
		try {

			// ids and text are parallel arrays. They must keep the same length and order, because
			// the loop indexes both with i and grid positions map to the itemIndex constants.
			int[] ids = { R.drawable.comments, R.drawable.share,
					R.drawable.move, R.drawable.more, R.drawable.delete,
					R.drawable.edit, R.drawable.book_info_detailed,
					R.drawable.book_info };

			String[] text = {
					mContext.getResources().getString(R.string.comments),
					mContext.getResources().getString(
							R.string.action_share_friend),
					mContext.getResources().getString(R.string.bk_move_book),
					mContext.getResources().getString(R.string.bk_more),
					mContext.getResources().getString(R.string.delete),
					mContext.getResources().getString(R.string.bk_edit_book),
					mContext.getResources().getString(R.string.bkinfo),
					mContext.getResources().getString(R.string.bk_info) };
			for (int i = 0; i < ids.length; i++) {
				ActionInfo info = new ActionInfo();
				// statusCode carries the drawable resource id for this cell.
				info.statusCode = ids[i];
				info.actionText = text[i];
				info.bookStatus = source;
				menuItems.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null signals failure; createView then returns null and no popup is built.
			menuItems = null;
			return false;
		}

		return true;
	}

	/**
	 * Builds the detail and chapter-list URLs from the id and tags the detail URL with the
	 * "shujia_vip_menu" ref. It then starts the bookinfo activity with both URLs, the id and the
	 * name as extras.
	 */
	public void openBookInfo(String bookId, String bookName) {
		String url = "http://s.bookstore.example/mobile/reader/bs/book/bookInfo?book_id="
				+ bookId;
		url = BookApiUtils.appendRefToUrl(url, "shujia_vip_menu");
		String ref = "shujia_vip_menu";
		Log.v(BookManager.buildLogTag("baobiao"), "ref=" + ref);
		String catalogueurl = "http://s.bookstore.example/mobile/reader/bs/book/chapterList?is_split=false&book_id="
				+ bookId;
		Intent intent = new Intent();
		intent.setClass(mContext, bookinfo.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("bookid", bookId);
		bundle.putString("catalogueUrl", catalogueurl);
		bundle.putString("bookname", bookName);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/**
	 * Called through BookMenuAction.onBookRemoved after the delete popup removes the book; each
	 * subclass decides how to refresh.
	 */
	public abstract void onContentReady();


}
