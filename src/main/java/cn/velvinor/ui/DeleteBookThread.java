/*
 * Background step of a book deletion. It clears the saved last-book entries when the name matches.
 * Then, only if file deletion was requested, it removes files through the owning DeleteBookPopup:
 * imported books by their book directory plus name, any other book by deleting its stored URL
 * recursively.
 */
package cn.velvinor.ui;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;

class DeleteBookThread extends Thread
{

    final DeleteBookPopup popup;
    final String bookStatus;
    final boolean deleteFile;
    final String bookName;
    final String bookId;
    final String url;

    DeleteBookThread(DeleteBookPopup deletebookpopup, String bookName, boolean deleteFile, String bookStatus, String bookId, String url)
    {
        super();
        popup = deletebookpopup;
        this.bookName = bookName;
        this.deleteFile = deleteFile;
        this.bookStatus = bookStatus;
        this.bookId = bookId;
        this.url = url;
    }

    public void run()
    {
        try
        {
            if (bookName.equals(ReadingJoyApp.sysInfo.getString("lastBookname", null)))
            {
                ReadingJoyApp.sysInfo.putString("lastBookpath", "");
                ReadingJoyApp.sysInfo.putString("lastBookname", "");
            }
            if (!deleteFile)
            {
                // With deleteFile false, only the last-book entries are touched; an exception in
                // this block also ends the thread silently.
                return;
            }
        }
        catch (Exception exception)
        {
            return;
        }
        try
        {
            if ("import".equals(bookStatus))
            {
                // The path is getBookDir(bookId) with bookName appended directly; no separator is
                // added here.
                popup.removeBook(bookId, (new StringBuilder()).append(BookManager.getBookDir(bookId)).append(bookName).toString());
                return;
            }
            popup.deleteRecursively(url);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
