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

/**
 * Bottom popup listing the user's shelf categories. The footer row adds a category, and each row
 * can be renamed or deleted. It works on one book (currentBook), on a batch (selectedBooks), or on
 * neither.
 */
public class BookListPopup
{
  CategoryAdapter adapter;
  LinearLayout addButtonLayout;
  private FrameLayout confirmButton;
  private ImageView clearIcon;
  BookListInfo currentBook;
  FrameLayout editLayout;
  private View headerDivider;
  DismissablePopup popup;
  ArrayList selectedBooks;
  private TextView headerTitle;
  private TextView titleText;
  ArrayList categoryItems;
  EditText nameEdit;
  Context mContext;
  ListView listView;
  ConfirmDialog shelfHelper;

  /**
   * init() builds the views and loads categories before the book and selection are assigned. Rows
   * read currentBook only when bound, which happens after this.
   */
  public BookListPopup(Context paramContext, BookListInfo paramBookListInfo, ArrayList paramArrayList)
  {
    this.mContext = paramContext;
    init();
    this.currentBook = paramBookListInfo;
    this.selectedBooks = paramArrayList;
  }

  /**
   * With no book, the checked row follows the user's current selected tag.
   */
  public BookListPopup(Context paramContext)
  {
    this.mContext = paramContext;
    init();
  }

