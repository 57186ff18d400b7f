/*
 * Handles the reply to a book update check. It parses the JSON, saves each book's nonzero update
 * count through the shared update store, and, if any book had updates, asks the owner to show a
 * toast with that book count on the main thread. Only messages with what 5440 and arg1 1 are
 * parsed.
 */
package cn.velvinor.maintab.activity;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.provider.book.BookUpdateDao;

import org.json.JSONArray;
import org.json.JSONObject;

class BookUpdateHandler extends Handler {

    final MainTab owner;

    BookUpdateHandler(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 书籍更新检查的返回结果
            case 5440:
                // An arg1 of 1 marks a successful reply; any other value skips parsing and goes to
                // the base handler.
                if (msg.arg1 == 1) {
                    if (msg.obj == null) {
                        break;
                    }

                    try {
                        int count = 0;
                        String json = msg.obj.toString();
                        JSONObject jb = new JSONObject(json);
                        JSONArray result = null;

                        // A missing or null "result" key leaves result null, so nothing is saved
                        // and no toast appears.
                        if (!jb.isNull("result")) {
                            result = jb.getJSONArray("result");
                        }

                        if (result != null) {
                            for (int i = 0; i < result.length(); i++) {
                                String bookId = result.getJSONObject(i).getString("bookId");
                                String updateNum = result.getJSONObject(i).getString("updateNum");
                                // For a result of [{bookId "a", updateNum "2"}, {bookId "b",
                                // updateNum "0"}], only "a" is saved and count ends at 1.
                                if (!updateNum.equals("0")) {
                                    count++;
                                    BookUpdateDao.getInstance().saveUpdateNum(bookId, null, updateNum);
                                }
                            }

                            if (count > 0) {
                                owner.runOnMainThread(new UpdateToast(this, count));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
