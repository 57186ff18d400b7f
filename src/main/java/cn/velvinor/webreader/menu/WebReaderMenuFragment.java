/*
 * Reader menu page with a header of back, bookmark and recharge controls above a five-column grid
 * of actions. It builds the grid items from string and drawable arrays according to day or night
 * mode and hands them to MenuAdapter. Taps are routed through the listener classes, which call
 * back into the package-private members here. The workMode argument, 1 or otherwise, picks the
 * note store, book lookup and contents page that are used. The open methods replace the current
 * page with a sub-page under a tag that the sub-pages' touch listeners check.
 */
package cn.velvinor.webreader.menu;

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
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.comment.CommentWriteFragment;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互联网电子书菜单页
 */
public class WebReaderMenuFragment extends BaseFragment {

    /**
     * Shared colors, also used by BrightnessFragment and the day/night switch.
     */
    public static final int grayColor = Color.parseColor("#757c8d");
    public static final int whiteColor = Color.parseColor("#ffffff");
    public static final int themeBackgroundColor = Color.parseColor("#424542");
    public static final int themeDarkColor = Color.parseColor("#101819");

    MenuAdapter adapter;
    private GridView gridView;
    private Button backButton;

    private ImageView bookmarkIcon;
    private TextView rechargeText;
    WebReaderActivity readerActivity;
    /**
     * Per-position flags read by MenuAdapter, which refreshItems sets all to true. The array is
     * passed by reference, so the adapter sees every change.
     */
    boolean[] itemChecked = new boolean[10];
    private String[] itemTitles;
    private Integer[] itemImages;
    private ColorStateList[] itemTextColors;
    /**
     * The single list the adapter holds; refreshItems clears and refills it rather than replacing
     * it.
     */
    private List itemList = new ArrayList();
    /**
     * Set from the "work_dir" argument, default 0. A value of 1 selects the NoteManager3, BookDao2
     * and member contents paths.
     */
    int workMode = 0;

    /**
     * Indexed by menu position, in the same order as the menu titles and MenuItemClickListener's
     * switch. The night sets differ from the day sets only at position 6 of the checked icons.
     */
    final int[] dayIconsChecked = {
            // 目录
            R.drawable.reader_iphone_menu_list_2,
            // 勘误
            R.drawable.reader_iphone_menu_err_2,
            // 分享
            R.drawable.readercontent2_share_normal,
            // 版面
            R.drawable.reader_iphone_menu_pageframe_2,
            // 跳转
            R.drawable.reader_iphone_menu_jump_2,
            // 亮度
            R.drawable.reader_iphone_menu_light_2,
            // 夜间
            R.drawable.reader_iphone_menu_night_2,
            // 字体
            R.drawable.reader_iphone_menu_font_2,
            // 更多
            R.drawable.reader_iphone_menu_more_2
    };

    final int[] dayIconsUnchecked = {
            // 目录
            R.drawable.reader_iphone_menu_list_1,
            // 勘误
            R.drawable.reader_iphone_menu_err_1,
            // 分享
            R.drawable.readercontent2_share_nomal3,
            // 版面
            R.drawable.reader_iphone_menu_pageframe_1,
            // 跳转
            R.drawable.reader_iphone_menu_jump_1,
            // 亮度
            R.drawable.reader_iphone_menu_light_1,
            // 夜间
            R.drawable.reader_iphone_menu_night_1,
            // 字体
            R.drawable.reader_iphone_menu_font_1,
            // 更多
            R.drawable.reader_iphone_menu_more_1
    };

    final int[] nightIconsChecked = {
            // 目录
            R.drawable.reader_iphone_menu_list_2,
            // 勘误
            R.drawable.reader_iphone_menu_err_2,
            // 分享
            R.drawable.readercontent2_share_normal,
            // 版面
            R.drawable.reader_iphone_menu_pageframe_2,
            // 跳转
            R.drawable.reader_iphone_menu_jump_2,
            // 亮度
            R.drawable.reader_iphone_menu_light_2,
            // 夜间
            R.drawable.reader_iphone_menu_day,
            // 字体
            R.drawable.reader_iphone_menu_font_2,
            // 更多
            R.drawable.reader_iphone_menu_more_2
    };

