package cn.velvinor.iyd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.endpage.EndPageFragment2;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.user.UserPrefs;

import com.velvinor.reader.book706741.Finger;
import com.velvinor.reader.book706741.R;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.format.TextElement;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    static File writeBook(String name, byte[] bytes) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
        return f;
    }

    static String text(int lines) {
        StringBuilder sb = new StringBuilder("第一章 开始\n");
        for (int j = 0; j < lines; j++) sb.append("这是一段用于测试分页的文字，第").append(j).append("行。\n");
        return sb.toString();
    }

    /** Builds the intent the way the shelf's BookActionListener does, and waits for the book. */
    public static ActivityController<ReaderActivity> open(File book) throws Exception {
        return open(intent(book));
    }

    static ActivityController<ReaderActivity> open(Intent intent) throws Exception {
        ActivityController<ReaderActivity> c = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(); // lays the view out, which starts the open thread
        for (int i = 0; i < 400 && BookView.drawState != 0; i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return c;
    }

    static Intent intent(File book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("bookname", "demo");
        bundle.putString("origin", "interior");
        bundle.putInt("work_dir", 0);
        bundle.putString("bookId", "local1");
        intent.putExtras(bundle);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(book.getAbsolutePath()));
        return intent;
    }

    /** Runs the screen for a second, drawing a frame each 50 ms as a device does. */
    static void frames(Activity a) {
        Bitmap b = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            a.getWindow().getDecorView().draw(new Canvas(b));
        }
    }

    static void tap(BookView v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void opensTxtPaginatesTurnsAndResumesWhereLeft() throws Exception {
        File book = writeBook("demo.txt", text(200).getBytes("GBK"));
        ActivityController<ReaderActivity> c = open(book);
        BookView v = c.get().getBookView();
        long[] first = v.getPageRange();
        assertEquals(0, first[0]);
        assertTrue(first[1] > 100 && first[1] < book.length());
        v.turnPageNext(false);
        frames(c.get());
        long[] second = v.getPageRange();
        assertEquals(first[1], second[0]);
        assertTrue(v.getPercent() > 0);
        c.pause().stop().destroy(); // closing the book saves the position

        BookView again = open(book).get().getBookView();
        assertEquals(second[0], again.getPageRange()[0]);
    }

    @Test
    public void centreTapOpensMenuWhoseBookmarkButtonTogglesAndCatalogLists() throws Exception {
        ReaderActivity a = open(writeBook("menu.txt", text(200).getBytes("GBK"))).get();
        BookView v = a.getBookView();
        tap(v, v.width / 2, v.height / 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(a.findFragmentByTag("TxtReaderMenu"));
        a.findViewById(R.id.bookmark_button).performClick();
        assertEquals(a.getString(R.string.added_bookmark), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.bookmark_button).performClick();
        assertEquals(a.getString(R.string.removed_bookmark), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.bookmark_button).performClick();
        GridView grid = (GridView) a.findViewById(R.id.reader_menu_grid);
        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(a.findFragmentByTag("fragment_toc")); // the catalog lists the bookmark
        assertEquals(1, ((ListView) a.findViewById(R.id.tocbookmark_list)).getAdapter().getCount());
    }

    /** Opens the reader's menu and its contents by finger; returns the contents list. */
    static ListView openContents(ReaderActivity a) {
        Finger.tap(a, a.getBookView());
        Finger.tap(a, ((GridView) a.findViewById(R.id.reader_menu_grid)).getChildAt(0));
        return (ListView) a.findViewById(R.id.ListView01);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void aFingerOnAContentsRowTurnsToThatChapter() throws Exception {
        Robolectric.buildActivity(MainTab.class, new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup();
        String s = text(100) + "第二章 出征\n" + text(100).substring(7);
        ReaderActivity a = open(writeBook("toc.txt", s.getBytes("GBK"))).get();
        BookView v = a.getBookView();
        ListView list = openContents(a);
        Finger.tap(a, list.getChildAt(list.getChildCount() - 1));
        frames(a);
        assertEquals(s.substring(0, s.indexOf("第二章")).getBytes("GBK").length, v.getPageRange()[0]);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void aFingerOnAMemberBooksContentsRowTurnsToThatChapter() throws Exception {
        Robolectric.buildActivity(MainTab.class, new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup();
        String s = text(100) + "第二章 出征\n" + text(100).substring(7);
        Intent member = intent(writeBook("member.txt", s.getBytes("GBK")));
        member.putExtra("work_dir", 1); // as the member shelf's MemberBookOpener opens a book
        ReaderActivity a = open(member).get();
        ListView list = openContents(a); // the member contents, with its bookmark page
        Finger.tap(a, list.getChildAt(list.getChildCount() - 1));
        frames(a);
        assertEquals(s.substring(0, s.indexOf("第二章")).getBytes("GBK").length, a.getBookView().getPageRange()[0]);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void theContentsOfABookWithBareNewlinesShowEachChapterTitleWhole() throws Exception {
        Robolectric.buildActivity(MainTab.class, new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup();
        String s = text(100) + "第二章 出征\n" + text(100).substring(7);
        ReaderActivity a = open(writeBook("titles.txt", s.getBytes("GBK"))).get();
        ListView list = openContents(a);
        for (int i = 0; i < 200 && list.getAdapter().getCount() - list.getHeaderViewsCount() < 2; i++) { // the catalogue's chapters are read from the file on a worker thread
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        int first = list.getHeaderViewsCount();
        assertEquals(2, list.getAdapter().getCount() - first);
        assertEquals("第一章 开始", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.text)).getText().toString());
        assertEquals("第二章 出征", ((TextView) list.getAdapter().getView(first + 1, null, list).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void theMenuGridsFontLabelOpensTheFontPanel() throws Exception {
        ReaderActivity a = open(writeBook("font.txt", text(50).getBytes("GBK"))).get();
        BookView v = a.getBookView();
        tap(v, v.width / 2, v.height / 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        GridView grid = (GridView) a.findViewById(R.id.reader_menu_grid);
        assertEquals("字体", ((java.util.Map) grid.getAdapter().getItem(7)).get("ItemText"));
        grid.performItemClick(null, 7, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(a.findFragmentByTag("TxtReaderFont"));
    }

    @Test
    public void searchingATxtBookListsEachHitAndTappingOneOpensItsPage() throws Exception {
        String s = text(100) + "第二章 出征\n关羽提青龙偃月刀。\n" + text(100).replace("第一章", "第三章") + "青龙偃月又现。\n";
        ReaderActivity a = open(writeBook("search.txt", s.getBytes("GBK"))).get();
        BookView v = a.getBookView();
        tap(v, v.width / 2, v.height / 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.share_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((android.widget.EditText) a.findViewById(R.id.search_input)).setText("青龙偃月");
        a.findViewById(R.id.search_btn).performClick();
        ListView list = (ListView) a.findViewById(R.id.search_result_list);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
        long hit = s.substring(0, s.lastIndexOf("青龙偃月")).getBytes("GBK").length;
        list.performItemClick(null, 1, 1);
        frames(a);
        long[] page = v.getPageRange();
        assertTrue(page[0] <= hit && hit < page[1]);
    }

    /** Long-presses below a line of the first chapter and drags along it; returns that chapter's elements. */
    static List underline(ReaderActivity a) {
        BookView v = a.getBookView();
        List els = v.chapters[1].getElements();
        TextElement e = (TextElement) els.get(30);
        float x = e.x + 1, y = e.y + e.height * 1.5f; // an underline is drawn by touching below the line
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // held: a long press
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + 50 * i, MotionEvent.ACTION_MOVE, x + 20 * i, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x + 100, y, 0));
        frames(a);
        return els;
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void aMemberBooksNoteDialogDeletesTheEntryItsButtonSaysItDeletes() throws Exception {
        Robolectric.buildActivity(MainTab.class, new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup();
        ReaderPrefs.setNoteStyleMode(1);
        Intent member = intent(writeBook("membernote.txt", text(200).getBytes("GBK")));
        member.putExtra("work_dir", 1);
        ReaderActivity a = open(member).get();
        underline(a);
        openContents(a);
        Finger.tap(a, ((ViewGroup) a.findViewById(R.id.bottomMenu)).getChildAt(4)); // the notes tab
        ListView list = (ListView) a.findViewById(R.id.note_listview);
        assertEquals(1, list.getAdapter().getCount());
        Finger.press(a, list.getChildAt(0));
        Dialog d = ShadowDialog.getLatestDialog();
        assertNull(button(d.getWindow().getDecorView(), a.getString(R.string.share_note)));
        Finger.tap(d, button(d.getWindow().getDecorView(), a.getString(R.string.str_reader_delete_excerpt)));
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The visible button of the tree that reads the text, or null. */
    static View button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void longPressAndDragUnderlinesTextAsANoteInTheSavedStyle() throws Exception {
        ReaderPrefs.setNoteStyleMode(1); // as the menu's underline button saves it
        ReaderActivity a = open(writeBook("note.txt", text(200).getBytes("GBK"))).get();
        BookView v = a.getBookView();
        List els = underline(a);
        Cursor notes = NoteManager.getInstance().queryByType(v.getCurrentAnnotation(), 1, false);
        assertEquals(1, notes.getCount());
        notes.close();
        assertTrue(((TextElement) els.get(31)).underlined);
        tap(v, v.width / 2, v.height / 2); // the page taps as before: menu, catalogue, notes tab
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((GridView) a.findViewById(R.id.reader_menu_grid)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewPager) a.findViewById(R.id.mainMiddle)).setCurrentItem(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ((ListView) a.findViewById(R.id.cn_book_notes_list)).getAdapter().getCount());
    }

    @Test
    public void turningPastEitherEndTellsTheReaderAndStays() throws Exception {
        ReaderActivity a = open(writeBook("short.txt", text(3).getBytes("GBK"))).get();
        BookView v = a.getBookView();
        v.turnPagePrevious(false);
        frames(a);
        assertEquals(a.getString(R.string.reader_no_prev_chapter), ShadowToast.getTextOfLatestToast());
        v.turnPageNext(false);
        frames(a);
        assertEquals(a.getString(R.string.reader_buy_chapter), ShadowToast.getTextOfLatestToast());
        assertEquals(0, v.getPageRange()[0]);
    }

    @Test
    public void theSavedPageTurnModeIsTheOneTheOpenedBookUses() throws Exception {
        ReaderPrefs.setAnimMode(0); // as the menu's page-mode button saves it
        BookView v = open(writeBook("mode.txt", text(50).getBytes("GBK"))).get().getBookView();
        assertEquals("InstantAnimation", ReflectionHelpers.getField(v, "pageAnimator").getClass().getSimpleName());
    }

    @Test
    public void aMissingBookToastsAndClosesTheReader() throws Exception {
        ReaderActivity a = open(new File(Environment.getExternalStorageDirectory(), "books/gone.txt")).get();
        assertEquals(a.getString(R.string.reader_open_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineTheEndOfAFinishedDownloadedBookShowsTheEndPage() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "books/b1.iyd");
        dir.mkdirs();
        new File(dir, ".ok").createNewFile();
        writeBook("b1.iyd/list.iyd2", "h\n书名\nh\nh\nh\nc1|第一章|true\n".getBytes("UTF-8"));
        writeBook("b1.iyd/c1.iyd2", "第一章 结尾很短。".getBytes("UTF-8"));
        BookListInfo info = new BookListInfo();
        info.bookId = dir.getPath();
        info.bookStatus = BookTransformer.endMarker;
        new BookDao().insertBook(RuntimeEnvironment.getApplication(), UserPrefs.getUSER(), info);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReaderActivity a = open(dir).get();
        a.getBookView().turnPageNext(false);
        frames(a);
        assertNotNull(a.findFragmentByTag(EndPageFragment2.class.getName()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.net_error_layout2).getVisibility());
    }

    @Test
    public void turningBackFromTheLastPageShowsThePageJustBeforeIt() throws Exception {
        ReaderActivity a = open(writeBook("end.txt", text(200).getBytes("GBK"))).get();
        BookView v = a.getBookView();
        v.jumpToPercent(100); // as the progress slider dropped at its end does
        frames(a);
        long[] last = v.getPageRange();
        v.turnPagePrevious(false);
        frames(a);
        assertEquals(last[0], v.getPageRange()[1]);
    }

    @Test
    public void anEpubWhoseChapterEndsInAStrayBracketOpensAndShowsItsText() throws Exception {
        Robolectric.buildActivity(MainTab.class, new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
        String[][] files = {
            {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"b.opf\"/></rootfiles></container>"},
            {"b.opf", "<package><manifest><item href=\"toc.ncx\"/></manifest></package>"},
            {"toc.ncx", "<ncx><docTitle><text>书</text></docTitle><docAuthor><text>某</text></docAuthor><navMap><navPoint>"
                    + "<navLabel><text>第一章</text></navLabel><content src=\"c1.html\"/></navPoint></navMap></ncx>"},
            {"c1.html", "<html><body><p>大江东去，浪淘尽。</p></body></html>\n<"}};
        for (String[] f : files) {
            zip.putNextEntry(new java.util.zip.ZipEntry(f[0]));
            zip.write(f[1].getBytes("UTF-8"));
        }
        zip.close();
        BookView v = open(writeBook("stray.epub", bytes.toByteArray())).get().getBookView();
        assertNotNull(v.chapters[1]);
        assertTrue(v.chapters[1].toString().contains("大江东去"));
    }

    /** The report text packed in an error archive, or "" when there is none. */
    static String reportIn(String archive) {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(archive))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals("info.txt")) return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Test
    public void anErrorReportUploadsTheArchiveHoldingThatReport() throws Exception {
        ReaderActivity a = open(writeBook("report.txt", text(50).getBytes("GBK"))).get();
        final String[] sent = new String[1];
        Object manager = ReflectionHelpers.getStaticField(DownloadManager.class, "instance");
        // the upload manager reads the archive at the moment it is asked to send it
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", new DownloadManager(a) {
            @Override
            public void uploadFiles(int type, Map files, String url, Map params, TaskCallback callback) {
                sent[0] = reportIn((String) files.get("upload"));
            }
        });
        try {
            new File("/sdcard/BookHome2/.erroInfo/Erro_Info.zip").delete(); // no archive of an earlier report
            BookView v = a.getBookView();
            tap(v, v.width / 2, v.height / 2);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ((GridView) a.findViewById(R.id.reader_menu_grid)).performItemClick(null, 1, 1); // 报错
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Finger.tap(a, ((ListView) a.findViewById(R.id.listview)).getChildAt(4)); // 其他错误: a typed report
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ((android.widget.EditText) a.findViewById(R.id.edit)).setText("第三段重复");
            Finger.tap(a, a.findViewById(R.id.submit));
            for (int i = 0; i < 200 && sent[0] == null; i++) { // the report is packed on a worker thread
                Thread.sleep(50);
            }
            assertTrue(sent[0], sent[0].contains("第三段重复"));
        } finally {
            ReflectionHelpers.setStaticField(DownloadManager.class, "instance", manager);
        }
    }

    static void le(java.io.ByteArrayOutputStream o, int v, int bytes) {
        for (int i = 0; i < bytes; i++) o.write(v >> (8 * i));
    }

    /** A one-chapter UMD text book: '#' sections of little-endian fields, then a '$' block of zipped UTF-16LE text. */
    static byte[] umd(String chapter, String text) throws Exception {
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        le(o, 0xde9a9b89, 4);
        o.write('#'); le(o, 1, 2); le(o, 0, 2); o.write(1); le(o, 0, 2); // a text book
        o.write('#'); le(o, 0x83, 2); le(o, 0, 11); le(o, 9 + 4, 4); le(o, 0, 4); // its chapter starts at 0
        byte[] name = chapter.getBytes("UTF-16LE");
        o.write('#'); le(o, 0x84, 2); le(o, 0, 11); le(o, 9 + 1 + name.length, 4); o.write(name.length); o.write(name);
        java.util.zip.Deflater zip = new java.util.zip.Deflater();
        zip.setInput(text.getBytes("UTF-16LE"));
        zip.finish();
        byte[] block = new byte[4096];
        int length = zip.deflate(block);
        o.write('$'); le(o, 0, 4); le(o, 9 + length, 4); o.write(block, 0, length);
        return o.toByteArray();
    }

    static long blockedIn(String method) {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().getState() == Thread.State.BLOCKED
                && java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals(method))).count();
    }

    @Test
    public void aUmdBookWhoseConversionEndsBeforeTheOpenerWaitsForItStillOpens() throws Exception {
        Robolectric.buildActivity(MainTab.class, new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup();
        File book = writeBook("fast.umd", umd("第一章", "第一章 开始\n大江东去，浪淘尽。\n"));
        ActivityController<ReaderActivity> c = Robolectric.buildActivity(ReaderActivity.class, intent(book)).setup();
        BookView v = c.get().getBookView();
        synchronized (v.pageEngine) { // the opener and the conversion's callback both wait here, the callback last
            ShadowLooper.idleMainLooper(); // lays the view out, which starts the open thread
            for (int i = 0; i < 200 && (blockedIn("seekTo") == 0 || blockedIn("onComplete") == 0); i++) {
                Thread.sleep(50);
            }
        }
        for (int i = 0; i < 200 && BookView.drawState != 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, BookView.drawState);
        assertTrue(v.chapters[1].toString().startsWith("第一章"));
    }
}
