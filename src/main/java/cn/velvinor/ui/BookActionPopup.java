/*
 * Shows the action sheet for a book picked on the shelf: a header with the title, a source line, a
 * size line and an inline rename editor, above a grid of eight actions. The constructor fills the
 * book fields and then calls initPopup, which builds the views through createContentView and
 * fillViews. If building the menu fails, createContentView returns null and popup stays null.
 * onMenuAction takes an action index and opens a fragment, activity or follow-up panel. It closes
 * this sheet in most cases, as noted at each case.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ActionInfo;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.comment.CommentWriteFragment;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfFragment;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.BasePopupWebView;

import com.velvinor.bookcity.bookinfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 从书架中点击书本所弹出的弹出框
 */
public abstract class BookActionPopup implements PopupHost {

	/** 弹出菜单所对应书本的状态 **/
	String sourceType;
	/** 弹出菜单所对应书本的源 **/
	String sourceName = "";
	Context mContext; // 弹出框获取上下文
	BookListInfo bookInfo; // 书本信息
	FrameLayout progressContainer;
	/**
	 * Raw list of ActionInfo entries. createContentView creates it, buildMenuItems appends to it,
	 * and it becomes null if that build throws.
	 */
	ArrayList menuItems; // 弹出框每个图块显示的图标以及文字
	ScrollTextView titleText;
	private TextView sizeLabel;
	private TextView formatLabel;
	/**
	 * editButton, editLayout, remarkEdit and confirmButton make up the rename editor; only one of
	 * title or editor is shown at a time.
	 */
	TextView editButton;
	LinearLayout editLayout;
	EditText remarkEdit;
	Button confirmButton;
	private GridView gridView;
	private View divider;

	/**
	 * 弹出框实例
	 */
	DismissablePopup popup;

	private BasePopupWebView webViewHandle = null;

	private View contentRoot;

	/**
	 * Grid adapter, built from menuItems and the book's url only after the menu list was built.
	 */
	private SourceListAdapter formatAdapter;

	public BookActionPopup(BookListInfo info, Context context,DataHost shelfCallback) {
		this.bookInfo = info;
		this.mContext = context;
		this.shelfCallback = shelfCallback;
		this.sourceType = info.bookStatus;
		// sourceType and sourceName must be set before initPopup, because fillViews prints
		// sourceName and buildMenuItems stamps sourceType on every entry. shelfCallback is
		// likewise set first because action 7 passes it on.
		this.sourceName = resolveSource(sourceType,info);
		initPopup();
	}
	
	/**
	 * For 本机, import and netDisk books the source is the lower-cased file extension of url, so
	 * "/sdcard/a.TXT" gives "txt". For "/sdcard/v1.0/book" the text after the last dot is
	 * "0/book", which holds a slash and becomes 未知. A status containing CM gives 第三方 and any other
	 * status gives 书城图书. A null status or url throws and is caught as 未知.
	 */
	private String resolveSource(String sourceType,BookListInfo info) {
		String source = "";
		try {
			if (sourceType.contentEquals("本机")
					|| sourceType.contentEquals("import")
					||sourceType.contentEquals("netDisk")) {
				// With no dot, lastIndexOf gives -1 and start is 0, so the else branch yields 未知;
				// a trailing dot makes start equal end, with the same result.
				int start = info.url.lastIndexOf('.') + 1;
				int end = info.url.length();
				if (start > 0 && start < end) {
					source = info.url.substring(start, end);
					source = source.toLowerCase();
					if (source.contains("/"))
						source = "未知";
				} else {
					source = "未知";
				}
				return source;
			} else if (sourceType.contains("CM")) {
				source = "第三方";
			} else {
				source = "书城图书";
			}
		} catch (Exception e) {
			source = "未知";
		}
		return source;
	}
	
	/**
	 * A null file name adds nothing, leaving just the book directory.
	 */
	private String buildBookPath(String id,String fileName) {
		return BookManager.getBookDir(id) + (fileName == null ? "" : fileName);
	}
	