    final int[] nightIconsUnchecked = {
            // 目录
            R.drawable.reader_iphone_menu_list_1,
            // 勘误
            R.drawable.reader_iphone_menu_err_1,
            // 分享
            R.drawable.readercontent2_share_nomal3,
            // 版面
            R.drawable.reader_iphone_menu_pageframe_1,
            // 跳转
            R.drawable.reader_iphone_menu_jump_1,
            // 亮度
            R.drawable.reader_iphone_menu_light_1,
            // 夜间
            R.drawable.reader_iphone_menu_night_1,
            // 字体
            R.drawable.reader_iphone_menu_font_1,
            // 更多
            R.drawable.reader_iphone_menu_more_1
    };

    private void initGrid(View view) {
        gridView = (GridView) view.findViewById(R.id.menu_grid);
        // Uses five columns with no spacing; MenuAdapter sets each cell's height.
        gridView.setNumColumns(5);
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        // Titles come from a resource array, and refreshItems indexes the icon arrays by the same
        // positions, so the title array must not hold more entries than the icon arrays do.
        itemTitles = view.getResources().getStringArray(R.array.menu_strings);

        // Runs before the adapter exists, so the list is already filled when the adapter is
        // created.
        refreshItems();

        adapter = new MenuAdapter(view.getContext(), itemList);
        adapter.setCheckedItems(itemChecked);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new MenuItemClickListener(this));
    }

    // 书签
    private void updateBookmarkIcon() {
        // Shows the filled icon when the current page already has a bookmark in the store picked
        // by workMode. This is the same test BookmarkClickListener uses to choose between delete
        // and add.
        final int bookmarkRes = (workMode == 1 ? NoteManager3.getInstance().hasBookmarkRecord(
                readerActivity.readerView.getCurrentChapter())
                : NoteStore.getInstance().hasSameNote(
                        readerActivity.readerView.getCurrentChapter())) ? R.drawable.reader_bookmark_annex
                : R.drawable.reader_bookmark;
        bookmarkIcon.setImageResource(bookmarkRes);
    }

    final void refreshItems() {
        updateBookmarkIcon();
        resetChecked();
        boolean isNight = WebReaderActivity.getDayNightMode() == 1;
        final int[] menuIconsChecked;
        final int[] menuIconsUnchecked;
        if (isNight) {
            menuIconsChecked = nightIconsChecked;
            menuIconsUnchecked = nightIconsUnchecked;
            // Position 6 is labeled with the mode it switches to: the day-mode label while night
            // is on, and the night-mode label otherwise. This needs the fragment attached, since
            // it reads resources through getActivity.
            itemTitles[6] = getActivity().getResources().getString(
                    R.string.day_mode);
        } else {
            menuIconsChecked = dayIconsChecked;
            menuIconsUnchecked = dayIconsUnchecked;
            itemTitles[6] = getActivity().getResources().getString(
                    R.string.night_mode);
        }

        // Every item gets white text; MenuAdapter overrides this only for unchecked items.
        final ColorStateList menuTextColor = ColorStateList.valueOf(whiteColor);
        itemList.clear();
        itemImages = new Integer[menuIconsChecked.length];
        itemTextColors = new ColorStateList[menuIconsChecked.length];

        for (int i = 0; i < menuIconsChecked.length; i++) {
            // resetChecked has just set every flag, so the checked icon is the one used here.
            itemImages[i] = itemChecked[i] ? menuIconsChecked[i] : menuIconsUnchecked[i];
            itemTextColors[i] = menuTextColor;
        }
        // Builds one Map per title with the keys MenuAdapter reads.
        for (int i = 0; i < itemTitles.length; i++) {
            Map map = new HashMap();
            map.put("ItemImage", itemImages[i]);
            map.put("ItemText", itemTitles[i]);
            map.put("ItemTextColor", itemTextColors[i]);
            itemList.add(map);
        }
    }

    /**
     * Marks every item as checked, and runs at the start of each rebuild.
     */
    private void resetChecked() {
        WebReaderActivity.getDayNightMode();
        for (int i = 0; i < itemChecked.length; i++) {
            itemChecked[i] = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a WebReaderActivity host, no view is created and none of the fields below are
        // set.
        if (getActivity() instanceof WebReaderActivity) {
            readerActivity = (WebReaderActivity) getActivity();
        } else {
            return null;
        }
        if (getArguments() != null) {
            workMode = getArguments().getInt("work_dir", 0);
        }
        final View menuView = getActivity().getLayoutInflater().inflate(R.layout.reader_menu, null);
        rechargeText = (TextView) menuView.findViewById(R.id.tv_recharge);
        rechargeText.setText(getResources().getString(R.string.recharge));
        // Hidden, so its click listener only takes effect if the view is shown.
        rechargeText.setVisibility(View.GONE);
        rechargeText.setOnClickListener(new RechargeClickListener(this));

        backButton = (Button) menuView.findViewById(R.id.header_back);
        backButton.setOnClickListener(new CloseClickListener(this));

        bookmarkIcon = (ImageView) menuView.findViewById(R.id.header_bookmark);
        bookmarkIcon.setOnClickListener(new BookmarkClickListener(this));

        // Runs after readerActivity, workMode and bookmarkIcon are set, because refreshItems
        // updates the bookmark icon from them.
        initGrid(menuView);

        menuView.setOnTouchListener(new MenuTouchListener(this));
        return menuView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens FontSettingsDialog under the "ReaderError" tag with currReader set to 1.
     */
    final void openErrorFragment() {
        Bundle args = new Bundle();
        args.putInt("currReader", 1);
        hostActivity.replaceFragment(FontSettingsDialog.class, "ReaderError", true, args);
    }

    final void shareBook() {
        final Bundle args;
        final String bookId = readerActivity.currentBook.getBookId();
        // Ids containing a slash cannot be shared, so only a toast is shown.
        if (bookId.contains("/")) {
            CustomToast.makeText("此书暂时无法跟帖", Toast.LENGTH_SHORT).show();
        } else {
            final BookListInfo book;
            if (workMode == 1) {
                book = new BookDao2().getNormalBook(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
            } else {
                book = new BookDao().getSortedBookById(ReadingJoyApp.app, bookId,
                        UserPrefs.getUSER());
            }

            // If no book is found, the tap does nothing.
            if (book != null) {
                args = new Bundle();
                // Arguments for the comment composer; the spread link is built from the book id.
                args.putString("icon", book.icon);
                args.putString("id", book.bookId);
                args.putString("spreadUrl", "http://www.reader.example/ibookstore/share-Book-Info?bookid=" + book.bookId);
                args.putString("bookName", book.name);
                args.putString("from", "shelf");
                args.putString("subject", "book");
                args.putStringArray("refreshUrls", new String[0]);
                hostActivity.replaceFragment(CommentWriteFragment.class,
                        CommentWriteFragment.class.getName(), true, args);
            }
        }
    }

    final void openLayoutFragment() {
        hostActivity.replaceFragment(ReadingStyleFragment.class, "ReaderLayout",
                true, null);
    }

    final void openJumpFragment() {
        hostActivity.replaceFragment(ReaderProgressFragment.class, "ReaderJump", true,
                null);
    }

    /**
     * Its tag is the one BrightnessTouchListener checks before closing.
     */
    final void openLightFragment() {
        hostActivity.replaceFragment(BrightnessFragment.class, "fragment_reader_light", true, null);
    }

    final void openFontFragment() {
        final Bundle args = new Bundle();
        args.putInt("type", 0);
        hostActivity.replaceFragment(ReaderFontMenu.class, "fragment_reader_font", true, args);
    }

    final void openMoreFragment() {
        hostActivity.replaceFragment(ReaderSettingsMenu.class, "ReaderMore", true, null);
    }
}
