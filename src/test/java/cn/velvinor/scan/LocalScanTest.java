package cn.velvinor.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import com.velvinor.reader.book706741.R;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalScanTest {
    File dir;
    MainTab tab;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        write("三国.txt", "第一章 hello");
        write("b.pdf", "%PDF-1.4");
        write("notes.doc", "x");
        tab = Robolectric.buildActivity(MainTab.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup().get();
        idle();
    }

    void write(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    LocalScanFragment open() throws Exception {
        Bundle b = new Bundle();
        b.putString("filter", ".pdf,.txt,.epub,.umd");
        b.putString("pathRoot", dir.getPath());
        b.putString("search", "true");
        tab.replaceFragment(LocalScanFragment.class, "file_selector", true, b);
        idle();
        return (LocalScanFragment) tab.getSupportFragmentManager().findFragmentByTag("file_selector");
    }

    @Test
    public void checkedFileOfScannedFolderIsImportedOntoTheShelf() throws Exception {
        LocalScanFragment f = open();
        ListView list = f.fileList;
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        int row = -1;
        for (int i = 0; i < f.fileAdapter.getCount(); i++)
            if ("三国.txt".equals(f.fileAdapter.getItemMap(i).get("cxy_text"))) row = i;
        new FileCheckClickListener(f.fileAdapter, row).onClick(null);
        assertTrue(f.addButton.isEnabled());
        f.addButton.performClick();
        idle();
        List<BookListInfo> books = new BookDao().getAllBooks(tab, UserPrefs.getUSER());
        assertEquals(1, books.size());
        assertEquals("三国.txt", books.get(0).name);
        assertEquals("S", books.get(0).sortLetter);
    }

    @Test
    public void aFolderOfMoreThan1024BooksListsEveryOne() throws Exception {
        for (int i = 0; i < 1100; i++)
            write("book" + i + ".txt", "x");
        LocalScanFragment f = open();
        ListView list = f.fileList;
        assertEquals(1102, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    int row(LocalScanFragment f, String name) {
        for (int i = 0; i < f.fileAdapter.getCount(); i++)
            if (name.equals(f.fileAdapter.getItemMap(i).get("cxy_text"))) return i;
        return -1;
    }

    View rowView(LocalScanFragment f, String name) {
        return f.fileAdapter.getView(row(f, name), null, f.fileList).findViewById(R.id.bookItemFrameLayout);
    }

    @Test
    public void tappingAFileImportsItOnceAndAgainOnlyToastsThatItIsOnTheShelf() throws Exception {
        LocalScanFragment f = open();
        rowView(f, "b.pdf").performClick();
        rowView(f, "b.pdf").performClick();
        assertEquals(1, new BookDao().getAllBooks(tab, UserPrefs.getUSER()).size());
        assertEquals(tab.getString(0x7f0701d4), ShadowToast.getTextOfLatestToast());
        new FileCheckClickListener(f.fileAdapter, row(f, "b.pdf")).onClick(null);
        f.addButton.performClick();
        idle();
        assertEquals(1, new BookDao().getAllBooks(tab, UserPrefs.getUSER()).size());
        assertEquals(tab.getString(2131165648), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAFolderListsItAndRemembersItAsTheLastPath() throws Exception {
        new File(dir, "sub").mkdir();
        write("sub/c.epub", "x");
        LocalScanFragment f = open();
        rowView(f, "sub").performClick();
        idle();
        assertEquals(1, f.fileAdapter.getCount());
        assertEquals("c.epub", f.fileAdapter.getItemMap(0).get("cxy_text"));
        assertEquals(new File(dir, "sub").getPath(),
                ReadingJoyApp.sysInfo.getString("bookcity_" + UserPrefs.getUSER() + "lastpath", null));
    }

    @Test
    public void theLastSelectedFileTypeCannotBeSwitchedOff() throws Exception {
        LocalScanFragment f = open();
        View header = f.fileList.getAdapter().getView(0, null, f.fileList);
        header.findViewById(R.id.txt_layout).performClick();
        header.findViewById(R.id.epub_layout).performClick();
        assertEquals(false, f.searchTxt);
        assertEquals(true, f.searchEpub);
        assertEquals(tab.getString(2131165647), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanListsIndexedBooksOfTheChosenTypesOutsideHiddenFolders() throws Exception {
        new File(dir, ".hidden").mkdir();
        write(".hidden/h.txt", "x");
        Robolectric.setupContentProvider(FakeMediaIndex.class, "media");
        for (String name : new String[] {"三国.txt", "b.pdf", "notes.doc", ".hidden/h.txt", "gone.txt"})
            FakeMediaIndex.add(new File(dir, name).getPath());
        LocalScanFragment f = open();
        f.fileList.getAdapter().getView(0, null, f.fileList).findViewById(R.id.scanning_ok_layout).performClick();
        idle();
        assertEquals(1, f.resultAdapter.getCount());
        assertEquals(new File(dir, "三国.txt").getPath(), f.resultAdapter.getFileInfo(0).filePath);
    }

    @Test
    public void scanWithoutIndexedBooksSaysSo() throws Exception {
        Robolectric.setupContentProvider(FakeMediaIndex.class, "media");
        LocalScanFragment f = open();
        f.fileList.getAdapter().getView(0, null, f.fileList).findViewById(R.id.scanning_ok_layout).performClick();
        idle();
        assertEquals(tab.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importAllAfterAScanTakesEveryBookFileUnderTheEbookFolder() throws Exception {
        Robolectric.setupContentProvider(FakeMediaIndex.class, "media");
        FakeMediaIndex.add(new File(dir, "三国.txt").getPath());
        LocalScanFragment f = open();
        assertFalse(f.importAllButton.isEnabled());
        f.fileList.getAdapter().getView(0, null, f.fileList).findViewById(R.id.scanning_ok_layout).performClick();
        idle();
        assertTrue(f.importAllButton.isEnabled());
        new File(f.ebookDir, "sub").mkdirs();
        for (String name : new String[] {"x.txt", "sub/y.umd", "z.doc"})
            new FileOutputStream(new File(f.ebookDir, name)).close();
        f.importAllButton.performClick();
        idle();
        List<BookListInfo> books = new BookDao().getAllBooks(tab, UserPrefs.getUSER());
        assertEquals(2, books.size());
    }

    String texts(View v) {
        if (!(v instanceof ViewGroup)) return v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        String all = "";
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all += texts(((ViewGroup) v).getChildAt(i));
        return all;
    }

    @Test
    public void scanScreenAndSettingsTabsSayWhatTheirControlsDo() throws Exception {
        open();
        assertEquals("输入书名搜索", ((TextView) tab.findViewById(R.id.cxy_Editsearch)).getHint().toString());
        assertEquals("开始扫描", ((TextView) tab.findViewById(R.id.scanning_ok)).getText().toString());
        assertEquals("导入书籍", ((TextView) tab.findViewById(R.id.btnImport_text)).getText().toString());
        assertEquals("全部导入", ((TextView) tab.findViewById(R.id.order_text)).getText().toString());
        SoftWareSetting settings = Robolectric.buildActivity(SoftWareSetting.class,
                new Intent(tab, SoftWareSetting.class).putExtra("default_tab", 0)).setup().get();
        assertEquals("账户设置|书架设置|", texts(settings.findViewById(R.id.softwaresetting_tabcontainer)));
    }
}
