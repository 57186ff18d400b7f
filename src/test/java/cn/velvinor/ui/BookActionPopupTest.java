package cn.velvinor.ui;

import android.content.Intent;
import android.os.Environment;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserPrefs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookActionPopupTest {

    /**
     * An imported book under the default tag. Only date differs between the books used here.
     */
    static BookListInfo book(String id, long date) {
        BookListInfo b = new BookListInfo();
        b.bookId = id;
        b.name = id + ".txt";
        b.url = "/sdcard/" + b.name;
        b.date = date;
        b.tag = "未分类";
        b.bookStatus = "import";
        return b;
    }

    @Test
    public void topMovesTheBookAheadOfNewerOnes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        final MainTab tab = Robolectric.buildActivity(MainTab.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTab.class)).setup().get();
        BookDao dao = new BookDao();
        BookListInfo older = book("1", 1000);
        dao.insertBooks(tab, UserPrefs.getUSER(), Arrays.asList(older, book("2", 2000)));
        // setupActions is emptied and the anchor is the window's decor view, so the popup needs no
        // shelf around it.
        new BookActionPopup(older, tab, null) {
            public void setupActions() {
            }

            public android.view.View getAnchorView() {
                return tab.getWindow().getDecorView();
            }
        }.onMenuAction(2);
        // Reading through a string accepts date whatever its numeric type.
        long olderNow = Long.parseLong("" + dao.getBookByIdAndUser(tab, "1", UserPrefs.getUSER()).date);
        long newer = Long.parseLong("" + dao.getBookByIdAndUser(tab, "2", UserPrefs.getUSER()).date);
        assertTrue(olderNow > newer);
    }
}
