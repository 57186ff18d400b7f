/*
 * Builds book lists for the shelf from the book databases, always for the current user taken from
 * UserPrefs. One method maps a category label to one of four DAO queries. Another copies,
 * normalizes and filters the results of a sort query. The third assembles the shelf from the
 * rank-1 book plus the books listed in the update table. The last two lock the shared Object.class
 * monitor, so neither runs at the same time as the other.
 */
package cn.velvinor.ui;

import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class BookShelfUtils
{

    public BookShelfUtils()
    {
    }

    /**
     * Matches category against three localized labels in order and falls back to a per-user tag
     * query. contentEquals compares text, so a tag whose name equals one of those labels always
     * takes the special branch. Each DAO result is cast to ArrayList, so the DAO must return that
     * type.
     */
    public static ArrayList queryBooksByCategory(String category)
    {
        BookDao bookdao = new BookDao();
        if (ReadingJoyApp.app.getString(R.string.books_tag_no_tag).contentEquals(category))
        {
            // Queries by the fixed tag string written here, not by the localized label that was
            // passed in.
            return (ArrayList)bookdao.getBooksByTag(ReadingJoyApp.app, UserPrefs.getUSER(), "未分类");
        }
        if (ReadingJoyApp.app.getString(R.string.books_tag_total).contentEquals(category))
        {
            return (ArrayList)bookdao.getBooksByPinyin(ReadingJoyApp.app, UserPrefs.getUSER());
        }
        if (ReadingJoyApp.app.getString(R.string.str_shelf_tag_upload).contentEquals(category))
        {
            return (ArrayList)bookdao.getImportedBooks(ReadingJoyApp.app, UserPrefs.getUSER());
        } else
        {
            return (ArrayList)bookdao.getUserBooksByTag(ReadingJoyApp.app, UserPrefs.getUSER(), category);
        }
    }

    /**
     * Returns fresh copies of the sorted books, with i passed to the DAO as the sort argument; the
     * DAO's own objects are never placed in the result. Any exception ends the loop, and the books
     * collected so far are returned, possibly none.
     */
    public static ArrayList queryBooksByGroup(int i)
    {
        synchronized (Object.class)
        {
            ArrayList arraylist = new ArrayList();
            try
            {
                List list = (new BookDao()).getBooksBySort(ReadingJoyApp.app, i, UserPrefs.getUSER());
                if (list != null)
                {
                    for (int j = 0; j < list.size(); j++)
                    {
                        BookListInfo booklistinfo = (BookListInfo)list.get(j);
                        // Null entries are skipped rather than copied.
                        if (booklistinfo == null)
                        {
                            continue;
                        }
                        // type, state, date, rank, sortId and size are copied as they are; the
                        // string fields below are also normalized.
                        BookListInfo booklistinfo1 = new BookListInfo();
                        booklistinfo1.type = booklistinfo.type;
                        booklistinfo1.bookId = booklistinfo.bookId;
                        booklistinfo1.name = booklistinfo.name;
                        booklistinfo1.author = booklistinfo.author;
                        booklistinfo1.state = booklistinfo.state;
                        booklistinfo1.bookStatus = booklistinfo.bookStatus;
                        booklistinfo1.url = booklistinfo.url;
                        booklistinfo1.date = booklistinfo.date;
                        booklistinfo1.rank = booklistinfo.rank;
                        booklistinfo1.sortId = booklistinfo.sortId;
                        booklistinfo1.icon = booklistinfo.icon;
                        booklistinfo1.description = booklistinfo.description;
                        booklistinfo1.size = booklistinfo.size;
                        booklistinfo1.tag = booklistinfo.tag;
                        booklistinfo1.extraInfoA = booklistinfo.extraInfoA;
                        String s;
                        String s1;
                        String s2;
                        String s3;
                        String s4;
                        String s5;
                        String s6;
                        String s7;
                        // Each null string becomes empty, so the filter below can call
                        // contentEquals without a null check. For example, a null bookStatus
                        // becomes empty and passes both status checks.
                        if (booklistinfo1.extraInfoA == null)
                        {
                            s = "";
                        } else
                        {
                            s = booklistinfo1.extraInfoA;
                        }
                        booklistinfo1.extraInfoA = s;
                        if (booklistinfo1.bookStatus == null)
                        {
                            s1 = "";
                        } else
                        {
                            s1 = booklistinfo1.bookStatus;
                        }
                        booklistinfo1.bookStatus = s1;
                        if (booklistinfo1.bookId == null)
                        {
                            s2 = "";
                        } else
                        {
                            s2 = booklistinfo1.bookId;
                        }
                        booklistinfo1.bookId = s2;
                        if (booklistinfo1.name == null)
                        {
                            s3 = "";
                        } else
                        {
                            s3 = booklistinfo1.name;
                        }
                        booklistinfo1.name = s3;
                        if (booklistinfo1.author == null)
                        {
                            s4 = "";
                        } else
                        {
                            s4 = booklistinfo1.author;
                        }
                        booklistinfo1.author = s4;
                        if (booklistinfo1.url == null)
                        {
                            s5 = "";
                        } else
                        {
                            s5 = booklistinfo1.url;
                        }
                        booklistinfo1.url = s5;
                        if (booklistinfo1.icon == null)
                        {
                            s6 = "";
                        } else
                        {
                            s6 = booklistinfo1.icon;
                        }
                        booklistinfo1.icon = s6;
                        if (booklistinfo1.description == null)
                        {
                            s7 = "";
                        } else
                        {
                            s7 = booklistinfo1.description;
                        }
                        booklistinfo1.description = s7;
                        if (booklistinfo1.tag == null)
                        {
                            booklistinfo1.tag = "";
                        }
                        // Local and imported books are left out.
                        if (!booklistinfo1.bookId.contentEquals("") && !booklistinfo1.bookStatus.contentEquals("\u672C\u673A") && !booklistinfo1.bookStatus.contentEquals("import"))
                        {
                            // A book whose id was null or empty never reaches this line, so every
                            // returned entry has a non-empty bookId.
                            arraylist.add(booklistinfo1);
                        }
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return arraylist;
        }
    }

    /**
     * Starts with the first shelf book whose rank is 1, then appends each book whose id is in the
     * update table, looked up for the current user. For example, a rank-1 book A and update ids A,
     * empty, B give A then B, provided B is found; A is not added a second time.
     */
    public static List getShelfBooks()
    {
        synchronized (Object.class)
        {
            ArrayList arraylist = new ArrayList();
            List list = BookShelfManager.getInstance(ReadingJoyApp.app).getShelfBooks();
            String firstBookId = "";
            // Stops at the first rank-1 match, so at most one book comes from the shelf list; with
            // no match, firstBookId stays empty.
            for (int i = 0; list != null && i < list.size(); i++)
            {
                BookListInfo booklistinfo = (BookListInfo)list.get(i);
                if (booklistinfo.rank == 1)
                {
                    arraylist.add(booklistinfo);
                    firstBookId = booklistinfo.bookId;
                    break;
                }
            }
            ArrayList updatedBookIds = BookUpdateDao.getInstance().getAllBookIds();
            for (int j = 0; updatedBookIds != null && j < updatedBookIds.size(); j++)
            {
                String bookId = (String)updatedBookIds.get(j);
                BookListInfo updatedBook;
                // Empty ids and the rank-1 book's id are skipped. Any other id repeated in the
                // update list is looked up and added again each time.
                if (!TextUtils.isEmpty(bookId) && !bookId.equals(firstBookId))
                {
                    updatedBook = (new BookDao()).getBookByIdAndUser(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
                } else
                {
                    updatedBook = null;
                }
                // Ids with no matching book for this user are dropped.
                if (updatedBook != null)
                {
                    arraylist.add(updatedBook);
                }
            }
            return arraylist;
        }
    }

}
