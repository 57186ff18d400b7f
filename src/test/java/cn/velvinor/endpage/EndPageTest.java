package cn.velvinor.endpage;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderTest;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.user.UserPrefs;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.velvinor.reader.book706741.R;
import com.velvinor.readeriyd.Annotation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndPageTest {

    static final String BOOK = "{\"book_name\":\"读完的书\",\"author_name\":\"甲\",\"book_id\":\"b0\",\"category_name\":\"小说\","
            + "\"book_summary\":\"s\",\"book_pic_url\":\"\",\"book_up_date\":\"\",\"copyright_id\":\"\",\"book_incipit\":\"\","
            + "\"comment_count\":\"0\",\"ticket_count\":0,\"book_is_finish\":\"1\",\"category_id\":\"c\"}";

    static String recommend(String id, String name, String finish) {
        return "{\"book_id\":\"" + id + "\",\"labid\":\"cm" + id + "\",\"firstChapter\":{\"labid\":\"cmc" + id
                + "\",\"cId\":\"c" + id + "\",\"order\":1},\"book_name\":\"" + name + "\",\"book_pic_url\":\"\","
                + "\"author_name\":\"乙\",\"category_name\":\"小说\",\"book_is_finish\":\"" + finish + "\","
                + "\"book_summary\":\"简介\",\"fee\":\"0\"}";
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        UserPrefs.setUser("u1");
        // The server's answer, delivered through the requester's own response handler.
        final String answer = "{\"book\":" + BOOK + ",\"recommendBooks\":[" + recommend("r1", "推荐书甲", "1") + ","
                + recommend("r2", "推荐书乙", "0") + "]}";
        ReflectionHelpers.setStaticField(HttpRequester.class, "httpClient", new AsyncHttpClient() {
            @Override
            public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
                if (url.contains("/jidi/bookInfo")) {
                    handler.sendSuccessMessage(200, null, answer.getBytes());
                }
                return null;
            }
        });
    }

    static File write(String name, String text) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "books/" + name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    @Test
    public void theEndOfAFinishedOrUnfinishedBookListsTheRecommendedBooks() throws Exception {
        for (String status : new String[] {BookTransformer.endMarker, BookTransformer.serializedMarker}) {
            File dir = new File(Environment.getExternalStorageDirectory(), "books/" + status.hashCode() + ".iyd");
            write(dir.getName() + "/.ok", "");
            write(dir.getName() + "/list.iyd2", "h\n书名\nh\nh\nh\nc1|第一章|true\n");
            write(dir.getName() + "/c1.iyd2", "第一章 结尾很短。");
            BookListInfo info = new BookListInfo();
            info.bookId = dir.getPath();
            info.bookStatus = status;
            new BookDao().insertBook(RuntimeEnvironment.getApplication(), UserPrefs.getUSER(), info);
            ReaderActivity a = ReaderTest.open(dir).get();
            a.getBookView().turnPageNext(false);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            ViewGroup list = (ViewGroup) a.findViewById(R.id.book_list);
            assertEquals(2, list.getChildCount());
            assertEquals("推荐书甲", ((TextView) list.getChildAt(0).findViewById(R.id.book_list_item_name)).getText().toString());
            assertEquals("推荐书乙", ((TextView) list.getChildAt(1).findViewById(R.id.book_list_item_name)).getText().toString());
            list.getChildAt(1).findViewById(R.id.book_list_item_action_button).performClick();
            ShadowLooper.idleMainLooper();
            Intent service = shadowOf(a).getNextStartedService();
            assertEquals(CMBookDownloadService.class.getName(), service.getComponent().getClassName());
            assertEquals("r2", service.getStringExtra("bookId"));
            assertEquals("cmr2", service.getStringExtra("cmBookId"));
            assertEquals("cr2", service.getStringExtra("chapterId"));
        }
    }

    @Test
    public void aBrokenUmdEndsInTheReadersFailureMessage() throws Exception {
        ReaderActivity a = ReaderTest.open(write("broken.umd", "这不是一本书")).get();
        for (int i = 0; i < 400 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(a.getString(R.string.reader_open_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deletingAllPdfBookmarksLeavesThePdfListEmpty() throws Exception {
        ReaderActivity a = ReaderTest.open(write("beside.txt", "第一章 开始\n一段文字。\n")).get();
        Annotation mark = a.getBookView().getCurrentAnnotation();
        mark.type = 100; // a bookmark in the book the reader has open, as addReaderBookmark saves it
        NoteManager.getInstance().insertBookmarkSafe(mark, true, false);
        MuPDFActivity.pdfPath = new File(Environment.getExternalStorageDirectory(), "books/a.pdf").getPath();
        Annotation page = new Annotation(MuPDFActivity.pdfPath, 0, "第一章", null, System.currentTimeMillis());
        page.type = 100; // a bookmark on page 3 of 10 of the PDF, as addPdfBookmark saves it
        page.startOffset = 2;
        page.timestamp = 10;
        NoteManager.getInstance().insertBookmarkSafe(page, true, false);
        // The PDF contents' bookmark page (reader flag 3); the PDF reader itself cannot run here.
        TocBookmarkPanel panel = new TocBookmarkPanel(a, null, new ReaderModeSource() {
            public int getReaderFlag() {
                return 3;
            }
        });
        panel.init();
        ListView list = (ListView) panel.getView().findViewById(R.id.tocbookmark_list);
        assertEquals(1, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        panel.deleteAllButton.performClick();
        assertEquals(0, list.getAdapter().getCount());
    }
}
