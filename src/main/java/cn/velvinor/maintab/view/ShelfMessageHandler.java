/*
 * Handler on the looper of the thread that created it, dispatching on message.what. Two codes swap
 * the cover image background, one refreshes the shelf and toasts that the book exists, and the
 * rest drive the recommendation flow. 1200 starts a FetchRecommendThread; 1 parses a
 * recommendation reply and inserts each listed book; 41 saves a recommend list and refreshes the
 * shelf and the current member shelf; 42 hands a payload to a SaveRecommendThread. Any exception,
 * JSON errors included, is caught and printed, so one bad message leaves the handler running.
 */
package cn.velvinor.maintab.view;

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

class ShelfMessageHandler extends Handler {
    final BookShelfView shelfView;

    ShelfMessageHandler(BookShelfView shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 998: {
                    shelfView.coverImage
                            .setBackgroundResource(R.drawable.shelf_logo_loading);
                    break;
                }
                case 999: {
                    shelfView.coverImage
                            .setBackgroundResource(R.drawable.um_bg_round);
                    break;
                }
                case 78: {
                    shelfView.refreshShelfAndEdit();
                    CustomToast.makeTextFromRes(R.string.book_exist_tip,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2: {
                    if (message.arg1 != 1
                            || message.obj == null) {
                        break;
                    }
                    break;
                }
                case 1: {
                    // Only arg1 == 1 is handled. The string form of obj must be a JSON object with
                    // "total" and "list" keys; a missing key throws JSONException, which the outer
                    // catch prints.
                    if (message.arg1 == 1) {
                        JSONObject json = new JSONObject(
                                message.obj.toString());
                        int total = json.getInt("total");
                        // total is formatted into the recommend_to_shelf string. A total of 0
                        // shows no toast and skips the refresh below, but the list entries are
                        // still inserted.
                        if (total != 0) {
                            CustomToast.makeText(
                                    FormatUtils.stringSprintf(shelfView.context
                                                    .getResources()
                                                    .getString(R.string.recommend_to_shelf),
                                            total), Toast.LENGTH_LONG)
                                    .show();
                        }
                        // Each entry needs bookId and bookName. A missing one throws and ends the
                        // loop, and the entries before it stay inserted.
                        JSONArray array = json.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject book = array.getJSONObject(i);
                            String bookId = book.getString("bookId");
                            String bookName = book.getString("bookName");
                            // Fields other than id and name get fixed values: empty author,
                            // description and icon, state and rank 0, sortId 1, a fixed status,
                            // tag and date constant. url is the book's epub path from BookManager.
                            BookListInfo booklistinfo = new BookListInfo();
                            booklistinfo.bookId = bookId;
                            booklistinfo.name = bookName;
                            booklistinfo.author = "";
                            booklistinfo.bookStatus = "推荐";
                            booklistinfo.state = 0;
                            booklistinfo.url = BookManager
                                    .getEpubPath(bookId);
                            booklistinfo.date = 4068144000000L;
                            booklistinfo.rank = 0;
                            booklistinfo.description = "";
                            booklistinfo.icon = "";
                            booklistinfo.sortId = 1;
                            booklistinfo.tag = "未分类";
                            booklistinfo.extraInfoC = PinyinUtil.toPinyin(
                                    booklistinfo.name, 100);
                            // The first character of the PinyinUtil.toPinyin result is
                            // upper-cased. For example, a value starting with "z" gives "Z", and
                            // one starting with a digit gives "#". An empty result makes substring
                            // throw, which ends the loop through the catch.
                            String firstLetter = booklistinfo.extraInfoC
                                    .substring(0, 1).toUpperCase();
                            if (firstLetter.matches("[A-Z]")) {
                                booklistinfo.sortLetter = firstLetter
                                        .toUpperCase();
                            } else {
                                booklistinfo.sortLetter = "#";
                            }
                            // Each book is written both to the user's records through a new
                            // BookDao and to BookShelfManager.
                            new BookDao().insertBook(ReadingJoyApp.app,
                                    UserPrefs.getUSER(), booklistinfo);
                            BookShelfManager.getInstance(shelfView.context)
                                    .insertLimited(booklistinfo);
                        }
                        if (total != 0) {
                            // The shelf is redrawn once after the loop, not once per book.
                            shelfView.refreshShelfAndEdit();
                        }
                    }
                    break;
                }
                case 1200: {
                    // Fetching runs on its own thread; the requester built there is given
                    // shelfView.handler.
                    new FetchRecommendThread(this).start();
                    break;
                }
                case 41: {
                    if (message.arg1 == 1
                            && message.obj != null) {
                        // This save runs on the handler's own thread, unlike code 42, which saves
                        // on a worker thread.
                        shelfView.saveRecommendList(message.obj
                                .toString());
                        // The shelf is refreshed whether or not there was a body to save.
                        shelfView.refreshShelfAndEdit();
                    } else {
                        shelfView.refreshShelfAndEdit();
                    }
                    // MemberShelfView.current is a static reference; when it is set, that member
                    // shelf is fully refreshed too.
                    if (MemberShelfView.current != null)
                        MemberShelfView.current.refreshShelfFull();
                    break;
                }
                case 42: {
                    if (message.arg1 != 1
                            || message.obj == null) {
                        break;
                    }
                    String json = message.obj.toString();
                    // The save happens off this thread, and the refresh follows through a
                    // RefreshShelfRunnable posted back to the UI.
                    SaveRecommendThread srt = new SaveRecommendThread(this,
                            json);
                    srt.start();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
