/*
 * Builds and drives a bottom popup that lists book groups, with a header row and a footer for
 * creating a group. From it the user can move one book or a selection of books into a group, and
 * create, rename or delete groups. Each change goes through BookDao2, saves per-book records via
 * BookRecordManager and notifies the current shelf view. The popup, the group list, the adapter
 * and the input views are package fields shared with the listener classes. categoryChanged is the
 * flag that rename and delete use to tell callers that the shelf's current category was affected.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.client.BookGroup;
import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.DismissablePopup;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupManagerPopup {
	
	private boolean dirty = false;
	/**
	 * Holds the all-books entry plus one ShelfItem per stored group, sorted. The adapter keeps its
	 * own copy of the list but shares the item objects.
	 */
	ArrayList groups;
	ListView groupList;
	LinearLayout addGroupLayout;
	FrameLayout inputPanel;
	EditText nameInput;
	ShelfOptionsDialog adapter;
	Context mContext;
	/**
	 * Set when a rename or delete touches the currently selected tag. DeleteConfirmDialog reads it
	 * to decide whether to refresh.
	 */
	boolean categoryChanged = false;

	DismissablePopup popup;
	BookListInfo singleBook;
	ArrayList<BookListInfo> selectedBooks;
	private TextView headerText;
	private View headerDivider;
	private ImageView iconView;
	private TextView addText;
	private FrameLayout confirmButton;
	private ImageView inputClearIcon;
	ConfirmDialog deleteDialog;

	/**
	 * init() runs before singleBook and selectedBooks are assigned, so the rows it loads do not
	 * depend on them. They are read later, when rows are drawn or clicked.
	 */
	public GroupManagerPopup(Context context, BookListInfo bookInfo,
			ArrayList<BookListInfo> books) {
		mContext = context;
		init();
		singleBook = bookInfo;
		selectedBooks = books;
	}

	
	/**
	 * Colors pair with the state sets by index, and the first matching set wins. Pressed takes
	 * focusedColor, enabled takes selectedColor, focused takes pressedColor and window_focused
	 * takes disabledColor. Because an enabled view matches the second entry, normalColor applies
	 * only to views that match none of these. With the callers' arguments, a pressed view shows
	 * btn_892829_normal and all other states show white.
	 */
	final ColorStateList buildTextColorList(Context context,
			int normalColor, int focusedColor, int pressedColor,
			int selectedColor, int disabledColor) {
		int[] colors = new int[] { focusedColor, selectedColor, pressedColor,
				disabledColor, normalColor };
		int[][] states = new int[5][];
		states[0] = new int[] {
				android.R.attr.state_pressed
		};
		states[1] = new int[] {
				android.R.attr.state_enabled
		};
		states[2] = new int[] {
				android.R.attr.state_focused
		};
		states[3] = new int[] {
				android.R.attr.state_window_focused
		};
		states[4] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/**
	 * Sets the system property named for the legacy merge sort before sorting. The property stays
	 * set for the whole process afterwards.
	 */
	private void sortLegacy(Comparator c, ArrayList list) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(list, c);
	}

	final void renameGroup(String oldName, String newName) {
		BookDao2 bookDao = new BookDao2();
		// rowChange is kept only to decide whether the toast is shown; -1 suppresses it.
		int rowChange = bookDao.updateGroupName(mContext, oldName, newName,
				UserPrefs.getUSER());
		if (null != MemberShelfView.current)
			MemberShelfView.current.notifyShelvesChanged();
		// Books are retagged only when a current tag exists and oldName is non-null. Otherwise
		// only the group row is renamed.
		if (null != UserPrefs.getCurMemberSelTag() && null != oldName) {
			if (UserPrefs.getCurMemberSelTag().contentEquals(oldName))
				categoryChanged = true;
			ArrayList objBookQuery = MemberBookQuery
					.getBooksByCategory(oldName);
			for (int i = 0; null != objBookQuery && i < objBookQuery.size(); i++) {

				BookListInfo info = (BookListInfo) objBookQuery.get(i);
				// A null book id is replaced with "" before it is used as a key for the tag update
				// and the saved record.
				info.bookId = info.bookId == null ? "" : info.bookId;
				bookDao.updateTag(mContext, newName, info.bookId,
						UserPrefs.getUSER());
				BookRecordManager manager = BookRecordManager
						.getInstance(mContext);
				manager.saveUserRecord(info.bookId);

			}
			if (null != UserPrefs.getCurMemberSelTag() && null != oldName) {
				if (UserPrefs.getCurMemberSelTag().contentEquals(oldName))
					UserPrefs.setCurMemberSelTag(newName);

				if (rowChange != -1)
					CustomToast.makeTextFromRes(R.string.group_renamed, Toast.LENGTH_SHORT)
							.show();
			}
		}
	}

	final void addBookToGroup(String groupName, BookListInfo bookInfo) {
		BookDao2 bookDao = new BookDao2();
		// With no book, the user sees a toast and nothing is written.
		if (bookInfo == null) {
			CustomToast.makeTextFromRes(R.string.no_book_selected, 1000)
					.show();
		} else {

			bookInfo.bookId = bookInfo.bookId == null ? "" : bookInfo.bookId;
			bookDao.updateTag(mContext, groupName, bookInfo.bookId,
					UserPrefs.getUSER());
			BookRecordManager manager = BookRecordManager.getInstance(mContext);
			manager.saveUserRecord(bookInfo.bookId);
			CustomToast.makeText(
					String.format(mContext.getResources().getString(
							R.string.book_to_group), groupName), 1000)
					.show();
		}

	}

	/**
	 * Rejects null, empty and the three reserved names read from resources. Only exact matches are
	 * rejected, so " " or "History " with a trailing space passes.
	 */
	final boolean isInvalidGroupName(String groupName) {
		return (groupName == null || groupName.contentEquals("")
				|| groupName.contentEquals(mContext.getText(R.string.AllBooks).toString())
				|| groupName.contentEquals(mContext.getText(R.string.history).toString())|| groupName
						.contentEquals(mContext
								.getText(R.string.uncategory).toString()));
	}

	/**
	 * The match is exact and case-sensitive against the stored group names. A null or empty name,
	 * or any failure while reading the groups, returns false.
	 */
	final boolean isGroupExists(String groupName) {
		boolean exist = false;
		if (null != groupName && false == groupName.contentEquals("")) {
			try {
				BookDao2 bookDao = new BookDao2();
				List<BookGroup> groupList = bookDao.getBookGroups(
						ReadingJoyApp.app, UserPrefs.getUSER());
				if (null != groupList) {
					for (int i = 0; i < groupList.size(); i++) {
						BookGroup book = groupList.get(i);
						if (null != book && groupName.contentEquals(book.name)) {
							exist = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return exist;
	}

	/**
	 * Retags each selected book and saves its record, then clears the list. That list is the same
	 * object the constructor received, so the caller's list is emptied too. A null or empty
	 * selection does nothing and shows no toast.
	 */
	final void addSelectedBooksToGroup(String groupName) {
		BookDao2 bookDao = new BookDao2();
		if (null != selectedBooks && 0 != selectedBooks.size()) {
			for (int i = 0; i < selectedBooks.size(); i++) {
				BookListInfo info = selectedBooks.get(i);
				info.bookId = info.bookId == null ? "" : info.bookId;
				String[] params = new String[] { groupName, info.bookId,
						UserPrefs.getUSER() };
				bookDao.updateTag(ReadingJoyApp.app, groupName, info.bookId,
						UserPrefs.getUSER());
				BookRecordManager.getInstance(mContext).saveUserRecord(
						info.bookId);
			}
			selectedBooks.clear();
			String template = mContext.getResources().getString(
					R.string.book_to_group);
			String msg = String.format(template, groupName);
			CustomToast.makeText(msg, 1000).show();
		}
	}

	final void deleteGroup(String groupName) {
		BookDao2 bookDao = new BookDao2();
		// Removing the group row comes first. The books still tagged with the group are then found
		// and moved to "未分类".
		bookDao.removeGroup(mContext, groupName, UserPrefs.getUSER());
		if (null != MemberShelfView.current)
			MemberShelfView.current.notifyShelvesChanged();
		if (null != UserPrefs.getCurMemberSelTag() && null != groupName) {
			// Deleting any group can change what "未分类" shows, so that selection is also flagged.
			if (UserPrefs.getCurMemberSelTag().contentEquals(groupName)
					|| UserPrefs.getCurMemberSelTag().contentEquals("未分类"))
				categoryChanged = true;
			ArrayList objBookQuery = MemberBookQuery
					.getBooksByCategory(groupName);

			for (int i = 0; null != objBookQuery && i < objBookQuery.size(); i++) {

				BookListInfo info = (BookListInfo) objBookQuery.get(i);
				info.bookId = info.bookId == null ? "" : info.bookId;
				bookDao.updateTag(mContext, "未分类", info.bookId,
						UserPrefs.getUSER());
				BookRecordManager manager = BookRecordManager
						.getInstance(mContext);
				manager.saveUserRecord(info.bookId);

			}
			if (null != groupName && null != UserPrefs.getCurMemberSelTag()) {
				// A deleted current group falls back to "未分类" as the selection.
				if (groupName.contentEquals(UserPrefs.getCurMemberSelTag()))
					UserPrefs.setCurMemberSelTag("未分类");

				CustomToast.makeText("已经删除" + groupName, 1000).show();

			}
		}
	}

	final boolean addGroup(String groupName) {
		BookDao2 bookDao = new BookDao2();
		// The shelf is notified whether or not creation succeeded. The result is returned to
		// SaveGroupClickListener.
		boolean complete = bookDao.createGroup(mContext, groupName, 0, false);
		if (null != MemberShelfView.current)
			MemberShelfView.current.notifyShelvesChanged();
		return complete;
	}

	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.group_options_dialog, null);
		// 设置背景颜色
		view.setBackgroundColor(mContext.getResources().getColor(
				R.color.darktxtcolor));

		// The header is added before the footer and before setAdapter. Because of the header, list
		// positions are one past adapter indices, which GroupLongClickListener corrects for.
		groupList = (ListView) view.findViewById(R.id.group_options_list);
		// 添加标题行
		View headerView = layoutInflater.inflate(
				R.layout.group_dialog_header_layout, groupList, false);
		headerText = (TextView) headerView
				.findViewById(R.id.group_option_header_title);
		headerDivider = headerView.findViewById(R.id.group_option_watch_divider);
		headerDivider.setBackgroundColor(mContext.getResources().getColor(
				R.color.popupsplitlinecolor));
		headerText.setTextColor(mContext.getResources().getColor(
				R.color.white_text_color));
		groupList.addHeaderView(headerView);
		// 加载页脚
		FrameLayout footerView = (FrameLayout) layoutInflater.inflate(R.layout.group_dialog_foot_layout, groupList, false);
		iconView = (ImageView) footerView.findViewById(R.id.group_option_add_icon);
		addGroupLayout = (LinearLayout) footerView.findViewById(R.id.add_group_layout);
		addText = (TextView) footerView.findViewById(R.id.group_option_add_txt);
		inputPanel = (FrameLayout) footerView.findViewById(R.id.group_option_edit_panel);
		nameInput = (EditText) footerView.findViewById(R.id.group_name_edit);
		confirmButton = (FrameLayout) footerView.findViewById(R.id.group_name_edit_ok);
		inputClearIcon = (ImageView) footerView.findViewById(R.id.group_name_edit_clear);
		// 设置文字颜色
		addText.setTextColor(buildTextColorList(mContext,
				mContext.getResources().getColor(R.color.white_text_color),
				mContext.getResources().getColor(R.color.btn_892829_normal),
				mContext.getResources().getColor(R.color.white_text_color),
				mContext.getResources().getColor(R.color.white_text_color),
				mContext.getResources().getColor(R.color.white_text_color)));
		nameInput.setBackgroundResource(R.drawable.group_edit_field);
		nameInput.setTextColor(mContext.getResources().getColor(R.color.white_text_color));
		inputClearIcon.setBackgroundResource(R.drawable.input_clear);
		groupList.addFooterView(footerView);
		// The group list is loaded here, while singleBook and selectedBooks are still null.
		groups = loadGroups();
		adapter = new ShelfOptionsDialog(this, groups);
		groupList.setAdapter(adapter);
		// 设置长按回调
		GroupLongClickListener itemLongClickListener = new GroupLongClickListener(this);
		groupList.setOnItemLongClickListener(itemLongClickListener);
		
		SaveGroupClickListener saveListener = new SaveGroupClickListener(this);
		int whiteLineColor = mContext.getResources().getColor(R.color.popupsplitlinecolor);
		GradientDrawable lineDrawable = new GradientDrawable();
		// Draws the divider as a dashed line, 20 px dashes with 10 px gaps, one pixel high.
		lineDrawable.setStroke(-1, whiteLineColor, 20F, 10F);
		lineDrawable.setShape(GradientDrawable.LINE);
		groupList.setDivider(lineDrawable);
		groupList.setDividerHeight(1);
		confirmButton.setOnClickListener(saveListener);
		addGroupLayout.setOnClickListener(new AddGroupClickListener(this));
		popup = new DismissablePopup(view, 
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popup.setAnimationStyle(R.style.GroupOptionsDialogAnim);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new PaintDrawable(0));//点击外部消失
		popup.setDismissListener(new KeyboardHideListener(this));
		// The keyboard can open for the focused name field, and the popup resizes to fit around
		// it.
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// setLayerType exists only from API 11, and this guard applies it from API 12 up.
		if (Build.VERSION.SDK_INT > 11) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(popup.getContentView().getWindowToken(), 0);
	}

	/**
	 * Counts up from 1 through the groups in list order, bumping the number on each exact match
	 * after trimming. For example, with "新建分类1" then "新建分类2" in the list, the result is "新建分类3".
	 */
	final void fillDefaultName() {
		int defaultIndex = 1;
		for (int i = 0; i < groups.size(); i++) {
			if (((ShelfItem) groups.get(i)).tag.trim().equals("新建分类" + defaultIndex))
				defaultIndex++;
		}
		String defaultName = "新建分类" + defaultIndex;
		nameInput.setText(defaultName);
		nameInput.setSelection(defaultName.length());
	}
	/**
	 * Pressed or selected shows checkbox_disable, and anything else shows bottom_group_ok. The
	 * empty state set must be added last because the first match wins. The checked state alone has
	 * no entry of its own.
	 */
	final StateListDrawable createCheckDrawable() {
		StateListDrawable checkDrawable = new StateListDrawable();
		Drawable normalCheckBox = mContext.getResources().getDrawable(R.drawable.bottom_group_ok);
		Drawable checkedCheckBox = mContext.getResources().getDrawable(R.drawable.checkbox_disable);

		checkDrawable.addState(new int[] { android.R.attr.state_pressed },
				checkedCheckBox);
		checkDrawable.addState(new int[] { android.R.attr.state_selected },
				checkedCheckBox);
		checkDrawable.addState(new int[] {}, normalCheckBox);
		return checkDrawable;
	}
	
	/**
	 * A null anchor shows nothing. height is the offset up from the bottom edge.
	 */
	public void showAtBottom(View anchor, int height) {
		if (null != anchor) {
			popup.showAtLocation(anchor, Gravity.BOTTOM,0,height);
		}
	}

	/**
	 * Starts with an all-books entry that carries the user as owner, then adds one item per stored
	 * group. If reading fails, only the all-books entry remains. The sort covers the whole list,
	 * so where the all-books entry ends up depends on its name.
	 */
	public ArrayList loadGroups() {
		ArrayList retList = new ArrayList();
		ShelfItem item = new ShelfItem(this);
		item.tag = mContext.getString(R.string.AllBooks);
		item.owner = UserPrefs.getUSER();
		retList.add(item);
		String[] params = new String[] { UserPrefs.getUSER() };
		BookDao2 bookDao = new BookDao2();
		try {
			List<BookGroup> groups = bookDao.getBookGroups(mContext,
					UserPrefs.getUSER());
			if (null != groups) {
				for (int i = 0; i < groups.size(); i++) {
					item = new ShelfItem(this);
					item.tag = groups.get(i).name;
					retList.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Comparator comparator = new GroupNameComparator(this);
		sortLegacy(comparator, retList);
		return retList;
	}

	/**
	 * Without a single book, this is the shelf's selected tag and may be null. With one, it is
	 * that book's stored tag, or "未分类" when the book isn't found or the lookup fails. It is called
	 * once per drawn row.
	 */
	public String currentGroupName() {
		String curGroupName = null;
		if (singleBook == null) {
			curGroupName = UserPrefs.getCurMemberSelTag();
		} else {
			curGroupName = "未分类";

			BookDao2 bookDao = new BookDao2();

			try {
				BookListInfo bookInfo = bookDao.getBookByBookId(mContext,
						singleBook.bookId, UserPrefs.getUSER());
				if (null != bookInfo)
					curGroupName = bookInfo.tag;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return curGroupName;
	}

}
