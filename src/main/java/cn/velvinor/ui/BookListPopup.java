/*
 * Builds and drives a bottom popup that lists the user's shelf categories, with a footer for
 * creating a new one. It also performs the category operations its listeners call back into: add,
 * rename, delete, and moving one book or a selected batch into a category. init wires the views
 * and listeners once; the listener classes then read and write the package-visible fields
 * directly, so categoryItems, adapter, nameEdit and the footer layouts are shared state. Each
 * change goes through BookDao with the current user from UserPrefs, and the selected tag in
 * UserPrefs follows a rename or delete of the selected category.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Gravity;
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
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.BookGroup;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookListPopup
{
  /**
   * Keeps its own list holding the same CategoryItem objects as categoryItems, so editing flags
   * are shared but a changed list must be pushed with setItems.
   */
  CategoryAdapter adapter;
  /**
   * Shown while not editing; AddCategoryClickListener and ShowEditClickListener2 toggle it against
   * editLayout so only one of the two is visible.
   */
  LinearLayout addButtonLayout;
  private FrameLayout confirmButton;
  private ImageView clearIcon;
  /**
   * When non-null, the row check mark follows this book's stored tag instead of the selected tag.
   */
  BookListInfo currentBook;
  FrameLayout editLayout;
  private View headerDivider;
  DismissablePopup popup;
  /**
   * Batch moved by moveSelectedBooks, which empties it afterwards; null with the one-argument
   * constructor.
   */
  ArrayList selectedBooks;
  private TextView headerTitle;
  private TextView titleText;
  /**
   * Reloaded from loadCategories after an add; ItemLongClickListener indexes it by list position
   * minus the header count.
   */
  ArrayList categoryItems;
  /**
   * Footer name field; its hint holds the suggested new name that AddCategoryClickListener uses
   * when the field is empty.
   */
  EditText nameEdit;
  Context mContext;
  ListView listView;
  ConfirmDialog shelfHelper;

  /**
   * mContext must be set before init, which inflates views from it; currentBook and selectedBooks
   * are assigned after init and are not read by it.
   */
  public BookListPopup(Context context, BookListInfo book, ArrayList selectedBooks)
  {
    this.mContext = context;
    init();
    this.currentBook = book;
    this.selectedBooks = selectedBooks;
  }

  /**
   * Leaves currentBook and selectedBooks null, so getCurrentCategory uses the selected tag and
   * moveSelectedBooks does nothing.
   */
  public BookListPopup(Context context)
  {
    this.mContext = context;
    init();
  }

  /**
   * The first matching spec wins: pressed, then enabled, then focused, then window-focused, then
   * the empty spec as default. Because enabled is checked before focused, an enabled view never
   * shows focusedColor. init and CategoryAdapter pass theme_text_sort_up as the pressed color and
   * theme_text_sort_down for every other slot.
   */
  final ColorStateList createTextColorList(Context context, int defaultColor, int pressedColor, int focusedColor, int enabledColor, int windowFocusedColor)
  {
    return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_enabled }, { android.R.attr.state_focused }, { android.R.attr.state_window_focused }, new int[0] }, new int[] { pressedColor, enabledColor, focusedColor, windowFocusedColor, defaultColor });
  }

  /**
   * Renames a category. If the DAO takes the rename (does not return -1), a tag is currently
   * selected and the old name is non-null, every book in the old category is retagged and the
   * selection follows the rename.
   */
  final void renameCategory(String oldName, String newName)
  {
    BookDao bookDao = new BookDao();
    int i = bookDao.renameShelfSort(this.mContext, oldName, newName, UserPrefs.getUSER());
    // A rename the DAO answers with -1, no selected tag, or a null old name leaves the books
    // untouched.
    if ((i != -1) && (UserPrefs.getCurSelTag() != null) && (oldName != null))
    {
      // Books are found by the old name and retagged one at a time through updateBookTag.
      ArrayList books = BookShelfUtils.queryBooksByCategory(oldName);
      for (int j = 0; (books != null) && (j < books.size()); j++)
      {
        BookListInfo book = (BookListInfo)books.get(j);
        // A null id is stored back as "" so the DAO calls get a non-null id; each loop in this
        // class does the same.
        book.bookId = (book.bookId == null ? "" : book.bookId);
        bookDao.updateBookTag(this.mContext, newName, book.bookId, UserPrefs.getUSER());
        BookShelfManager.getInstance(this.mContext).addBookById(book.bookId);
      }
      if ((UserPrefs.getCurSelTag() != null) && (oldName != null))
      {
        // contentEquals is an exact match, so a selection differing only by surrounding spaces
        // keeps the old name.
        if (UserPrefs.getCurSelTag().contentEquals(oldName))
          UserPrefs.setCurSelTag(newName);
        if (i != -1)
          CustomToast.makeTextFromRes(R.string.str_shelf_modifiy_classify, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * A null book only raises a toast. Otherwise the tag is updated first; books whose bookStatus is
   * "本机" skip moveBookToSort and get only the tag change.
   */
  final void addBookToCategory(String category, BookListInfo book)
  {
    BookDao bookDao = new BookDao();
    if (book == null)
    {
      CustomToast.makeTextFromRes(R.string.str_shelf_sort_book_null, 1000).show();
      return;
    }
    book.bookId = (book.bookId == null ? "" : book.bookId);
    bookDao.updateBookTag(this.mContext, category, book.bookId, UserPrefs.getUSER());
    BookShelfManager.getInstance(this.mContext).addBookById(book.bookId);
    if (!book.bookStatus.equals("本机"))
      bookDao.moveBookToSort(this.mContext, category, book, UserPrefs.getUSER());
    // The prompt resource is a format pattern receiving the category name as its single argument.
    CustomToast.makeText(String.format(this.mContext.getResources().getString(R.string.str_shelf_sort_book_move_prompt), new Object[] { category }), 1000).show();
  }

  /**
   * Covers null, empty and the built-in names that AddCategoryClickListener refuses to create. The
   * match is exact, so " 全部" with a leading space is not reserved.
   */
  final boolean isReservedCategory(String name)
  {
    return (name == null) || (name.contentEquals("")) || (name.contentEquals("未分类")) || (name.contentEquals("全部")) || (name.contentEquals("网络上传")) || (name.contentEquals("更多")) || (name.contentEquals("最近阅读"));
  }

  /**
   * Looks the name up among the current user's shelf sorts with an exact contentEquals match.
   * Null, empty, a null group list or any exception all give false, so a failed lookup lets the
   * add go ahead.
   */
  final boolean categoryExists(String name)
  {
    boolean bool;
    if ((name != null) && (!name.contentEquals("")))
    {
      try
      {
        List groups = new BookDao().getShelfSorts(ReadingJoyApp.app, UserPrefs.getUSER());
        if (groups != null)
        {
          for (int i = 0; i < groups.size(); i++)
          {
            BookGroup group = (BookGroup)groups.get(i);
            if ((group != null) && (name.contentEquals(group.name)))
              return true;
          }
        }
        bool = false;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        bool = false;
      }
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Does per book what addBookToCategory does, but passes the application context to the DAO. A
   * null or empty selection does nothing, not even a toast. Otherwise the list is cleared
   * afterwards, and because the field holds the caller's list object, the caller sees it emptied.
   */
  final void moveSelectedBooks(String category)
  {
    BookDao bookDao = new BookDao();
    ArrayList books = this.selectedBooks;
    if ((books != null) && (books.size() != 0))
    {
      for (int i = 0; i < books.size(); i++)
      {
        BookListInfo book = (BookListInfo)books.get(i);
        book.bookId = (book.bookId == null ? "" : book.bookId);
        String[] arrayOfString = { category, book.bookId, UserPrefs.getUSER() };
        bookDao.updateBookTag(ReadingJoyApp.app, category, book.bookId, UserPrefs.getUSER());
        if (!book.bookStatus.equals("本机"))
          bookDao.moveBookToSort(ReadingJoyApp.app, category, book, UserPrefs.getUSER());
        BookShelfManager.getInstance(this.mContext).addBookById(book.bookId);
      }
      books.clear();
      CustomToast.makeText(String.format(this.mContext.getResources().getString(R.string.str_shelf_sort_book_move_prompt), new Object[] { category }), 1000).show();
    }
  }

  /**
   * The DAO removal is issued first; the books are then found by the same name and each retagged
   * to "未分类". If the deleted category was the selected tag, the selection falls back to "最近阅读".
   * The toast appears only when some tag is selected.
   */
  final void deleteCategory(String category)
  {
    BookDao bookDao = new BookDao();
    bookDao.removeShelfSort(this.mContext, category, UserPrefs.getUSER());
    if (category != null)
    {
      ArrayList books = BookShelfUtils.queryBooksByCategory(category);
      for (int i = 0; (books != null) && (i < books.size()); i++)
      {
        BookListInfo book = (BookListInfo)books.get(i);
        book.bookId = (book.bookId == null ? "" : book.bookId);
        bookDao.updateBookTag(this.mContext, "未分类", book.bookId, UserPrefs.getUSER());
        BookShelfManager.getInstance(this.mContext).addBookById(book.bookId);
      }
      if ((category != null) && (UserPrefs.getCurSelTag() != null))
      {
        if (category.contentEquals(UserPrefs.getCurSelTag()))
          UserPrefs.setCurSelTag("最近阅读");
        CustomToast.makeText("已经删除" + category, 1000).show();
      }
    }
  }

  /**
   * The boolean result chooses between the success and failure toasts in AddCategoryClickListener.
   */
  final boolean addCategory(String name)
  {
    return new BookDao().addShelfSort(this.mContext, name, 0, true);
  }

  /**
   * Header and footer are attached before setAdapter, which older ListView versions require. The
   * popup is created last, so hideKeyboard and KeyboardHideCallback, which read its content view,
   * only work after init returns.
   */
  private void init()
  {
    LayoutInflater inflater = (LayoutInflater)this.mContext.getSystemService("layout_inflater");
    View contentView = inflater.inflate(R.layout.category_list_popup, null);
    contentView.setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_bg_pop));
    this.listView = ((ListView)contentView.findViewById(R.id.sort_listview));
    View headerView = inflater.inflate(R.layout.book_list_popup_header, this.listView, false);
    this.headerTitle = ((TextView)headerView.findViewById(R.id.title));
    this.headerDivider = headerView.findViewById(R.id.menu_line);
    this.headerDivider.setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
    this.headerTitle.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_sort_down));
    this.listView.addHeaderView(headerView);
    View footerView = inflater.inflate(R.layout.book_list_popup_footer, this.listView, false);
    this.addButtonLayout = ((LinearLayout)footerView.findViewById(R.id.new_sort_layout));
    this.titleText = ((TextView)footerView.findViewById(R.id.new_sort_button));
    this.editLayout = ((FrameLayout)footerView.findViewById(R.id.edit_sort_name_layout));
    this.nameEdit = ((EditText)footerView.findViewById(R.id.sort_name_edittext));
    this.confirmButton = ((FrameLayout)footerView.findViewById(R.id.sort_name_layout));
    this.clearIcon = ((ImageView)footerView.findViewById(R.id.sort_name_ok));
    // Pressed text uses theme_text_sort_up; every other state uses theme_text_sort_down.
    ColorStateList textColors = createTextColorList(this.mContext, this.mContext.getResources().getColor(R.color.theme_text_sort_down), this.mContext.getResources().getColor(R.color.theme_text_sort_up), this.mContext.getResources().getColor(R.color.theme_text_sort_down), this.mContext.getResources().getColor(R.color.theme_text_sort_down), this.mContext.getResources().getColor(R.color.theme_text_sort_down));
    this.titleText.setTextColor(textColors);
    this.nameEdit.setBackgroundResource(R.drawable.name_edit_bg);
    this.clearIcon.setBackgroundResource(R.drawable.edit_clear_icon);
    this.nameEdit.setTextColor(Color.parseColor("#434343"));
    this.nameEdit.setOnTouchListener(new EditFocusTouchListener(this));
    // This call replaces the earlier clearIcon background, so the pressed icon is the one shown.
    this.clearIcon.setBackgroundResource(R.drawable.edit_clear_icon_pressed);
    this.listView.addFooterView(footerView);
    // Must run before the adapter is built, since the adapter copies the list at construction.
    this.categoryItems = loadCategories();
    this.adapter = new CategoryAdapter(this, this.categoryItems);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    int dividerColor = this.mContext.getResources().getColor(R.color.theme_bg_pop_division_line);
    GradientDrawable divider = new GradientDrawable();
    // Dashes of 20 px with 10 px gaps.
    divider.setStroke(-1, dividerColor, 20.0F, 10.0F);
    divider.setShape(GradientDrawable.LINE);
    this.listView.setDivider(divider);
    this.listView.setDividerHeight(1);
    // dashed dividers need software rendering
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
      contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    this.confirmButton.setOnClickListener(new AddCategoryClickListener(this));
    this.addButtonLayout.setOnClickListener(new ShowEditClickListener2(this));
    // Full width, wrapping content height, and focusable so nameEdit can take keyboard input.
    this.popup = new CategoryPopup(this, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.popup.setAnimationStyle(R.style.PopupBottomAnimation);
    this.popup.setOutsideTouchable(true);
    this.popup.setBackgroundDrawable(new PaintDrawable(0));
    this.popup.setDismissListener(new KeyboardHideCallback(this));
    this.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
    // The popup shrinks above the keyboard instead of being covered by it.
    this.popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  /**
   * Uses the popup content view's window token, so popup must already be set by init.
   */
  final void hideKeyboard()
  {
    ((InputMethodManager)this.mContext.getSystemService("input_method")).hideSoftInputFromWindow(this.popup.getContentView().getWindowToken(), 0);
  }

  /**
   * Sets nameEdit's hint to the next "新建分类N" name. Only tags of "新建分类" followed by digits count;
   * substring(4) strips the four-character prefix, and a digit run too large for an int throws and
   * is skipped.
   */
  final void updateDefaultName()
  {
    ArrayList numbers = new ArrayList();
    for (int i = 0; i < this.categoryItems.size(); i++)
    {
      String tagName = ((CategoryItem)this.categoryItems.get(i)).tag.trim();
      if (tagName.matches("(新建分类)[0-9]+"))
      {
        try
        {
          numbers.add(Integer.valueOf(Integer.parseInt(tagName.substring(4, tagName.length()))));
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();
        }
      }
    }
    Collections.sort(numbers, new IntegerComparator(this));
    int m;
    // Worked values: 1,2,3 ends at 4; 1,3,4 stops at the first gap and gives 2; 2,3 gives 4,
    // because gaps below the smallest number are not filled. No matching tags gives 1.
    if (numbers.size() > 0)
    {
      // walk the sorted numbers while they are consecutive and take the next free one
      m = ((Integer)numbers.get(0)).intValue();
      for (int n = 0; n < numbers.size(); n++)
      {
        if (n + 1 >= numbers.size())
        {
          m++;
          break;
        }
        m = ((Integer)numbers.get(n + 1)).intValue() == m + 1 ? m + 1 : m;
      }
    }
    else
    {
      m = 1;
    }
    String str = "新建分类" + m;
    this.nameEdit.setHint(str);
  }

  /**
   * Pressed or selected states show the pressed item background; every other state shows the
   * selected icon, because a StateListDrawable takes the first match and the empty spec matches
   * everything. A new drawable is made per call, and CategoryAdapter calls this once per bound
   * row.
   */
  final StateListDrawable createCheckDrawable()
  {
    StateListDrawable drawable = new StateListDrawable();
    Drawable checkedIcon = this.mContext.getResources().getDrawable(R.drawable.order_selected_icon);
    Drawable pressedBackground = this.mContext.getResources().getDrawable(R.drawable.book_list_item_pressed);
    drawable.addState(new int[] { android.R.attr.state_pressed }, pressedBackground);
    drawable.addState(new int[] { android.R.attr.state_selected }, pressedBackground);
    drawable.addState(new int[0], checkedIcon);
    return drawable;
  }

  /**
   * y is the offset from the bottom edge. A null popup or anchor is ignored.
   */
  public void showAtBottom(View anchor, int y)
  {
    if ((this.popup != null) && (anchor != null))
      this.popup.showAtLocation(anchor, Gravity.BOTTOM, 0, y);
  }

  /**
   * Sorts the shelf sorts with RecentFirstComparator, largest indexName first, and wraps each name
   * in a fresh CategoryItem with editing off. Any exception, such as a non-numeric indexName
   * during the sort, is printed and the items gathered so far are returned, often none.
   */
  public ArrayList loadCategories()
  {
    ArrayList items = new ArrayList();
    BookDao bookDao = new BookDao();
    try
    {
      List groups = bookDao.getShelfSorts(this.mContext, UserPrefs.getUSER());
      Collections.sort(groups, new RecentFirstComparator(this));
      if (groups != null)
      {
        for (int i = 0; i < groups.size(); i++)
        {
          CategoryItem item = new CategoryItem(this);
          item.tag = ((BookGroup)groups.get(i)).name;
          items.add(item);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return items;
  }

  /**
   * Without a current book, returns the selected tag from UserPrefs, which may be null. With one,
   * re-reads the book from the DAO and returns its tag; a missing book or an exception gives
   * "未分类". CategoryAdapter calls this for each bound row, so each bind can query the DAO.
   */
  public String getCurrentCategory()
  {
    String str;
    if (this.currentBook == null)
    {
      str = UserPrefs.getCurSelTag();
    }
    else
    {
      str = "未分类";
      BookDao bookDao = new BookDao();
      try
      {
        BookListInfo book = bookDao.getBookByIdAndUser(this.mContext, this.currentBook.bookId, UserPrefs.getUSER());
        if (book != null)
          str = book.tag;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return str;
  }
}
