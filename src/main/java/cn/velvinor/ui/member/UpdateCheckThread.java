/*
 * Worker started for message 72. It scans the server's update list and saves the update count of
 * each book that has a non-zero count and local notes. When at least one such book is found, it
 * posts a single notification to the UI thread.
 */
package cn.velvinor.ui.member;

import cn.velvinor.provider.book.BookUpdateDao;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateCheckThread extends Thread
{
    final MemberShelfHandler handler;
    final String response;

    UpdateCheckThread(MemberShelfHandler memberShelfHandler, String response)
    {
        super();
        this.handler = memberShelfHandler;
        this.response = response;
    }

    @Override
    public void run()
    {
        try
        {
            int updatedCount = 0;
            JSONObject json = new JSONObject(this.response);
            JSONArray books;
            String bookId;
            String updateNum;
            String notes;
            // A missing or null "result" key leaves books null, so nothing is counted.
            if (!json.isNull("result"))
            {
                books = json.getJSONArray("result");
            }
            else
            {
                books = null;
            }
            if (books != null)
            {
                for (int i = 0; i < books.length(); i++)
                {
                    bookId = books.getJSONObject(i).getString("bookId");
                    updateNum = books.getJSONObject(i).getString("updateNum");
                    notes = this.handler.shelf.queryNotes(bookId);
                    // Both values are compared as strings. Entry A with "3" and non-empty notes
                    // plus entry B with "0" give updatedCount 1, and "00" would still count.
                    // queryNotes must not return null, or the exception ends the scan.
                    if (!updateNum.equals("0") && !notes.equals(""))
                    {
                        updatedCount++;
                        BookUpdateDao.getInstance().saveUpdateNum(bookId, null, updateNum);
                    }
                }
            }
            // Any exception before this point, including bad JSON, is printed and no notification
            // is posted. Counts already saved stay saved.
            if (updatedCount > 0) {
                this.handler.shelf.runOnUi(new UpdateNotifyRunnable(this, updatedCount));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
