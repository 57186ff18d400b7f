/*
 * Dispatcher for the member shelf's message codes. Code 1 stores recommended books locally, and 78
 * refreshes after a deletion. Codes 42 and 72 hand the response to ShelfDataThread or
 * UpdateCheckThread, so parsing and storage run off this thread. Codes 998 and 999 swap the logo
 * image, and 1200 starts FetchRecommendThread. Those threads reach the shelf through this
 * handler's shelf field and post their UI work back via runOnUi. Unknown codes are ignored.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

class MemberShelfHandler extends Handler
{
    final MemberShelfView shelf;

    MemberShelfHandler(MemberShelfView memberShelfView)
    {
        super();
        this.shelf = memberShelfView;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Any exception not caught inside a case is printed and dropped here.
        try
        {
            switch (msg.what)
            {
            default:
                return;

            case 1:
                try
                {
                    // Only an arg1 of 1 is processed; any other value discards the response.
                    if ((msg.arg1 == 1))
                    {
                        JSONObject response = new JSONObject(msg.obj.toString());
                        int total = response.getInt("total");
                        // The toast reports the server's total, which need not equal the number of
                        // entries in the list.
                        if (total != 0) {
                            CustomToast.makeText(FormatUtils.stringSprintf(shelf.context.getResources().getString(R.string.str_recommend_book), total), Toast.LENGTH_LONG).show();
                        }
                        JSONArray jsonArray = response.getJSONArray("list");

                        // Each entry becomes a BookListInfo with fixed defaults. It is written
                        // through BookDao2 for the current user and also recorded in
                        // BookRecordManager.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jSONObject = jsonArray.getJSONObject(i);
                            String bookId = jSONObject.getString("bookId");
                            String bookName = jSONObject.getString("bookName");
                            BookListInfo bookListInfo = new BookListInfo();
                            bookListInfo.bookId = bookId;
                            bookListInfo.name = bookName;
                            bookListInfo.author = "";
                            bookListInfo.bookStatus = "推荐";
                            bookListInfo.state = 0;
                            bookListInfo.url = "save";
                            bookListInfo.date = 4068144000000L;
                            bookListInfo.rank = 0;
                            bookListInfo.description = "";
                            bookListInfo.icon = "";
                            bookListInfo.sortId=1;
                            bookListInfo.tag = "未分类";
                            // sortLetter comes from the first character of the pinyin form. A name
                            // whose pinyin starts with "zhang" gets "Z"; one starting with a digit
                            // or symbol gets "#". An empty pinyin form makes substring throw, and
                            // the catch below then ends the loop: later books are not stored and
                            // no refresh runs.
                            bookListInfo.extraInfoC = PinyinUtil.toPinyin(bookListInfo.name, 100);
                            String firstLetter = bookListInfo.extraInfoC.substring(0, 1).toUpperCase();
                            if (firstLetter.matches("[A-Z]")) {
                                bookListInfo.sortLetter = firstLetter.toUpperCase();
                            } else {
                                bookListInfo.sortLetter = "#";
                            }
                            new BookDao2().insertBook(ReadingJoyApp.app, UserPrefs.getUSER(), bookListInfo);
                            BookRecordManager.getInstance(shelf.context).insertRecord(bookListInfo);
                        }

                        // The shelf refreshes only when total is non-zero.
                        if (total != 0) {
                            shelf.runRefreshTask();
                            return;
                        }
                        return;
                    }
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }

            case 998:
                this.shelf.logoImage.setBackgroundResource(R.drawable.shelf_logo_loading);
                return;

            case 999:
                this.shelf.logoImage.setBackgroundResource(R.drawable.shelf_logo_failed);
                return;

            case 42:
                try
                {
                    // Both a success arg1 and a response body are required. ShelfDataThread then
                    // saves the notes and afterwards refreshes on the UI thread.
                    if ((msg.arg1 == 1) && (msg.obj != null))
                    {
                        new ShelfDataThread(this, msg.obj.toString()).start();
                        return;
                    }
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }


            case 72:
                try
                {
                    if (msg.obj != null)
                    {
                        String response = msg.obj.toString();
                        // The check time is recorded before parsing starts, so it is saved even if
                        // UpdateCheckThread later fails on the response.
                        ReadingJoyApp.sysInfo.putLong(MemberShelfView.lastUpdateKey, System.currentTimeMillis());
                        new UpdateCheckThread(this, response).start();
                    }
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }


            case 78:
                try
                {
                    // The refresh is started first, then the success toast is shown.
                    this.shelf.runRefreshTask();
                    CustomToast.makeTextFromRes(R.string.str_shelf_delete_success, Toast.LENGTH_SHORT).show();
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
                //end of case 78

            case 1200:
                // This case only starts the worker thread and does no network work itself.
                new FetchRecommendThread(this).start();
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
