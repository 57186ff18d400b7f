package cn.velvinor.ui;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;

/**
 * Runs the on-disk part of a delete off the UI thread.
 */
class DeleteBookThread extends Thread
{

    final DeleteBookPopup popup;
    final String action;
    final boolean deleteFile;
    final String bookName;
    final String path;
    final String url;

    DeleteBookThread(DeleteBookPopup deletebookpopup, String s, boolean flag, String s1, String s2, String s3)
    {
        super();
        popup = deletebookpopup;
        bookName = s;
        deleteFile = flag;
        action = s1;
        path = s2;
        url = s3;
    }

    public void run()
    {
        try
        {
            // The remembered last-read book is cleared whenever this book's name matches, even
            // when the files are kept.
            if (bookName.equals(ReadingJoyApp.sysInfo.getString("lastBookname", null)))
            {
                ReadingJoyApp.sysInfo.putString("lastBookpath", "");
                ReadingJoyApp.sysInfo.putString("lastBookname", "");
            }
            if (!deleteFile)
            {
                return;
            }
        }
        catch (Exception exception)
        {
            return;
        }
        try
        {
            // Imported books are deleted from the book directory joined with the book name; any
            // other source deletes its url path.
            if ("import".equals(action))
            {
                popup.removeBook(path, (new StringBuilder()).append(BookManager.getBookDir(path)).append(bookName).toString());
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