  /**
   * Colors do not follow parameter order. The 2nd argument goes with the first state set, the 4th
   * with the second, the 3rd with the third and the 5th with the fourth; the 1st is the empty-set
   * fallback. The first matching set wins, so the fallback must stay last.
   */
  final ColorStateList createTextColorList(Context paramContext, int defaultColor, int pressedColor, int focusedColor, int enabledColor, int windowFocusedColor)
  {
    return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_enabled }, { android.R.attr.state_focused }, { android.R.attr.state_window_focused }, new int[0] }, new int[] { pressedColor, enabledColor, focusedColor, windowFocusedColor, defaultColor });
  }

  /**
   * Renames a category. If the DAO takes the rename (does not return -1), a tag is currently
   * selected and the old name is non-null, every book in the old category is retagged and the
   * selection follows the rename.
   */
  final void renameCategory(String paramString1, String paramString2)
  {
    BookDao localBookDao = new BookDao();
    int i = localBookDao.renameShelfSort(this.mContext, paramString1, paramString2, UserPrefs.getUSER());
    if ((i != -1) && (UserPrefs.getCurSelTag() != null) && (paramString1 != null))
    {
      ArrayList localArrayList = BookShelfUtils.queryBooksByCategory(paramString1);
      for (int j = 0; (localArrayList != null) && (j < localArrayList.size()); j++)
      {
        BookListInfo localBookListInfo2 = (BookListInfo)localArrayList.get(j);
        // A null id becomes "" so the DAO and shelf manager never receive null.
        localBookListInfo2.bookId = (localBookListInfo2.bookId == null ? "" : localBookListInfo2.bookId);
        localBookDao.updateBookTag(this.mContext, paramString2, localBookListInfo2.bookId, UserPrefs.getUSER());
        BookShelfManager.getInstance(this.mContext).addBookById(localBookListInfo2.bookId);
      }
      if ((UserPrefs.getCurSelTag() != null) && (paramString1 != null))
      {
        // Keeps the user's selection on the category under its new name.
        if (UserPrefs.getCurSelTag().contentEquals(paramString1))
          UserPrefs.setCurSelTag(paramString2);
        if (i != -1)
          CustomToast.makeTextFromRes(R.string.str_shelf_modifiy_classify, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * A null book shows a toast and writes nothing. Books whose origin is "本机" are only retagged
   * locally; all others are also synced. origin must be non-null.
   */
  final void addBookToCategory(String paramString, BookListInfo paramBookListInfo)
  {
    BookDao localBookDao = new BookDao();
    if (paramBookListInfo == null)
    {
      CustomToast.makeTextFromRes(R.string.str_shelf_sort_book_null, 1000).show();
      return;
    }
    paramBookListInfo.bookId = (paramBookListInfo.bookId == null ? "" : paramBookListInfo.bookId);
    localBookDao.updateBookTag(this.mContext, paramString, paramBookListInfo.bookId, UserPrefs.getUSER());
    BookShelfManager.getInstance(this.mContext).addBookById(paramBookListInfo.bookId);
    if (!paramBookListInfo.bookStatus.equals("本机"))
      localBookDao.moveBookToSort(this.mContext, paramString, paramBookListInfo, UserPrefs.getUSER());
    CustomToast.makeText(String.format(this.mContext.getResources().getString(R.string.str_shelf_sort_book_move_prompt), new Object[] { paramString }), 1000).show();
  }

  /**
   * Null, empty and the built-in category names are rejected as names for user categories.
   */
  final boolean isReservedCategory(String paramString)
  {
    return (paramString == null) || (paramString.contentEquals("")) || (paramString.contentEquals("未分类")) || (paramString.contentEquals("全部")) || (paramString.contentEquals("网络上传")) || (paramString.contentEquals("更多")) || (paramString.contentEquals("最近阅读"));
  }

  /**
   * Exact, case-sensitive match against stored group names. Null or empty input, and any DAO
   * exception, count as "not found".
   */
  final boolean categoryExists(String paramString)
  {
    boolean bool;
    if ((paramString != null) && (!paramString.contentEquals("")))
    {
      try
      {
        List localList = new BookDao().getShelfSorts(ReadingJoyApp.app, UserPrefs.getUSER());
        if (localList != null)
        {
          for (int i = 0; i < localList.size(); i++)
          {
            BookGroup localBookGroup = (BookGroup)localList.get(i);
            if ((localBookGroup != null) && (paramString.contentEquals(localBookGroup.name)))
              return true;
          }
        }
        bool = false;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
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
   * Does nothing on a null or empty selection. The list is the one passed to the constructor, and
   * it is cleared in place after the move.
   */
  final void moveSelectedBooks(String paramString)
  {
    BookDao localBookDao = new BookDao();
    ArrayList localArrayList = this.selectedBooks;
    if ((localArrayList != null) && (localArrayList.size() != 0))
    {
      for (int i = 0; i < localArrayList.size(); i++)
      {
        BookListInfo localBookListInfo = (BookListInfo)localArrayList.get(i);
        localBookListInfo.bookId = (localBookListInfo.bookId == null ? "" : localBookListInfo.bookId);
        String[] arrayOfString = { paramString, localBookListInfo.bookId, UserPrefs.getUSER() };
        localBookDao.updateBookTag(ReadingJoyApp.app, paramString, localBookListInfo.bookId, UserPrefs.getUSER());
        if (!localBookListInfo.bookStatus.equals("本机"))
          localBookDao.moveBookToSort(ReadingJoyApp.app, paramString, localBookListInfo, UserPrefs.getUSER());
        BookShelfManager.getInstance(this.mContext).addBookById(localBookListInfo.bookId);
      }
      localArrayList.clear();
      CustomToast.makeText(String.format(this.mContext.getResources().getString(R.string.str_shelf_sort_book_move_prompt), new Object[] { paramString }), 1000).show();
    }
  }

  /**
   * Removes the category with sync, then moves its books to "未分类". If it was the selected tag, the
   * selection falls back to "最近阅读".
   */
  final void deleteCategory(String paramString)
  {
    BookDao localBookDao = new BookDao();
    localBookDao.removeShelfSort(this.mContext, paramString, UserPrefs.getUSER());
    if (paramString != null)
    {
      ArrayList localArrayList = BookShelfUtils.queryBooksByCategory(paramString);
      for (int i = 0; (localArrayList != null) && (i < localArrayList.size()); i++)
      {
        BookListInfo localBookListInfo2 = (BookListInfo)localArrayList.get(i);
        localBookListInfo2.bookId = (localBookListInfo2.bookId == null ? "" : localBookListInfo2.bookId);
        localBookDao.updateBookTag(this.mContext, "未分类", localBookListInfo2.bookId, UserPrefs.getUSER());
        BookShelfManager.getInstance(this.mContext).addBookById(localBookListInfo2.bookId);
      }
      if ((paramString != null) && (UserPrefs.getCurSelTag() != null))
      {
        if (paramString.contentEquals(UserPrefs.getCurSelTag()))
          UserPrefs.setCurSelTag("最近阅读");
        CustomToast.makeText("已经删除" + paramString, 1000).show();
      }
    }
  }

  final boolean addCategory(String paramString)
  {
    return new BookDao().addShelfSort(this.mContext, paramString, 0, true);
  }

  private void init()
  {
    LayoutInflater localLayoutInflater = (LayoutInflater)this.mContext.getSystemService("layout_inflater");
    View localView1 = localLayoutInflater.inflate(R.layout.category_list_popup, null);
    localView1.setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_bg_pop));
    this.listView = ((ListView)localView1.findViewById(R.id.sort_listview));
    View localView2 = localLayoutInflater.inflate(R.layout.book_list_popup_header, this.listView, false);
    this.headerTitle = ((TextView)localView2.findViewById(R.id.title));
    this.headerDivider = localView2.findViewById(R.id.menu_line);
    this.headerDivider.setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
    this.headerTitle.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_sort_down));
    // Header and footer are added before setAdapter, which older ListView versions require.
    this.listView.addHeaderView(localView2);
    View localView3 = localLayoutInflater.inflate(R.layout.book_list_popup_footer, this.listView, false);
    this.addButtonLayout = ((LinearLayout)localView3.findViewById(R.id.new_sort_layout));
    this.titleText = ((TextView)localView3.findViewById(R.id.new_sort_button));
    this.editLayout = ((FrameLayout)localView3.findViewById(R.id.edit_sort_name_layout));
    this.nameEdit = ((EditText)localView3.findViewById(R.id.sort_name_edittext));
    this.confirmButton = ((FrameLayout)localView3.findViewById(R.id.sort_name_layout));
    this.clearIcon = ((ImageView)localView3.findViewById(R.id.sort_name_ok));
    ColorStateList localColorStateList = createTextColorList(this.mContext, this.mContext.getResources().getColor(R.color.theme_text_sort_down), this.mContext.getResources().getColor(R.color.theme_text_sort_up), this.mContext.getResources().getColor(R.color.theme_text_sort_down), this.mContext.getResources().getColor(R.color.theme_text_sort_down), this.mContext.getResources().getColor(R.color.theme_text_sort_down));
    this.titleText.setTextColor(localColorStateList);
    this.nameEdit.setBackgroundResource(R.drawable.name_edit_bg);
    this.clearIcon.setBackgroundResource(R.drawable.edit_clear_icon);
    this.nameEdit.setTextColor(Color.parseColor("#434343"));
    this.nameEdit.setOnTouchListener(new EditFocusTouchListener(this));
    this.clearIcon.setBackgroundResource(R.drawable.edit_clear_icon_pressed);
    this.listView.addFooterView(localView3);
    this.categoryItems = loadCategories();
    this.adapter = new CategoryAdapter(this, this.categoryItems);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    int dividerColor = this.mContext.getResources().getColor(R.color.theme_bg_pop_division_line);
    GradientDrawable localGradientDrawable = new GradientDrawable();
    // Dashes are 20 px long with 10 px gaps; the 1 px divider height gives the line room to draw.
    localGradientDrawable.setStroke(-1, dividerColor, 20.0F, 10.0F);
    localGradientDrawable.setShape(GradientDrawable.LINE);
    this.listView.setDivider(localGradientDrawable);
    this.listView.setDividerHeight(1);
    // dashed dividers need software rendering
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
      localView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    this.confirmButton.setOnClickListener(new AddCategoryClickListener(this));
    this.addButtonLayout.setOnClickListener(new ShowEditClickListener2(this));
    // Full width, wrap-content height, focusable, so the name fields can receive keyboard input.
    this.popup = new CategoryPopup(this, localView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.popup.setAnimationStyle(R.style.PopupBottomAnimation);
    this.popup.setOutsideTouchable(true);
    // The popup needs a background drawable for outside touches to dismiss it.
    this.popup.setBackgroundDrawable(new PaintDrawable(0));
    this.popup.setDismissListener(new KeyboardHideCallback(this));
    this.popup.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
    // The popup shrinks above the keyboard instead of being covered by it.
    this.popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  /**
   * Uses the popup's window token, so this only has an effect while the popup is attached.
   */
  final void hideKeyboard()
  {
    ((InputMethodManager)this.mContext.getSystemService("input_method")).hideSoftInputFromWindow(this.popup.getContentView().getWindowToken(), 0);
  }

  /**
   * Suggests the next free "新建分类N" as the hint. The walk starts at the smallest number and stops
   * at the first gap: [1,2,3] gives 4, [1,3] gives 2 and [2,3] gives 4.
   */
  final void updateDefaultName()
  {
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < this.categoryItems.size(); i++)
    {
      // substring(4) drops the four-character prefix "新建分类" and leaves the digits.
      String tagName = ((CategoryItem)this.categoryItems.get(i)).tag.trim();
      if (tagName.matches("(新建分类)[0-9]+"))
      {
        try
        {
          localArrayList.add(Integer.valueOf(Integer.parseInt(tagName.substring(4, tagName.length()))));
        }
        catch (NumberFormatException localNumberFormatException)
        {
          localNumberFormatException.printStackTrace();
        }
      }
    }
    Collections.sort(localArrayList, new IntegerComparator(this));
    int m;
    if (localArrayList.size() > 0)
    {
      // walk the sorted numbers while they are consecutive and take the next free one
      m = ((Integer)localArrayList.get(0)).intValue();
      for (int n = 0; n < localArrayList.size(); n++)
      {
        if (n + 1 >= localArrayList.size())
        {
          m++;
          break;
        }
        m = ((Integer)localArrayList.get(n + 1)).intValue() == m + 1 ? m + 1 : m;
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
   * Pressed and selected share one drawable. The empty state set is added last because the first
   * match wins.
   */
  final StateListDrawable createCheckDrawable()
  {
    StateListDrawable localStateListDrawable = new StateListDrawable();
    Drawable localDrawable1 = this.mContext.getResources().getDrawable(R.drawable.order_selected_icon);
    Drawable localDrawable2 = this.mContext.getResources().getDrawable(R.drawable.book_list_item_pressed);
    localStateListDrawable.addState(new int[] { android.R.attr.state_pressed }, localDrawable2);
    localStateListDrawable.addState(new int[] { android.R.attr.state_selected }, localDrawable2);
    localStateListDrawable.addState(new int[0], localDrawable1);
    return localStateListDrawable;
  }

  /**
   * y is the offset from the bottom edge. A null popup or anchor is ignored.
   */
  public void showAtBottom(View paramView, int y)
  {
    if ((this.popup != null) && (paramView != null))
      this.popup.showAtLocation(paramView, Gravity.BOTTOM, 0, y);
  }

  /**
   * Categories with a larger indexName come first. Any exception, including a bad indexName during
   * sorting, leaves whatever was collected, which is usually an empty list.
   */
  public ArrayList loadCategories()
  {
    ArrayList localArrayList = new ArrayList();
    BookDao localBookDao = new BookDao();
    try
    {
      List localList = localBookDao.getShelfSorts(this.mContext, UserPrefs.getUSER());
      Collections.sort(localList, new RecentFirstComparator(this));
      if (localList != null)
      {
        for (int i = 0; i < localList.size(); i++)
        {
          CategoryItem localCategoryItem = new CategoryItem(this);
          localCategoryItem.tag = ((BookGroup)localList.get(i)).name;
          localArrayList.add(localCategoryItem);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localArrayList;
  }

  /**
   * The adapter calls this for every bound row. With no book it returns the selected tag, which
   * may be null. Otherwise it returns the book's stored tag, or "未分类" if the lookup finds nothing
   * or fails.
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
      BookDao localBookDao = new BookDao();
      try
      {
        BookListInfo localBookListInfo = localBookDao.getBookByIdAndUser(this.mContext, this.currentBook.bookId, UserPrefs.getUSER());
        if (localBookListInfo != null)
          str = localBookListInfo.tag;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return str;
  }
}
