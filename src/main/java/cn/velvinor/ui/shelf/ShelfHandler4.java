/*
 * Main-thread handler for shelf results, keyed by message.what. It turns recommended-book lists
 * into shelf entries stored in both the book database and the shelf manager. Other codes save a
 * recommend list or book comments, confirm deletion, swap the logo image, or start the recommend
 * thread. Comment saving is handed to ShelfRefreshThread, which posts the refresh back to the UI.
 * Any exception, such as malformed JSON, is caught and printed so it does not escape
 * handleMessage.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.user.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

class ShelfHandler4 extends Handler {

    final ComBinedBookShelfView view;

    ShelfHandler4(ComBinedBookShelfView icombinedbookshelfview) {
        super();
        view = icombinedbookshelfview;
    }

    public void handleMessage(Message message) {
        try {
            switch (message.what) {
            case 1:
                // arg1 == 1 marks success; obj then holds JSON with a total and a list of
                // bookId/bookName pairs.
                if (message.arg1 == 1) {
                    JSONObject jsonObj = new JSONObject(message.obj.toString());
                    int total = jsonObj.getInt("total");
                    // total only drives the toast and the final refresh; the list is inserted
                    // whatever total says.
                    if (total != 0)
                        CustomToast.makeText(FormatUtils.stringSprintf(view.context.getResources().getString(R.string.str_recommend_book), total), Toast.LENGTH_LONG).show();
                    JSONArray array = jsonObj.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject bookObj = array.getJSONObject(i);
                        String bookId = bookObj.getString("bookId");
                        String bookName = bookObj.getString("bookName");
                        // Each recommended book becomes a shelf entry with fixed placeholder
                        // fields, an epub path from BookManager, and the status and tag strings
                        // set below.
                        BookListInfo info = new BookListInfo();
                        info.bookId = bookId;
                        info.name = bookName;
                        info.author = "";
                        info.bookStatus = "\u63A8\u8350";
                        info.state = 0;
                        info.url = BookManager.getEpubPath(bookId);
                        info.date = 4068144000000L;
                        info.rank = 0;
                        info.description = "";
                        info.icon = "";
                        info.sortId = 1;
                        info.tag = "\u672A\u5206\u7C7B";
                        // The pinyin of the name decides the index letter: pinyin starting with a
                        // latin letter, such as "b...", files under "B", and anything else under
                        // "#".
                        info.extraInfoC = PinyinUtil.toPinyin(info.name, 100);
                        String firstLetter = info.extraInfoC.substring(0, 1).toUpperCase();
                        if (firstLetter.matches("[A-Z]"))
                            info.sortLetter = firstLetter.toUpperCase();
                        else
                            info.sortLetter = "#";
                        (new BookDao()).insertBook(ReadingJoyApp.app, UserPrefs.getUSER(), info);
                        BookShelfManager.getInstance(view.context).insertLimited(info);
                    }

                    if (total != 0)
                        view.refreshShelfAndEdit();
                }
                break;
            case 41:
                // On success the list is saved before the refresh; otherwise the shelf is
                // refreshed anyway. The member shelf, when one is open, is refreshed in both
                // cases.
                if (message.arg1 == 1 && message.obj != null) {
                    view.saveRecommendList(message.obj.toString());
                    view.refreshShelfAndEdit();
                } else {
                    view.refreshShelfAndEdit();
                }
                if (MemberShelfView.current != null)
                    MemberShelfView.current.refreshShelfFull();
                break;
            case 42:
                if (message.arg1 == 1 && message.obj != null) {
                    String messageBody = message.obj.toString();
                    (new ShelfRefreshThread(this, messageBody)).start();
                }
                break;
            case 78:
                view.refreshShelfAndEdit();
                CustomToast.makeTextFromRes(R.string.str_shelf_delete_success, Toast.LENGTH_SHORT).show();
                break;
            // Codes 998 and 999 switch the logo between its loading and failed images.
            case 998:
                view.bookImage.setBackgroundResource(R.drawable.shelf_logo_loading);
                break;
            case 999:
                view.bookImage.setBackgroundResource(R.drawable.shelf_logo_failed);
                break;
            case 1200:
                new RecommendThread(this).start();
                break;
            case 2:
                if (message.arg1 == 1 && message.obj != null)
                    ;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
