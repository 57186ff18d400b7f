/*
 * Builds and drives the bottom popup for managing bookshelf categories: a header with a
 * new-category entry and name field, above a ListView of existing categories fed by
 * CategoryAdapter. The constructor inflates everything once in init, and showAt only displays the
 * ready popup. The listener classes call back into this object. Create, rename and delete go
 * through BookDao, retag the affected books, update the selected tag in UserPrefs and show a
 * toast. loadCategories refills the categories list that both the adapter and the long-click
 * listener index.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.BookGroup;
import cn.velvinor.ui.BookShelfUtils;
import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.DismissablePopup;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryEditor {
	Context mContext;
	DismissablePopup popupWindow;
	FrameLayout editPanel;
	ListView listView;
	CategoryAdapter adapter;
	LinearLayout newCategoryButton;//“新建分类”按钮
	EditText nameInput;//新建文件夹的输入框
	private TextView inputLabel;
	private FrameLayout confirmButton;//输入面板的完成按钮
	private ImageView clearIcon;
	/**
	 * Category rows in the order loadCategories returns them. CategoryItemLongClickListener and
	 * suggestNewName read this field directly, so whoever reloads it must also pass the new list
	 * to adapter.setItems.
	 */
	ArrayList categories;
	private BookListInfo currentBook;
	ConfirmDialog confirmDialog;
	private TextView titleText;
	private View headerDivider;
	
	public CategoryEditor(Context context){
		mContext = context;
		init();
	}
	
	/**
	 * Does nothing when the anchor is null; bottomMargin is the y offset measured from the bottom
	 * edge.
	 */
	public void showAt(View anchor, int bottomMargin){
		if(popupWindow != null && anchor != null) {
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, bottomMargin);
		}
	}
	
	private void init(){
		LayoutInflater inflater = 
			(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.category_list_popup, null);
		view.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
		
		listView = (ListView)view.findViewById(R.id.sort_listview);

		// 设置分类列表的标题
		View header = inflater.inflate(R.layout.category_editor_header, listView, false);
		titleText = (TextView)header.findViewById(R.id.title);
		headerDivider = header.findViewById(R.id.menu_line);
		headerDivider.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
		titleText.setTextColor(mContext.getResources().getColor(R.color.theme_text_sort_down));
		titleText.setText("\u65b0\u5efa\u5206\u7c7b");
		listView.addHeaderView(header);
		listView.setHeaderDividersEnabled(true);

		newCategoryButton = (LinearLayout)header.findViewById(R.id.new_sort_layout);
		inputLabel = (TextView)header.findViewById(R.id.new_sort_button);
		editPanel = (FrameLayout)header.findViewById(R.id.edit_sort_name_layout);
		nameInput = (EditText)header.findViewById(R.id.sort_name_edittext);
		confirmButton = (FrameLayout)header.findViewById(R.id.sort_name_layout);
		clearIcon = (ImageView)header.findViewById(R.id.sort_name_ok);
		
		inputLabel.setTextColor(createTextColorList(mContext, mContext.getResources().getColor(R.color.theme_text_sort_down), 
				mContext.getResources().getColor(R.color.theme_text_sort_up), 
				mContext.getResources().getColor(R.color.theme_text_sort_down), 
				mContext.getResources().getColor(R.color.theme_text_sort_down), 
				mContext.getResources().getColor(R.color.theme_text_sort_down)));
		nameInput.setBackgroundResource(R.drawable.name_edit_bg);
		clearIcon.setBackgroundResource(R.drawable.edit_clear_icon);
		nameInput.setTextColor(Color.parseColor("#434343"));
		
		nameInput.setOnTouchListener(new SoftInputTouchListener(this));
		
		clearIcon.setBackgroundResource(R.drawable.edit_clear_icon_pressed);
		
		// categories is loaded before the adapter is built, so the first display already lists the
		// stored categories.
		categories = loadCategories();

		adapter = new CategoryAdapter(this, categories);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CategoryItemClickListener(this));
		listView.setOnItemLongClickListener(new CategoryItemLongClickListener(this));

		int lineColor = mContext.getResources().getColor(R.color.theme_bg_pop_division_line);
		
		GradientDrawable gd=new GradientDrawable();
		// The divider is a dashed line, with 20 px dashes and 10 px gaps in the division-line
		// colour, drawn 1 px high by setDividerHeight.
		gd.setStroke(-1, lineColor, 20.0f, 10.0f);
		gd.setShape(GradientDrawable.LINE);

		listView.setDivider(gd);
		listView.setDividerHeight(1);
		
		// Applies from HONEYCOMB_MR1 up and puts the popup content on a software layer, so the
		// dashed divider is drawn by the software pipeline.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		confirmButton.setOnClickListener(new CreateCategoryClickListener(this));

		newCategoryButton.setOnClickListener(new ShowEditClickListener(this));
		
		// Focusable so the name fields can take keyboard input. Outside touches together with the
		// transparent background drawable let a tap outside close the popup.
		popupWindow = new CategoryPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.PopupBottomAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		
		popupWindow.setDismissListener(new PopupKeyboardHideCallback(this));
		
		// Lets the keyboard appear over the focusable popup and resizes the popup instead of
		// letting the keyboard cover it.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * With no current book it returns the saved selected tag. Otherwise it reads that book's tag
	 * for the current user, falling back to '未分类' when the book is not found or the lookup throws.
	 */
	public String getCurrentCategory(){
		String category = null;
		if(currentBook == null){
			category = UserPrefs.getCurSelTag();
		} else {
			category = "未分类";
			BookDao dao = new BookDao();
			BookListInfo info = null;
			try{
				info = dao.getBookByIdAndUser(mContext, currentBook.bookId, UserPrefs.getUSER());
				if(info != null){
					category = info.tag;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		return category;
	}
	
	/**
	 * The DAO rename runs first, and its return code only decides whether the toast appears.
	 * Retagging the books, updating the selected tag and showing the toast all happen only when
	 * UserPrefs has a selected tag and oldName is non-null.
	 */
	void renameCategory(String oldName, String newName) {
		BookDao dao = new BookDao();
		int returnCode = dao.renameShelfSort(mContext, oldName, newName, UserPrefs.getUSER());
		if(UserPrefs.getCurSelTag() != null && oldName != null) {
			ArrayList books = BookShelfUtils.queryBooksByCategory(oldName);
			for (int i = 0; books != null && i < books.size(); i++) {
				cn.velvinor.bookcity.BookListInfo book = (cn.velvinor.bookcity.BookListInfo) books
						.get(i);
				// A null id is replaced with an empty string before it is passed to updateBookTag
				// and addBookById.
				if (book.bookId == null) {
					book.bookId = "";
				}

				dao.updateBookTag(mContext, newName, book.bookId,
						UserPrefs.getUSER());
				cn.velvinor.bookcity.BookShelfManager.getInstance(mContext).addBookById(
						book.bookId);
			}
			if(UserPrefs.getCurSelTag() != null && oldName != null) {
				if (UserPrefs.getCurSelTag().contentEquals(oldName)) {
					UserPrefs.setCurSelTag(newName);// 修改当前标签
				}
				if(-1 != returnCode)
				{
					CustomToast.makeTextFromRes(R.string.str_shelf_modifiy_classify, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * True for null, the empty string and the five fixed names. CreateCategoryClickListener
	 * refuses these names before it checks for duplicates.
	 */
	boolean isReservedName(String name) {
		if (name == null
				|| (name.contentEquals("") || name.contentEquals("未分类")
						|| name.contentEquals("全部")
						|| name.contentEquals("网络上传")) || name.contentEquals("更多")
						|| name.contentEquals("最近阅读"))
			return true;
		else
			return false;
	}
	
	/**
	 * Exact, case-sensitive match against the user's stored categories. Null or empty input, a
	 * null group list or any DAO exception all give false.
	 */
	boolean categoryExists(String name) {
		boolean bExist = false;
		if (name != null && !name.contentEquals("")) {
			List<BookGroup> group = null;
			BookDao dao = new BookDao();
			try {
				group = dao.getShelfSorts(ReadingJoyApp.app, UserPrefs.getUSER());
				if (group != null) {
					for (int i = 0; i < group.size(); i++) {
						BookGroup bg = group.get(i);
						if (bg != null) {
							if (name.contentEquals(bg.name)) {
								return true;
							}
						}
					}
				}
			}

			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bExist;
	}

	/**
	 * Mirrors renameCategory: it removes the category, moves each of its books to '未分类' and
	 * re-adds each book to the shelf manager. If the deleted tag was the selected one, the
	 * selection falls back to '最近阅读'. Everything after removeShelfSort runs only when a selected
	 * tag exists.
	 */
	void deleteCategory(String tag) {
		BookDao dao = new BookDao();
		dao.removeShelfSort(mContext, tag, UserPrefs
				.getUSER());
		if (UserPrefs.getCurSelTag() != null && tag != null) {
			ArrayList books = BookShelfUtils.queryBooksByCategory(tag);
			for (int i = 0; books != null && i < books.size(); i++) {
				cn.velvinor.bookcity.BookListInfo book = (cn.velvinor.bookcity.BookListInfo) books
						.get(i);
				if (book.bookId == null) {
					book.bookId = "";
				}

				dao.updateBookTag(mContext, "未分类", book.bookId,
						UserPrefs.getUSER());
				BookShelfManager.getInstance(mContext).addBookById(book.bookId);
			}
			if(tag != null && UserPrefs.getCurSelTag() != null) {
				if(tag.contentEquals(UserPrefs.getCurSelTag()) ) {
					UserPrefs.setCurSelTag("最近阅读");// 修改当前标签
				}
				CustomToast.makeText("已经删除"+tag, 1000).show();
			}
		}
	}
	
	/**
	 * Returns the DAO's success flag; the name is checked beforehand by
	 * CreateCategoryClickListener.
	 */
	boolean createCategory(String name){
		BookDao dao = new BookDao();
		return dao.addShelfSort(mContext, name, 0, true);
	}
	
	/**
	 * Returns a new list on every call, with every item unselected. If the DAO or the sort throws,
	 * for example when a non-numeric indexName makes RecentTimeComparator2 fail, the exception is
	 * logged and the returned list is empty.
	 */
	public ArrayList loadCategories() {
		ArrayList result = new ArrayList();
		List<BookGroup> group = null;
		BookDao dao = new BookDao();
		try {
			group = dao.getShelfSorts(mContext, UserPrefs.getUSER());
			//按 indexName 的数值降序排列
			Collections.sort(group, new RecentTimeComparator2());
			if (group != null) {
				for (int i = 0; i < group.size(); i++) {
					CategoryItem item = new CategoryItem();
					BookGroup bg = group.get(i);
					item.tag = bg.name;
					result.add(item);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * ColorStateList uses the first state set that matches, in array order, so the empty set at
	 * index 4 is the fallback. With this ordering, pressed maps to colorPress, enabled to
	 * colorFocused, focused to colorDisable, window-focused to colorSelected, and anything else to
	 * colorNormal.
	 */
	ColorStateList createTextColorList(Context context, final int colorNormal,
			final int colorPress, final int colorDisable,
			final int colorFocused, final int colorSelected) {
		int[] colors = new int[] { colorPress, colorFocused, colorDisable, colorSelected, colorNormal };
		int[][] states = new int[5][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_enabled };
		states[2] = new int[] { android.R.attr.state_focused };
		states[3] = new int[] { android.R.attr.state_window_focused };
		states[4] = new int[] {};
		ColorStateList myList = new ColorStateList(states, colors);
		return myList;
	}
	
	/**
	 * 隐藏键盘
	 */
	void hideKeyboard() {
		// Flag 0, unlike the HIDE_NOT_ALWAYS used on dismiss, also hides a keyboard that was shown
		// with SHOW_FORCED.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(popupWindow.getContentView().getWindowToken(), 0);
	}
	
	/**
	 * Sets the hint to the prefix plus the first number after the run of consecutive suffixes that
	 * starts at the smallest existing suffix. For example, suffixes 1, 2, 4 start at 1 and step to
	 * 2, but 4 does not follow 3, so the end adds one and gives 3. Suffixes [2,3] give 4, because
	 * the scan starts at the smallest suffix rather than at 1. No matching tags give 1.
	 */
	void suggestNewName() {
		List<Integer> numberList = new ArrayList<Integer>();
		for (int i = 0; i < categories.size(); ++i) {
			// 如果有"新建分类xx"类型的分类，那么就找其后面的数字
			String trimmedTag = ((CategoryItem) categories.get(i)).tag.trim();
			// Only the prefix followed by digits alone matches, so the prefix followed by letters
			// is ignored.
			if (trimmedTag.matches("(\u65b0\u5efa\u5206\u7c7b)[0-9]+")) {
				try {
					// substring(4) drops the four-character prefix. A suffix too large for an int
					// throws here and is skipped by the catch.
					int number = Integer.parseInt(trimmedTag.substring(4,
							trimmedTag.length()));
					numberList.add(number);
				} catch (NumberFormatException e) {
					// Suffix does not fit in an int; skip it.
				}
			}
		}
		Collections.sort(numberList, new IntegerComparator());
		int size = numberList.size();
		int suggestNumber = 1;
		if (size > 0) {
			suggestNumber = numberList.get(0);// 获取第一个元素
			for (int i = 0; i < size; i++) {
				if (i + 1 >= size) {
					suggestNumber += 1;
					break;
				}
				// The Integer is unboxed because the right side is an int, so values above 127
				// compare correctly. Duplicates such as [1,1,2] just pass over the repeat and
				// still end at 3.
				if (numberList.get(i + 1) == suggestNumber + 1) {
					suggestNumber += 1;
				}
			}
		}
		String suggestString = "\u65b0\u5efa\u5206\u7c7b" + suggestNumber;// 字符串拼接
		nameInput.setHint(suggestString);
	}
}
