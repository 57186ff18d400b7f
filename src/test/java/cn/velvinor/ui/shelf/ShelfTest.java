package cn.velvinor.ui.shelf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.reader.book706741.Finger;
import com.velvinor.reader.book706741.R;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    MainTab tab;
    BookDao dao = new BookDao();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The settings store outlives each test: start every test on the modern (grid) shelf.
        CloudSyncManager.getInstanceFromApp().getSettingsSync().saveShelfStyle(ShelfStyle.MODERN);
        tab = Robolectric.buildActivity(MainTab.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup().get();
        idle();
    }

    void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    BookListInfo book(String id, String name, long date) {
        BookListInfo b = new BookListInfo();
        b.bookId = id;
        b.name = name;
        b.url = "/sdcard/" + name;
        b.date = date;
        b.extraInfoC = name;
        b.sortLetter = name.substring(0, 1).toUpperCase();
        b.tag = "未分类";
        b.sortId = 1;
        b.bookStatus = "import";
        b.rank = 1;
        return b;
    }

    @Test
    public void booksInTheDatabaseAreListedOnTheShelfNewestFirst() throws Exception {
        List<BookListInfo> books = Arrays.asList(book("1", "alpha.txt", 1000), book("2", "beta.txt", 2000));
        dao.insertBooks(tab, UserPrefs.getUSER(), books);
        BookShelfManager.getInstance(tab).saveItems(books);
        ShelfUtils.notifyShelfRefresh(tab, true);
        idle();
        NewGridViewShelf grid = ComBinedBookShelfView.current2.gridShelf2;
        assertNotNull(grid);
        assertTrue(at(grid, "2") >= 0);
        assertTrue(at(grid, "2") < at(grid, "1"));
        String total = null;
        for (Object o : grid.gridItems)
            if ("0".equals(((Map) o).get("tag"))) total = (String) ((Map) o).get("subTitle");
        assertEquals("(2本)", total);
    }

    @Test
    public void eachTileIsTitledForWhatItOpensAndTheAllTileListsEveryBook() throws Exception {
        dao.insertBooks(tab, UserPrefs.getUSER(), Arrays.asList(book("1", "alpha.txt", 1000), book("2", "beta.txt", 2000)));
        ShelfUtils.notifyShelfRefresh(tab, true);
        idle();
        NewGridViewShelf grid = ComBinedBookShelfView.current2.gridShelf2;
        Map<String, String> titles = new TreeMap<String, String>();
        for (Object o : grid.gridItems) titles.put((String) ((Map) o).get("tag"), (String) ((Map) o).get("title"));
        assertEquals("{0=全部书籍, 1=会员书籍, 2=活动书籍, 3=本地导入, 4=我的上传, 5=网盘书籍, 6=自定义, 8=扫码书籍}", titles.toString());
        ((ShelfGridView) grid.findViewById(R.id.shelf_grid)).performItemClick(null, 3, 0);
        idle();
        ShelfFragment all = (ShelfFragment) tab.findFragmentByTag("shelfjumpfragment");
        assertEquals(2, all.gridShelf.books.size());
    }

    /** Opens the shelf grid's tile of the given tag as a tap would. */
    void tapTile(String tag) throws Exception {
        NewGridViewShelf grid = ComBinedBookShelfView.current2.gridShelf2;
        for (int i = 0; i < grid.gridItems.size(); i++)
            if (tag.equals(((Map) grid.gridItems.get(i)).get("tag")))
                ((ShelfGridView) grid.findViewById(R.id.shelf_grid)).performItemClick(grid, i, 0);
        idle();
    }

    /** A book whose (empty) file is on the card, stored in the database. */
    BookListInfo bookWithFile(String id, String name, long date) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        new FileOutputStream(file).close();
        BookListInfo b = book(id, name, date);
        b.url = file.getPath();
        dao.insertBook(tab, UserPrefs.getUSER(), b);
        return b;
    }

    /** A finger tap, then the shelf's loading threads finish. */
    void touch(View v) throws Exception {
        Finger.tap(tab, v);
        idle();
    }

    @Test
    public void aFingerOnAFirstRowBookOfACategoryPageOpensIt() throws Exception {
        BookListInfo b = bookWithFile("1", "alpha.txt", 1000);
        ShelfUtils.notifyShelfRefresh(tab, true);
        idle();
        java.util.ArrayList<View> tabs = new java.util.ArrayList<View>();
        tab.getWindow().getDecorView().findViewsWithText(tabs, "书架", View.FIND_VIEWS_WITH_TEXT);
        for (View v : tabs)
            if ("书架".equals(((TextView) v).getText().toString())) touch(v);
        touch(((ViewGroup) ComBinedBookShelfView.current2.gridShelf2.findViewById(R.id.shelf_grid)).getChildAt(3));
        ListView list = (ListView) tab.findFragmentByTag("shelfjumpfragment").getView().findViewById(R.id.content_view);
        touch(((ViewGroup) list.getChildAt(0)).getChildAt(0));
        assertEquals(cn.velvinor.iyd.ReaderActivity.class.getName(),
                Shadows.shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    View latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void categoriesAreListedRenamedAndDeletedInThePopupAndEditModeDeleteDropsBooksFromTheList() throws Exception {
        dao.insertBooks(tab, UserPrefs.getUSER(), Arrays.asList(book("1", "alpha.txt", 1000), book("2", "beta.txt", 2000), book("3", "gamma.txt", 3000)));
        tapTile("6");
        View popup = latestPopup();
        for (String name : new String[] {"科幻", "历史"}) {
            ((android.widget.EditText) popup.findViewById(R.id.sort_name_edittext)).setText(name);
            popup.findViewById(R.id.sort_name_layout).performClick();
        }
        idle();
        ListView list = (ListView) popup.findViewById(R.id.sort_listview);
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertTrue(ComBinedBookShelfView.current2.gridShelf2.gridItems.toString().contains("title=科幻"));
        dao.updateBookTag(tab, "科幻", "1", UserPrefs.getUSER());
        View row = list.getAdapter().getView(2, null, list);
        ((android.widget.EditText) row.findViewById(R.id.sortNameEdittext)).setText("");
        row.findViewById(R.id.operateDoneButton).performClick();
        assertEquals("科幻", tagOf("1"));
        row.findViewById(R.id.operateDelButton).performClick();
        latestPopup().findViewById(R.id.confirmdialog_confirm).performClick();
        assertEquals("未分类", tagOf("1"));

        tapTile("3");
        ShelfFragment local = (ShelfFragment) tab.findFragmentByTag("shelfjumpfragment");
        ComBinedBookShelfView.current2.setEditMode(true);
        local.setEditMode(true);
        local.selectAllButton.performClick();
        assertEquals(3, local.gridShelf.getGridAdapter().getSelectedItems().size());
        local.getView().findViewById(R.id.deleteButton).performClick();
        local.deleteDialog.getPopupWindow().getContentView().findViewById(R.id.confirmdialog_confirm).performClick();
        idle();
        assertEquals(1, local.gridShelf.books.size());
    }

    @Test
    public void aLocalBookReadAndClosedShowsOnTheLastReadShelf() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "epsilon.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("第一章\n正文".getBytes("UTF-8"));
        out.close();
        BookListInfo b = book("5", "epsilon.txt", 5000);
        b.url = file.getPath();
        b.bookStatus = "本机";
        b.rank = 0;
        dao.insertBooks(tab, UserPrefs.getUSER(), Arrays.asList(b));
        BookShelfManager.getInstance(tab).saveItems(Arrays.asList(b));
        tapTile("3");
        CombinedGridViewShelf local = ((ShelfFragment) tab.findFragmentByTag("shelfjumpfragment")).gridShelf;
        local.openBook(1);
        Robolectric.buildActivity(cn.velvinor.iyd.ReaderActivity.class, Shadows.shadowOf(tab).getNextStartedActivity())
                .setup().pause().stop().destroy();
        idle();
        String ids = "";
        for (Object o : ShelfUtils.getShelfPreviewBooks(tab)) ids += ((BookListInfo) o).bookId + ",";
        assertTrue(ids, ids.contains("5,"));

        View menu = new cn.velvinor.ui.BookActionPopup((BookListInfo) local.books.get(1), tab, null) {
            public void setupActions() {
            }

            public View getAnchorView() {
                return tab.getWindow().getDecorView();
            }
        }.getPopup().getContentView();
        ((android.widget.EditText) menu.findViewById(R.id.book_title_edit_remark)).setText("zeta");
        menu.findViewById(R.id.book_title_edit_confirm_but).performClick();
        idle();
        assertEquals("zeta", ((BookListInfo) local.books.get(1)).name);
    }

    /** Position of a book on the shelf grid; the shelf's recent-books store is a singleton that outlives each test. */
    int at(NewGridViewShelf grid, String id) {
        for (int i = 0; i < grid.shelfItems.size(); i++)
            if (id.equals(((BookListInfo) grid.shelfItems.get(i)).bookId)) return i;
        return -1;
    }

    String tagOf(String id) {
        return dao.getBookByIdAndUser(tab, id, UserPrefs.getUSER()).tag;
    }

    @Test
    public void categoriesAreCreatedOnlyUnderFreeNamesAndCarryTheirBooksOnRenameAndDelete() throws Exception {
        dao.insertBook(tab, UserPrefs.getUSER(), book("1", "alpha.txt", 1000));
        CategoryEditor editor = new CategoryEditor(tab);
        View confirm = editor.listView.findViewById(R.id.sort_name_layout);
        for (String name : new String[] {"科幻", "未分类", "科幻"}) {
            editor.nameInput.setText(name);
            confirm.performClick();
        }
        assertEquals(1, editor.loadCategories().size());
        assertEquals("科幻", ((CategoryItem) editor.loadCategories().get(0)).tag);

        dao.updateBookTag(tab, "科幻", "1", UserPrefs.getUSER());
        UserPrefs.setCurSelTag("科幻");
        editor.renameCategory("科幻", "奇幻");
        assertEquals("奇幻", tagOf("1"));
        assertEquals("奇幻", UserPrefs.getCurSelTag());

        editor.deleteCategory("奇幻");
        assertEquals("未分类", tagOf("1"));
        assertEquals("最近阅读", UserPrefs.getCurSelTag());
        assertEquals(0, editor.loadCategories().size());
    }

    @Test
    public void aNewCategoryNameTypedWithATrailingSpaceStillCountsForTheNextSuggestedName() throws Exception {
        CategoryEditor editor = new CategoryEditor(tab);
        editor.nameInput.setText("新建分类1 ");
        editor.listView.findViewById(R.id.sort_name_layout).performClick();
        editor.newCategoryButton.performClick();
        assertEquals("新建分类2", editor.nameInput.getHint().toString());
    }

    @Test
    public void selectedBookIsDeletedFromShelfAndDatabaseButItsFileIsKept() throws Exception {
        BookListInfo b = bookWithFile("3", "gamma.txt", 3000);
        File file = new File(b.url);
        BookShelfManager.getInstance(tab).saveItems(Arrays.asList(b));
        ShelfUtils.notifyShelfRefresh(tab, true);
        idle();
        ComBinedBookShelfView shelf = ComBinedBookShelfView.current2;
        shelf.setEditMode(true);
        new ShelfSelectionListener(shelf.gridShelf2).onItemClick(null, at(shelf.gridShelf2, "3"), 0);
        shelf.getView().findViewById(R.id.btn_shelf_delete).performClick();
        shelf.deleteDialog.getPopupWindow().getContentView().findViewById(R.id.confirmdialog_confirm).performClick();
        idle();
        assertEquals(null, dao.getBookByIdAndUser(tab, "3", UserPrefs.getUSER()));
        assertEquals(-1, at(shelf.gridShelf2, "3"));
        assertTrue(file.exists());
    }

    @Test
    public void selectedBookIsMovedIntoTheCategoryTappedInTheMovePopup() throws Exception {
        BookListInfo b = book("4", "delta.txt", 4000);
        dao.insertBook(tab, UserPrefs.getUSER(), b);
        BookShelfManager.getInstance(tab).saveItems(Arrays.asList(b));
        dao.addShelfSort(tab, "历史", 0, true);
        ShelfUtils.notifyShelfRefresh(tab, true);
        idle();
        ComBinedBookShelfView shelf = ComBinedBookShelfView.current2;
        shelf.setEditMode(true);
        new ShelfSelectionListener(shelf.gridShelf2).onItemClick(null, at(shelf.gridShelf2, "4"), 0);
        shelf.getView().findViewById(R.id.btn_shelf_cancel).performClick();
        ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.sort_listview);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        idle();
        assertEquals("历史", tagOf("4"));
        assertEquals(false, shelf.editMode);
    }

    @Test
    public void choosingTheSocialStyleInSettingsSwapsTheShelfForItsList() throws Exception {
        ComBinedBookShelfView shelf = ComBinedBookShelfView.current2;
        SoftWareSetting settings = Robolectric.buildActivity(SoftWareSetting.class,
                new Intent(tab, SoftWareSetting.class).putExtra("default_tab", 1)).setup().get();
        settings.findViewById(R.id.softwaresetting_shelf_socialmode_btn).performClick();
        idle();
        ViewGroup box = (ViewGroup) shelf.getShelfContainer();
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) instanceof NewListViewShelf);
        settings.findViewById(R.id.softwaresetting_shelf_modernmode_btn).performClick();
        idle();
        assertTrue(box.getChildAt(0) instanceof NewGridViewShelf);
    }

    @Test
    public void theLocalImportPageListsOnlyTheSignedInUsersBooks() throws Exception {
        dao.insertBook(tab, UserPrefs.getUSER(), book("1", "alpha.txt", 1000));
        dao.insertBook(tab, UserPrefs.getUSER() + "other", book("2", "beta.txt", 2000));
        tapTile("3");
        String ids = "";
        for (Object o : ((ShelfFragment) tab.findFragmentByTag("shelfjumpfragment")).gridShelf.books)
            ids += ((BookListInfo) o).bookId + ",";
        assertEquals("iydimport,1,", ids);
    }

    /** Runs the main looper until the condition holds, up to 20 s. */
    void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void aCategoryPageShowsItsLoadingDialogOnlyUntilItsBooksAreListedInBothShelfStyles() throws Exception {
        dao.insertBook(tab, UserPrefs.getUSER(), book("1", "alpha.txt", 1000));
        tapTile("3");
        final ShelfFragment grid = (ShelfFragment) tab.findFragmentByTag("shelfjumpfragment");
        await(() -> grid.gridShelf.books.size() > 1);
        assertTrue(ShadowDialog.getShownDialogs().contains(grid.gridShelf.loadingDialog));
        assertEquals(false, grid.gridShelf.loadingDialog.isShowing());

        Robolectric.buildActivity(SoftWareSetting.class, new Intent(tab, SoftWareSetting.class).putExtra("default_tab", 1))
                .setup().get().findViewById(R.id.softwaresetting_shelf_socialmode_btn).performClick();
        idle();
        NewListViewShelf shelf = ComBinedBookShelfView.current2.listShelf2;
        for (int i = 0; i < shelf.gridData.size(); i++)
            if ("3".equals(((Map) shelf.gridData.get(i)).get("tag")))
                ((ShelfGridView) shelf.findViewById(R.id.list_grid)).performItemClick(null, i, 0);
        idle();
        final ShelfFragment list = (ShelfFragment) tab.findFragmentByTag("shelfjumpfragment");
        await(() -> list.listShelf.books.size() > 0);
        assertTrue(ShadowDialog.getShownDialogs().contains(list.listShelf.loadingDialog));
        assertEquals(false, list.listShelf.loadingDialog.isShowing());
    }

    @Test
    public void checkingTheLastUncheckedRecentBookInEditModeTurnsSelectAllIntoCancelSelectAll() throws Exception {
        BookListInfo b = book("4", "delta.txt", 4000);
        dao.insertBook(tab, UserPrefs.getUSER(), b);
        BookShelfManager.getInstance(tab).saveItems(Arrays.asList(b));
        CloudSyncManager.getInstanceFromApp().getSettingsSync().saveShelfStyle(ShelfStyle.SOCIAL);
        BookShelfView shelf = new BookShelfView(tab, null);
        shelf.init();
        final ListView list = (ListView) shelf.getView().findViewById(R.id.shelf_listview);
        await(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        shelf.setEditMode(true);
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
            list.performItemClick(null, i, 0);
        assertEquals("取消全选", shelf.selectAllButton.getText().toString());
    }
}