	/**
	 * Indexes outside 0 to 7 do nothing and leave the sheet open. Cases 0, 4 and 6 also leave it
	 * open when the book's status does not qualify.
	 */
	final void onMenuAction(int index) {
		switch (index) {
		case 0:
			// Opens the comment-writing fragment with the book's icon, id, name and share page
			// url; local, imported or status-less books get no action.
			if (bookInfo != null && bookInfo.bookStatus != null && !bookInfo.bookStatus.contentEquals("本机") && !bookInfo.bookStatus.contentEquals("import")){
				Bundle data = new Bundle();
				data.putString("icon", bookInfo.icon);
				data.putString("id", bookInfo.bookId);
				String spreadUrl = "http://www.sharebooks.example/ibookstore/share-Book-Info?bookid="+ bookInfo.bookId;
				data.putString("spreadUrl", spreadUrl);
				data.putString("bookName", bookInfo.name);
				data.putString("from", "shelf");
				data.putString("subject", "book");
				data.putStringArray("refreshUrls", new String[] {});
				((IydBaseActivity) mContext).replaceFragment(CommentWriteFragment.class,
						CommentWriteFragment.class.getName(), true, data);
				dismissPopup();
			}
			break;
		case 2:
			// Moving to the top needs the live MainTab instance; the sheet closes even when there
			// is none.
			if (MainTab.instance != null)
				MainTab.instance.moveBookToTop(bookInfo, false);
			popup.dismiss();
			break;
		case 4:
			// The upload panel is offered only for "本机" books; for any other book the popup stays
			// open.
			if (bookInfo != null && bookInfo.bookStatus != null
					&& bookInfo.bookStatus.contentEquals("本机")) {
				ContextSubPanel delPopup = new ContextSubPanel(this,
						mContext, bookInfo);
				delPopup.showAtBottom(getAnchorView(), 0);
				popup.dismiss();
			}
			break;
		case 1:
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putString("msg", "我在#示例书屋#发现一本好书，#" + bookInfo.name + "#真心不错，推荐给大家。@示例书屋 ");
			data.putString("icon", bookInfo.icon);
			data.putString("subject", "book");
			data.putString("id", bookInfo.bookId);
			// Local and imported books, and books with no status, get no spreadUrl.
			if (bookInfo.bookStatus != null && !bookInfo.bookStatus.contentEquals("本机") && !bookInfo.bookStatus.contentEquals("import")){
				String spreadUrl = "http://www.sharebooks.example/ibookstore/share-Book-Info?bookid="
					+ bookInfo.bookId;
				data.putString("spreadUrl", spreadUrl);
			}
			data.putInt("defaultDrawable", R.drawable.img_share);
			((IydBaseActivity) mContext).replaceFragment(ShareFragment.class,
					ShareFragment.class.getName(), true, data);
			dismissPopup();
			break;
		case 3:
			// Opens the list panel for this book, anchored at the bottom of getAnchorView, before
			// closing this sheet.
			new BookListPopup(mContext, bookInfo, null).showAtBottom(getAnchorView(), 0);
			popup.dismiss();
			break;
		case 5:
			// Edit mode is switched on both on the combined shelf view and, when it exists, on the
			// fragment tagged shelfjumpfragment.
			ComBinedBookShelfView.current2.setEditMode(true);
			if (mContext instanceof IydBaseActivity) {
				ShelfFragment fragment = (ShelfFragment) ((IydBaseActivity) mContext)
						.findFragmentByTag("shelfjumpfragment");
				if (fragment != null) {
					fragment.setEditMode(true);
				}
			}
			popup.dismiss();
			break;
		case 6:
			if (bookInfo != null && bookInfo.bookStatus != null && !bookInfo.bookStatus.contentEquals("本机") && !bookInfo.bookStatus.contentEquals("import")) {
				// Only store books have an info page, so local and imported books keep the sheet
				// open here.
				openBookInfo(bookInfo.bookId, bookInfo.name);
				popup.dismiss();
			}
			break;
		
		case 7:
			// The move panel receives the shelfCallback given to the constructor.
			ReloadCallbackPanel moveGroupPopup = new ReloadCallbackPanel(this,mContext, bookInfo,shelfCallback);
			moveGroupPopup.showAtBottom(getAnchorView(), 0);
			popup.dismiss();
			break;
		}
	}
	
	/**
	 * Adds up file lengths under dir, recursing into subdirectories. listFiles returns null for a
	 * non-directory or unreadable directory, which counts as 0.
	 */
	private long computeDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory())
					size += computeDirSize(files[i]);
				else
					size += files[i].length();
			}
		}
		return size;
	}
	
	/**
	 * Only the normal and pressed drawables are used. The pressed state goes first because
	 * StateListDrawable takes the first match, and the empty state set matches everything.
	 */
	private StateListDrawable buildStateDrawable(Context context, Drawable normal, Drawable pressed, Drawable d3,Drawable d4) {
		StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed,}, pressed);
        background.addState(new int[]{}, normal);
		return background;
	}
	
	private void initPopup() {
		View contentView = createContentView();
		if (contentView != null) {
			// Full width, content height and focusable, so the rename EditText can take input.
			popup = new DismissablePopup(contentView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			
			popup.setAnimationStyle(R.style.IOSActionSheet);
			popup.setOutsideTouchable(true);
			
			// A background drawable, here a transparent one, is what lets PopupWindow close on
			// outside touches.
			popup.setBackgroundDrawable(new PaintDrawable(0));
			popup.setDismissListener(new DismissListener() {
				@Override
				public void onDismiss() {
					// Hides any keyboard the rename editor left open once the sheet closes.
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(popup.getContentView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			
			// The rename editor needs the input method, and ADJUST_RESIZE lets the sheet shrink
			// above the keyboard instead of being covered.
			popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	final void dismissPopup() {
		popup.dismiss();
	}

	/**
	 * Returns false, leaving the grid without an adapter, when buildMenuItems fails;
	 * createContentView then returns null.
	 */
	private boolean fillViews() {
		titleText.setTextColor(mContext.getResources().getColor(R.color.black_80));
		sizeLabel.setTextColor(mContext.getResources().getColor(R.color.black_80));
		formatLabel.setTextColor(mContext.getResources().getColor(R.color.black_80));
		titleText.setText(bookInfo.name);
		String size = mContext.getResources().getString(R.string.book_size);
		// The book_size string is formatted with sourceName, so this label carries the source or
		// extension rather than a byte count.
		size = FormatUtils.stringSprintf(size, sourceName);
		sizeLabel.setText(size);
		
		String sizeStr = "0";
		if (bookInfo.url != null) {
			String filePath = bookInfo.url.startsWith("http://")?buildBookPath(bookInfo.bookId, bookInfo.name):bookInfo.url;
			File file = new File(filePath);
			Long fileSize=0L;
			 if (file.isDirectory()) {
		            fileSize = computeDirSize(file);
		        } else if (file.isFile()) {
		            fileSize = file.length();
		        }
			// Integer division picks the unit: M only from 2 MiB, KB from 2048 bytes, bytes below
			// that. For example, 3,145,728 bytes gives 3, shown as "3.0M". 1.5 MiB gives 1 and so
			// falls to KB, shown as "1536.0KB", and 1500 bytes gives "1500.0B". All values round
			// half up to two decimals.
			if((int)(fileSize/(1024*1024))>1){
				double fModel = fileSize*1.0/(1024*1024);
				float numModel = new BigDecimal(fModel).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				sizeStr = numModel+"M";
			}else if((int)(fileSize/1024)>1){
				double vModel = fileSize*1.0/1024;
				float Model = new BigDecimal(vModel).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				sizeStr = Model+"KB";
			}else{
				double vModel = fileSize*1.0;
				float Model = new BigDecimal(vModel).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				sizeStr = Model+"B";
			}
		}
		String format = mContext.getResources().getString(R.string.book_format);
		format = FormatUtils.stringSprintf(format, ""+sizeStr);
		formatLabel.setText(format);
		// Switches the header into rename mode: title, edit button and progress area hide, and the
		// editor appears prefilled with the current title.
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editButton.setVisibility(View.GONE);
				titleText.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				progressContainer.setVisibility(View.GONE);
				remarkEdit.setText(titleText.getText());
				confirmButton.setVisibility(View.VISIBLE);
			}
		});
		confirmButton.setBackgroundDrawable(buildConfirmBackground());
		confirmButton.setText("确定");
		confirmButton.setTextColor(mContext.getResources().getColor(R.color.white_100));
		confirmButton.setOnClickListener(new ConfirmClickListener2(this));
		boolean result = buildMenuItems();

		if (!result) {
			return false;
		} else {
			formatAdapter = new SourceListAdapter(menuItems,mContext,bookInfo.url);
			gridView.setAdapter(formatAdapter);
			gridView.setOnItemClickListener(new ItemClickListener(this));
			return true;
		}

	}

	/**
	 * The confirm button uses btn_context_menu_n while pressed and search_edittext otherwise.
	 */
	private StateListDrawable buildConfirmBackground() {
		Drawable pressed = mContext.getResources().getDrawable(R.drawable.btn_context_menu_n);
		Drawable normal = mContext.getResources().getDrawable(R.drawable.search_edittext);
		return buildStateDrawable(mContext, normal, pressed, null, null);
	}
	
	/**
	 * Eight icons and eight texts sit in parallel arrays and are appended in array order, so entry
	 * i pairs icon i with text i. On any exception, such as a missing resource, the stack trace is
	 * printed, menuItems becomes null and false is returned.
	 */
	private boolean buildMenuItems() {
		try {
			int menuIcons[] = { R.drawable.manage_menu_share_n,
					R.drawable.manage_menu_moments_n,
					R.drawable.manage_menu_top_n, R.drawable.manage_menu_move_n,
					R.drawable.manage_menu_set_n,
					R.drawable.manage_menu_jump_n,
					R.drawable.manage_menu_info_n, R.drawable.manage_menu_del_n };

			String menuTexts[] = {
					mContext.getResources().getString(R.string.menu_reply),
					mContext.getResources().getString(R.string.menu_share),
					mContext.getResources().getString(R.string.menu_top),
					mContext.getResources().getString(R.string.menu_categories),
					mContext.getResources().getString(R.string.menu_setting),
					mContext.getResources().getString(R.string.menu_manage),
					mContext.getResources().getString(R.string.menu_info),
					mContext.getResources().getString(R.string.menu_remove) };
			for (int i = 0; i < menuIcons.length; i++) {
				ActionInfo menuItem = new ActionInfo();
				// 设置第i个图片和文字
				menuItem.statusCode = menuIcons[i];
				menuItem.actionText = menuTexts[i];
				menuItem.bookStatus = sourceType;
				menuItems.add(menuItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			menuItems = null;
			return false;
		}
		return true;
	}
	
	/**
	 * The statuses CM_ENDED, CM_SERIALIZED and cmfavor use the third-party info endpoint; any
	 * other status uses the store endpoint. A shujia_menu ref is appended, and the bookinfo
	 * activity gets the info url, chapter list url, id and name as extras.
	 */
	public void openBookInfo(String bookid, String bookname) {
		// 处理信息页面的url
		String cmBookUrl = "http://s.bookstore.example/mobile/reader/bs/jidi/bookInfo";
		String singleBookUrl = "http://s.bookstore.example/mobile/reader/bs/book/bookInfo";
		String url = singleBookUrl;

		// 根据书本状态确定是读取第三方信息，还是读取书城信息
		if (!"CM_ENDED".contentEquals(bookInfo.bookStatus) &&
				!"CM_SERIALIZED".contentEquals(bookInfo.bookStatus) && 
				!"cmfavor".equals(bookInfo.bookStatus)) {
			url = singleBookUrl + "?book_id=" + bookid;
		} else {
			url = cmBookUrl + "?book_id=" + bookid;
		}
		String ref = "shujia_menu";
		url = BookApiUtils.appendRefToUrl(url, ref);
		Log.v(BookManager.buildLogTag("baobiao"), "ref=" + ref);
		String catalogueUrl = "http://s.bookstore.example/mobile/reader/bs/book/chapterList?is_split=false&book_id="
				+ bookid;
		Intent itn = new Intent();
		itn.setClass(mContext, bookinfo.class);
		Bundle bd = new Bundle();
		bd.putString("url", url);
		bd.putString("bookid", bookid);
		bd.putString("catalogueUrl", catalogueUrl);
		bd.putString("bookname", bookname);
		itn.putExtras(bd);
		mContext.startActivity(itn);
	}
	
	public abstract void setupActions();
	
	private DataHost shelfCallback;
	
    private final int actionOpen = 0;
	private final int actionShare = 1;
	private final int actionTop = 2;
	private final int actionMove = 3;
	private final int actionDetail = 4;
	private final int actionJump = 5;
	private final int actionInfo = 6;
	private final int actionDelete = 7;
	
	/**
	 * Returns the result of the name update, while the shelf entry is added by srcId rather than
	 * bookId.
	 */
	final int addToShelf(String bookId, String updateTime,String format, String srcId) {
		int result = 0;
		
		// The shelf add below runs whatever result the update returns.
		result = new BookDao().updateBookNameAndPinyin(mContext, bookId, updateTime, format, srcId,UserPrefs.getUSER());

		
		BookShelfManager.getInstance(mContext).addBookById(srcId);

		return result;
	}
	
	@Override
	public String getBookId() {
		return bookInfo.bookId;
	}

	public PopupWindow getPopup() {
		return popup;
	}

	/**
	 * Finds and colors the views and starts in display mode: title and edit button shown, rename
	 * editor hidden. menuItems is created fresh here because buildMenuItems only appends. Returns
	 * the inflated view, or null if fillViews fails.
	 */
	public View createContentView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentH = inflater.inflate(R.layout.book_action_popup, null);
		contentH.setBackgroundColor(mContext.getResources().getColor(R.color.black_translucent));
		contentRoot = contentH.findViewById(R.id.book_action_popup_content_root);
		divider= contentH.findViewById(R.id.popup_pan_title_divider2);
		contentRoot.setBackgroundColor(mContext.getResources().getColor(R.color.popup_content_bg));
		divider.setBackgroundColor(mContext.getResources().getColor(R.color.popup_content_bg));
		progressContainer=(FrameLayout)contentH.findViewById(R.id.book_action_progress_container);
		progressContainer.setVisibility(View.VISIBLE);
		titleText = (ScrollTextView)contentH.findViewById(R.id.m_book_title);
		titleText.setVisibility(View.VISIBLE);
		sizeLabel = (TextView)contentH.findViewById(R.id.m_book_size);
		formatLabel = (TextView)contentH.findViewById(R.id.m_book_format);
		editButton = (TextView)contentH.findViewById(R.id.book_title_edit_but); 
		editButton.setTextColor(mContext.getResources().getColor(R.color.black_80));
		editButton.setVisibility(View.VISIBLE);
		gridView = (GridView)contentH.findViewById(R.id.m_book_options); 
		editLayout = (LinearLayout) contentH.findViewById(R.id.book_title_edit_layout);
		editLayout.setVisibility(View.GONE);
		remarkEdit = (EditText)contentH.findViewById(R.id.book_title_edit_remark);
		remarkEdit.setBackgroundResource(R.drawable.search_edittext);
		remarkEdit.setTextColor(mContext.getResources().getColor(R.color.black_90));
		confirmButton = (Button)contentH.findViewById(R.id.book_title_edit_confirm_but );
		menuItems = new ArrayList();
		
		boolean result = fillViews();
		return result ? contentH : null;
	}

}
