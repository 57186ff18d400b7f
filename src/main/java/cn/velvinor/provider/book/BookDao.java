/*
 * Reads and writes a reader app's shelf through the Android ContentResolver: book rows at
 * MYBOOKS_URI, chapter rows at CHAPTERLIST_URI, shelf sorts at TAG_LIST_URI, report rows at
 * RECOMMEND_LIST_URI and bookid-to-cmBookId mappings at CMREADER_LIST_URI, with every query scoped
 * by a user id. Each reader builds a where clause with ? placeholders, copies cursor rows into
 * BookListInfo, ChapterInfo2/3, BookGroup or SortItem, and closes the cursor in finally. Provider
 * failures are printed and turned into null, 0 or -1 results instead of being thrown. Adding,
 * renaming and deleting a sort first goes through a private request method, which cancels a
 * matching pending action in CloudDao or queues a new one through ShelfMenuManager. Only then is
 * the local table changed, and CloudSyncManager is asked to schedule a retry. importLocalBook
 * combines file checks, EPUB title and cover extraction and a pinyin sort key into one new book
 * row.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.BookManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.bookcity.SortItem;
import cn.velvinor.cloud.CloudResourceInfo;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfMenuManager;
import cn.velvinor.iyd.SharedFileStream;
import cn.velvinor.provider.BookContentUris;
import cn.velvinor.service.book.EpubCoverExtractor;
import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.service.client.BookGroup;
import cn.velvinor.service.client.BookReport;
import cn.velvinor.service.client.ChapterInfo2;
import cn.velvinor.service.client.ChapterInfo3;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.velvinor.reader.book706741.R;

/**
 * Holds no fields of its own, so instances are interchangeable. State lives in the provider tables
 * and in the pending-action stores reached through CloudDao and ShelfMenuManager.
 */
public class BookDao {

  /**
   * 分类改名：先抵消本地未同步的操作，否则提交云端改名请求
   */
  private boolean requestRenameSort(Context context, String oldname,
      String newname) {
    // Checks pending actions on the old name in a fixed order (update, then del, then add) and
    // acts only on the first match. The result is whatever that single CloudDao or
    // ShelfMenuManager call returns, and renameShelfSort uses it to decide whether the local row
    // is renamed.
    boolean result;
    if (oldname != null && !oldname.equals("") && newname != null
        && !newname.equals("")) {
      // Created on every valid call, though only the final fallback branch uses it.
      ShelfMenuManager manager = new ShelfMenuManager(context);
      // A pending update on oldname is removed, and this branch records no new entry for newname.
      if (CloudDao.getInstance().hasAction(oldname, "update")) {
        result = CloudDao.getInstance().deleteAction(oldname, "update");
      } else if (CloudDao.getInstance().hasAction(oldname, "del")) {
        // A pending delete on oldname is dropped here, so the rename request cancels that delete
        // rather than queueing anything.
        result = CloudDao.getInstance().deleteAction(oldname, "del");
      } else if (CloudDao.getInstance().hasAction(oldname, "add")) {
        // The sort was added locally and that add is still pending, so updateName receives the old
        // and new names instead of a separate update being queued. Example: with an add for A
        // pending, renaming A to B takes this branch.
        result = CloudDao.getInstance().updateName(oldname, newname);
      } else {
        // With no pending action on oldname, an update pair (oldname, newname) is saved for the
        // cloud.
        result = manager.saveSortPair(oldname, newname, "update");
      }
    } else {
      // A null or empty old or new name queues nothing, so renameShelfSort leaves the local row
      // alone and returns -1.
      result = false;
    }
    return result;
  }

  /**
   * 删除分类：先抵消本地未同步的操作，否则提交云端删除请求
   */
  private boolean requestDeleteSort(Context context, String name) {
    // Checks pending actions on the name in the order add, update, del, and acts on the first
    // match only.
    boolean result;
    if (name != null && !name.equals("")) {
      ShelfMenuManager manager = new ShelfMenuManager(context);
      // The add for this sort is still pending, so removing that add entry is the whole request
      // and no del is queued.
      if (CloudDao.getInstance().hasAction(name, "add")) {
        result = CloudDao.getInstance().deleteAction(name, "add");
      } else if (CloudDao.getInstance().hasAction(name, "update")) {
        // A pending update is removed; this branch does not also queue a del.
        result = CloudDao.getInstance().deleteAction(name, "update");
      } else if (CloudDao.getInstance().hasAction(name, "del")) {
        // A delete is already pending, so a second one is not queued, yet returning true still
        // lets removeShelfSort delete the local row.
        result = true;
      } else {
        // With no pending action, a del entry is queued for the name.
        result = manager.addSortEntry(name, "del");
      }
    } else {
      // A null or empty name means removeShelfSort skips the local delete, though it still
      // schedules a retry.
      result = false;
    }
    return result;
  }

  /**
   * 书籍文件是否可用；目录至少需要包含两个文件
   */
  private boolean isBookFileAvailable(String path) {
    // Starts as available. If SharedFileStream reports that the path exists, the File checks below
    // are skipped entirely.
    boolean available = true;
    if (!SharedFileStream.obtain(path).exists()) {
      File file = new File(path);
      // A directory counts only when it lists at least two entries, and list() returning null on
      // an I/O error also counts as unavailable. Example: a directory with one entry gives length
      // 1 and false, while two entries give true.
      if (file.isDirectory()) {
        String[] names = file.list();
        if (names == null || names.length <= 1) {
          available = false;
        }
      } else {
        // A path that is not a directory falls back to File.exists().
        available = file.exists();
      }
    }
    return available;
  }

  /**
   * 添加分类：先抵消本地未同步的删除，否则提交云端添加请求
   */
  private boolean requestAddSort(Context context, String name) {
    // Checks del first, then add, on the given name.
    boolean result;
    if (name != null && !name.equals("")) {
      ShelfMenuManager manager = new ShelfMenuManager(context);
      // Re-adding a sort whose delete is still pending cancels that delete instead of queueing an
      // add.
      if (CloudDao.getInstance().hasAction(name, "del")) {
        result = CloudDao.getInstance().deleteAction(name, "del");
      } else if (CloudDao.getInstance().hasAction(name, "add")) {
        // An add is already pending, so nothing new is queued and the request counts as
        // successful.
        result = true;
      } else {
        // With no pending action, an add entry is queued for the name.
        result = manager.addSortEntry(name, "add");
      }
    } else {
      // A null or empty name makes addShelfSort return false in its sync path without inserting a
      // row.
      result = false;
    }
    return result;
  }

  /**
   * Goes through getSortedBookByUrl, so only rows whose sortid is 1 or above 7 count as saved. A
   * row with the same url and sortid 3 is not found, and importLocalBook would then insert another
   * row. An exception leaves the result false.
   */
  private boolean isBookUrlSaved(Context context, String url, String user) {
    boolean saved = false;
    try {
      if (getSortedBookByUrl(context, url, user) != null) {
        saved = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return saved;
  }

  /**
   * Returns the first row matching bookid and user, or null when nothing matches, the cursor is
   * null or the query throws. Column names and fields do not line up by name: _id goes to type,
   * bookcategory to description, bookcategoryid to sourceName, comment to extraInfoA, isread to
   * rank, pyname to extraInfoC and starlevel to state. Every BookListInfo reader in this class
   * uses this same mapping, and insertBook writes it back the same way.
   */
  @SuppressWarnings("resource")
public BookListInfo getBookByIdAndUser(Context context, String bookid,
      String user) {
    String where = "bookid=? and userid=?";
    BookListInfo info = null;
    Cursor c = null;
    try {
      String[] whereArgs = { bookid, user };
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        // Only the first row is read, even if several rows share this bookid for the user.
        if (c.moveToFirst()) {
          // info is assigned before the columns are read, so an exception partway through the copy
          // is printed and a partly filled object is returned.
          info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing in finally releases the cursor on the success, empty and exception paths alike;
      // every cursor reader here follows this pattern.
      if (c != null) {
        c.close();
      }
    }
    return info;
  }

  /**
   * 查询书籍，并把空的评论和拼音名换成空串
   */
  public BookListInfo getBookWithDefaults(Context context, String bookid,
      String user) {
    // Locks on Object.class, a monitor shared with any code in the process that synchronizes on
    // it, including getCMReaderListResource below. Calls to these two methods therefore never run
    // at the same time.
    synchronized (Object.class) {
      BookListInfo info = null;
      try {
        info = getBookByIdAndUser(context, bookid, user);
        if (info != null) {
          // Null comment and pyname values become empty strings so callers can use them without
          // null checks; every other field may still be null.
          info.extraInfoA = info.extraInfoA == null ? "" : info.extraInfoA;
          info.extraInfoC = info.extraInfoC == null ? "" : info.extraInfoC;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return info;
    }
  }

  /**
   * Same lookup and column mapping as getBookByIdAndUser, but keyed by url. Unlike
   * getSortedBookByUrl, it applies no sortid filter.
   */
  @SuppressWarnings("resource")
public BookListInfo getBookByUrlAndUser(Context context, String bookUrl,
      String userName) {
    BookListInfo book = null;
    String where = "url=? and userid=?";
    String[] args = { bookUrl, userName };

    Cursor c = null;
    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, args, null);
      if (c != null) {
        if (c.moveToFirst()) {
          book = new BookListInfo();
          book.type = c.getInt(c.getColumnIndex("_id"));
          book.author = c.getString(c.getColumnIndex("bookauthor"));
          book.description = c.getString(c.getColumnIndex("bookcategory"));
          book.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          book.bookId = c.getString(c.getColumnIndex("bookid"));
          book.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          book.extraInfoA = c.getString(c.getColumnIndex("comment"));
          book.date = c.getLong(c.getColumnIndex("date"));
          book.icon = c.getString(c.getColumnIndex("icon"));
          book.rank = c.getInt(c.getColumnIndex("isread"));
          book.name = c.getString(c.getColumnIndex("bookname"));
          book.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          book.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          book.size = c.getLong(c.getColumnIndex("size"));
          book.sortId = c.getInt(c.getColumnIndex("sortid"));
          book.state = c.getInt(c.getColumnIndex("starlevel"));
          book.tag = c.getString(c.getColumnIndex("tag"));
          book.url = c.getString(c.getColumnIndex("url"));

        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return book;
  }

  /**
   * Returns every row with this url for the user, so several rows sharing one url all appear. The
   * result is null if the cursor is null or the query throws before the list exists, and an empty
   * list when nothing matches.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getBooksByUrl(Context context, String bookUrl,
      String userName) {
    List<BookListInfo> bookList = null;
    String where = "url=? and userid = ?";
    String[] args = { bookUrl, userName };

    Cursor c = null;
    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, args, null);
      // The list is created only once a cursor exists. An exception inside the loop returns the
      // rows copied so far.
      if (c != null) {
        bookList = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo book = new BookListInfo();
          book.type = c.getInt(c.getColumnIndex("_id"));
          book.author = c.getString(c.getColumnIndex("bookauthor"));
          book.description = c.getString(c.getColumnIndex("bookcategory"));
          book.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          book.bookId = c.getString(c.getColumnIndex("bookid"));
          book.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          book.extraInfoA = c.getString(c.getColumnIndex("comment"));
          book.date = c.getLong(c.getColumnIndex("date"));
          book.icon = c.getString(c.getColumnIndex("icon"));
          book.rank = c.getInt(c.getColumnIndex("isread"));
          book.name = c.getString(c.getColumnIndex("bookname"));
          book.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          book.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          book.size = c.getLong(c.getColumnIndex("size"));
          book.sortId = c.getInt(c.getColumnIndex("sortid"));
          book.state = c.getInt(c.getColumnIndex("starlevel"));
          book.tag = c.getString(c.getColumnIndex("tag"));
          book.url = c.getString(c.getColumnIndex("url"));
          bookList.add(book);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return bookList;
  }

  /**
   * Adds the filter sortid = 1 or sortid > 7, so rows with sortid 2 through 7, 0 or a negative
   * value are never returned, even when bookid and user match. Example: sortid 8 passes, while
   * sortid 5 does not.
   */
  @SuppressWarnings("resource")
public BookListInfo getSortedBookById(Context context, String bookid, String user) {
    String where = "bookid=? and (sortid = 1 or sortid > 7) and userid=?";
    BookListInfo info = null;
    Cursor c = null;
    try {
      String[] whereArgs = { bookid, user };
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        if (c.moveToFirst()) {
          info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return info;
  }

  /**
   * Same sortid filter as getSortedBookById, keyed by url. isBookUrlSaved relies on it.
   */
  @SuppressWarnings("resource")
public BookListInfo getSortedBookByUrl(Context context, String url, String user) {
    String where = "url=? and (sortid = 1 or sortid > 7) and userid=?";
    BookListInfo info = null;
    Cursor c = null;
    try {
      String[] whereArgs = { url, user };
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        if (c.moveToFirst()) {
          info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return info;
  }

  /**
   * A null or empty bookid skips the query. A missing row or a failed query also yields null.
   */
  @SuppressWarnings("resource")
public String getBookStatus(Context context, String bookid, String user) {
    String status = null;
    BookListInfo book = null;
    if (bookid != null && !bookid.equals("")) {
      book = this.getBookByIdAndUser(context, bookid, user);

      if (book != null) {
        status = book.bookStatus;
      }
    }
    return status;
  }

  /**
   * 书籍是否为在线书籍（非本机、非导入）
   */
  public boolean isOnlineBook(Context context, String bookid, String user) {
    // True only when a row exists and its bookstatus equals none of three values: the literal 本机,
    // the literal import and the str_common_disk string resource. A row whose bookstatus is null
    // passes all three tests and counts as online.
    boolean online = false;
    if (bookid != null && !bookid.equals("")) {
      BookListInfo book = getBookByIdAndUser(context, bookid, user);
      if (book != null && !"本机".equals(book.bookStatus)
          && !"import".equals(book.bookStatus)
          && !context.getResources().getString(R.string.str_common_disk)
              .equals(book.bookStatus)) {
        online = true;
      }
    }
    return online;
  }

  /**
   * Matches bookstatus netDisk exactly. countNetDiskBooks uses the same filter, so for the same
   * table contents its count equals this list's size.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getNetDiskBooks(Context context, String user) {
    List<BookListInfo> books = null;
    String where = "userid = ? and bookstatus = ?";
    String[] whereArgs = { user, "netDisk" };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        books = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
          books.add(info);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return books;
  }

  /**
   * Returns only rows with status import; getLocalBooks and countLocalBooks also include 本机 rows.
   * Rows written by importLocalBook carry status otherBook and so match neither filter.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getImportedBooks(Context context, String user) {
    List<BookListInfo> books = null;
    String where = "userid = ? and bookstatus = ?";
    String[] whereArgs = { user, "import" };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        books = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
          books.add(info);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return books;
  }

  /**
   * Matches bookstatus 本机 or import, the same filter as countLocalBooks.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getLocalBooks(Context context, String user) {
    List<BookListInfo> books = null;
    String where = "userid = ? and (bookstatus = ? or bookstatus = ?)";
    String[] whereArgs = { user, "本机", "import" };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        books = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
          books.add(info);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return books;
  }

  /**
   * Orders rows newest date first and leaves out rows tagged iydBiJi. countBooks measures this
   * list, so it excludes the same rows.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getBooksByDate(Context context, String user) {
    List<BookListInfo> books = null;
    String where = "userid = ? and tag != ?";
    String[] whereArgs = { user, "iydBiJi" };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, "date DESC");
      if (c != null) {
        books = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));

          books.add(info);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return books;
  }

  /**
   * Same filter as getBooksByDate, but ordered by the pyname column, which insertBook fills from
   * extraInfoC.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getBooksByPinyin(Context context, String user) {
    List<BookListInfo> books = null;

    String where = "userid = ? and tag != ?";
    String[] whereArgs = { user, "iydBiJi" };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, "pyname");
      if (c != null) {
        books = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
          books.add(info);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return books;
  }

  /**
   * Returns the chapter rows of one book, ordered by orderid. Unlike the book readers, the list is
   * created before the query, so a failure or a null cursor gives an empty list, never null. The
   * cmBookId and cmChapterId columns are not read here; getCmChapters and getChapterListWithCm
   * return them.
   */
  @SuppressWarnings("resource")
public List<ChapterInfo3> getChapters(Context context, String bookid, String user) {
    String where = "bookid=? and userid=?";
    List<ChapterInfo3> list = new ArrayList<ChapterInfo3>();
    Cursor c = null;
    try {
      String[] whereArgs = { bookid, user };
      c = context.getContentResolver().query(BookContentUris.CHAPTERLIST_URI,
          null, where, whereArgs, "orderid");

      if (c != null) {
        while (c.moveToNext()) {
          ChapterInfo3 chapter = new ChapterInfo3();
          chapter.bookId = c.getString(c.getColumnIndex("bookid"));
          chapter.chapterId = c.getString(c.getColumnIndex("chapterid"));
          chapter.name = c.getString(c.getColumnIndex("name"));
          chapter.order = c.getInt(c.getColumnIndex("orderid"));
          chapter.isDown = c.getInt(c.getColumnIndex("isdown"));
          chapter.isFree = c.getInt(c.getColumnIndex("isfree"));
          chapter.packOrder = c.getInt(c.getColumnIndex("packorder"));
          chapter.fee = c.getFloat(c.getColumnIndex("fee"));
          list.add(chapter);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return list;
  }

  /**
   * sortid is bound as its decimal string (8 becomes "8"), and no ordering is requested.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getBooksBySort(Context context, int sortid,
      String user) {
    List<BookListInfo> books = null;
    String where = "sortid=? and userid=?";
    String[] whereArgs = { Integer.toString(sortid), user };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        books = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
          books.add(info);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return books;
  }

  /**
   * Exact tag match ordered by pyname. getUserBooksByTag and getTaggedBooks use the same filter
   * without an order.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getBooksByTag(Context context, String user, String tag) {
    List<BookListInfo> books = null;
    String where = "userid = ? and tag = ?";
    String[] whereArgs = { user, tag };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, "pyname");
      if (c != null) {
        books = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
          books.add(info);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return books;
  }

  /**
   * Returns every book row of the user with no tag or status filter, so, unlike getBooksByDate,
   * rows tagged iydBiJi are included.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getAllBooks(Context context, String user) {
    List<BookListInfo> allBooks = null;
    String where = "userid=?";
    String[] whereArgs = { user };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        allBooks = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
          allBooks.add(info);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return allBooks;
  }

  /**
   * Builds the whole list just to count it, and a null list from a failed query counts as 0.
   * Because it goes through getBooksByDate, iydBiJi rows are not counted, while the count methods
   * below use getCount on their own queries.
   */
  public int countBooks(Context context, String user) {
    List<BookListInfo> books = getBooksByDate(context, user);
    return books != null ? books.size() : 0;
  }

  /**
   * 本地书籍数量统计
   * 
   * @param context
   * @param userName
   * @return
   */
  @SuppressWarnings("resource")
public int countLocalBooks(Context context, String userName) {
    // Counts rows with getCount without copying them. It returns 0 for a null cursor or a failure,
    // so an error and an empty result look the same.
    Cursor c = null;
    int count = 0;
    String where = "userid = ? and (bookstatus = ? or bookstatus = ?)";
    String[] args = { userName, "本机", "import" };
    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, args, null);
      if (c != null) {
        count = c.getCount();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return count;
  }

  /**
   * Counts status import only, a subset of what countLocalBooks counts.
   */
  @SuppressWarnings("resource")
public int countImportedBooks(Context context, String user) {
    Cursor c = null;
    int count = 0;
    String where = "userid = ? and bookstatus = ?";
    String[] args = { user, "import" };
    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, args, null);
      if (c != null) {
        count = c.getCount();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return count;
  }

  /**
   * 网盘书籍数量统计
   * 
   * @param context
   * @param user
   * @return
   */
  @SuppressWarnings("resource")
public int countNetDiskBooks(Context context, String user) {
    // Same return rules as countLocalBooks, with the netDisk filter of getNetDiskBooks.
    Cursor c = null;
    int count = 0;
    String where = "userid = ? and bookstatus = ?";
    String[] args = { user, "netDisk" };
    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, args, null);
      if (c != null) {
        count = c.getCount();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return count;
  }

  /**
   * 根据标志位查找书籍数
   * 
   * @param context
   * @param userName
   * @param tag
   * @return
   */
  @SuppressWarnings("resource")
public int countBooksByTag(Context context, String userName, String tag) {
    // The date DESC order is passed to the query but has no effect on getCount.
    Cursor c = null;
    int count = 0;
    String where = "userid = ? and tag = ?";
    String[] args = { userName, tag };
    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, args, "date DESC");
      if (c != null) {
        count = c.getCount();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return count;
  }

  /**
   * Same filter and mapping as getTaggedBooks, in provider order rather than sorted; getBooksByTag
   * is the pyname-ordered variant.
   */
  @SuppressWarnings("resource")
public List<BookListInfo> getUserBooksByTag(Context context, String user,
      String tag) {
    List<BookListInfo> books = null;
    String where = "userid = ? and tag = ?";
    String[] whereArgs = { user, tag };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        books = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
          books.add(info);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return books;
  }

  @SuppressWarnings("resource")
public List<BookListInfo> getTaggedBooks(Context context, String user,
      String tag) {
    List<BookListInfo> books = null;
    String where = "userid = ? and tag = ?";
    String[] whereArgs = { user, tag };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        books = new ArrayList<BookListInfo>();
        while (c.moveToNext()) {
          BookListInfo info = new BookListInfo();
          info.type = c.getInt(c.getColumnIndex("_id"));
          info.author = c.getString(c.getColumnIndex("bookauthor"));
          info.description = c.getString(c.getColumnIndex("bookcategory"));
          info.sourceName = c.getString(c.getColumnIndex("bookcategoryid"));
          info.bookId = c.getString(c.getColumnIndex("bookid"));
          info.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
          info.extraInfoA = c.getString(c.getColumnIndex("comment"));
          info.date = c.getLong(c.getColumnIndex("date"));
          info.icon = c.getString(c.getColumnIndex("icon"));
          info.rank = c.getInt(c.getColumnIndex("isread"));
          info.name = c.getString(c.getColumnIndex("bookname"));
          info.extraInfoC = c.getString(c.getColumnIndex("pyname"));
          info.sortLetter = c.getString(c.getColumnIndex("sortLetter"));
          info.size = c.getLong(c.getColumnIndex("size"));
          info.sortId = c.getInt(c.getColumnIndex("sortid"));
          info.state = c.getInt(c.getColumnIndex("starlevel"));
          info.tag = c.getString(c.getColumnIndex("tag"));
          info.url = c.getString(c.getColumnIndex("url"));
          books.add(info);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return books;
  }

  /**
   * Like getChapters, but returns ChapterInfo2 with cmBookId and cmChapterId filled.
   * getChapterListWithCm returns the same fields in the same orderid order.
   */
  @SuppressWarnings("resource")
public List<ChapterInfo2> getCmChapters(Context context, String bookid,
      String user) {
    String where = "bookid=? and userid=?";
    List<ChapterInfo2> list = new ArrayList<ChapterInfo2>();
    Cursor c = null;
    try {
      String[] whereArgs = { bookid, user };
      c = context.getContentResolver().query(BookContentUris.CHAPTERLIST_URI,
          null, where, whereArgs, "orderid");

      if (c != null) {
        while (c.moveToNext()) {
          ChapterInfo2 chapter = new ChapterInfo2();
          chapter.bookId = c.getString(c.getColumnIndex("bookid"));
          chapter.chapterId = c.getString(c.getColumnIndex("chapterid"));
          chapter.cmBookId = c.getString(c.getColumnIndex("cmBookId"));
          chapter.cmChapterId = c.getString(c.getColumnIndex("cmChapterId"));
          chapter.name = c.getString(c.getColumnIndex("name"));
          chapter.order = c.getInt(c.getColumnIndex("orderid"));
          chapter.isDown = c.getInt(c.getColumnIndex("isdown"));
          chapter.isFree = c.getInt(c.getColumnIndex("isfree"));
          chapter.packOrder = c.getInt(c.getColumnIndex("packorder"));
          chapter.fee = c.getFloat(c.getColumnIndex("fee"));
          list.add(chapter);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return list;
  }

  @SuppressWarnings("resource")
public List<ChapterInfo2> getChapterListWithCm(Context context,
      String bookid, String user) {
    String where = "bookid=? and userid=?";
    List<ChapterInfo2> list = new ArrayList<ChapterInfo2>();
    Cursor c = null;
    try {
      String[] whereArgs = { bookid, user };
      c = context.getContentResolver().query(BookContentUris.CHAPTERLIST_URI,
          null, where, whereArgs, "orderid");

      if (c != null) {
        while (c.moveToNext()) {
          ChapterInfo2 chapter = new ChapterInfo2();
          chapter.bookId = c.getString(c.getColumnIndex("bookid"));
          chapter.chapterId = c.getString(c.getColumnIndex("chapterid"));
          chapter.name = c.getString(c.getColumnIndex("name"));
          chapter.order = c.getInt(c.getColumnIndex("orderid"));
          chapter.isDown = c.getInt(c.getColumnIndex("isdown"));
          chapter.isFree = c.getInt(c.getColumnIndex("isfree"));
          chapter.packOrder = c.getInt(c.getColumnIndex("packorder"));
          chapter.fee = c.getFloat(c.getColumnIndex("fee"));
          chapter.cmBookId = c.getString(c.getColumnIndex("cmBookId"));
          chapter.cmChapterId = c.getString(c.getColumnIndex("cmChapterId"));
          list.add(chapter);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return list;
  }

  /**
   * 按咪咕章节ID查找章节，有多条时取排序最后一条
   * 
   * @param context
   * @param bookid
   * @param cmChapterId
   * @param user
   * @return
   */
  @SuppressWarnings("resource")
public ChapterInfo2 getChapterWithCm(Context context, String bookid,
      String cmChapterId, String user) {
    // Each row overwrites chapter, so when several rows share this cmChapterId, the one with the
    // highest orderid is returned. The result is null when none match.
    String where = "bookid=? and cmChapterId=? and userid=?";
    ChapterInfo2 chapter = null;
    Cursor c = null;
    try {
      String[] whereArgs = { bookid, cmChapterId, user };
      c = context.getContentResolver().query(BookContentUris.CHAPTERLIST_URI,
          null, where, whereArgs, "orderid");
      if (c != null) {
        // Iterating to the end instead of stopping at the first row is what makes the last row
        // win.
        while (c.moveToNext()) {
          chapter = new ChapterInfo2();
          chapter.bookId = c.getString(c.getColumnIndex("bookid"));
          chapter.chapterId = c.getString(c.getColumnIndex("chapterid"));
          chapter.cmBookId = c.getString(c.getColumnIndex("cmBookId"));
          chapter.cmChapterId = c.getString(c.getColumnIndex("cmChapterId"));
          chapter.name = c.getString(c.getColumnIndex("name"));
          chapter.order = c.getInt(c.getColumnIndex("orderid"));
          chapter.isDown = c.getInt(c.getColumnIndex("isdown"));
          chapter.isFree = c.getInt(c.getColumnIndex("isfree"));
          chapter.packOrder = c.getInt(c.getColumnIndex("packorder"));
          chapter.fee = c.getFloat(c.getColumnIndex("fee"));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return chapter;
  }

  /**
   * Returns the ids of rows whose sortid is 1 or above 7 and whose bookstatus is one of the six
   * literals written into the clause; only user is bound as an argument. The list is created
   * before the query, so it is empty rather than null on failure.
   */
  public List<String> getBookIds(Context context, String user) {
    String where = "userid = ? and (sortid = 1 or sortid > 7) and (bookstatus = '0' or bookstatus = 'buy' or bookstatus = 'subscribe' or bookstatus = 'CM_ENDED' or bookstatus = 'CM_SERIALIZED'or bookstatus = 'cmfavor')";
    String[] whereArgs = { user };
    List<String> bookids = new ArrayList<String>();
    Cursor c = null;
    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, whereArgs, null);
      if (c != null) {
        while (c.moveToNext()) {
          bookids.add(c.getString(c.getColumnIndex("bookid")));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return bookids;
  }

  /**
   * 获得所有图书id
   * 
   * @param context
   * @param user
   * @return
   */
  @SuppressWarnings("resource")
public List<String> getAllBookIds(Context context, String user) {
    // Unlike getBookIds, no filter applies beyond the user, and the list stays null when the
    // cursor is null or the query throws.
    List<String> ids = null;
    String where = "userid=?";
    String[] args = { user };
    Cursor c = null;
    try {
      c = context.getContentResolver().query(BookContentUris.MYBOOKS_URI,
          null, where, args, null);
      if (c != null) {
        ids = new ArrayList<String>();
        while (c.moveToNext()) {
          ids.add(c.getString(c.getColumnIndex("bookid")));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return ids;
  }

  /**
   * Sorts are returned by name in ascending order. cDate is copied into createDate, indexName and
   * timestamp alike, and userId comes from the argument rather than the row.
   */
  @SuppressWarnings("resource")
public List<BookGroup> getShelfSorts(Context context, String user) {
    List<BookGroup> sorts = null;
    String where = "userid =?";
    String[] whereArgs = { user };
    Cursor c = null;

    try {
      c = context.getContentResolver().query(BookContentUris.TAG_LIST_URI, null,
          where, whereArgs, "name ASC");
      if (c != null) {

        sorts = new ArrayList<BookGroup>();
        while (c.moveToNext()) {
          BookGroup sort = new BookGroup();
          sort.name = c.getString(c.getColumnIndex("name"));
          sort.createDate = c.getString(c.getColumnIndex("cDate"));
          // Chained assignment: timestamp takes createDate first, then indexName takes that same
          // value.
          sort.indexName = sort.timestamp = sort.createDate;
          sort.serverId = c.getInt(c.getColumnIndex("serverId"));
          sort.userId = user;
          sorts.add(sort);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return sorts;
  }

  /**
   * 检查书架分类是否存在
   * 
   * @param context
   * @param bname
   * @return
   */
  @SuppressWarnings("resource")
public boolean hasShelfSort(Context context, String bname) {
    // Uses the current user from UserPrefs.getUSER() rather than a parameter, and is true as soon
    // as any row has this name.
    boolean isGroupOld = false;
    Cursor c = null;
    try {
      String where = "name=? and userid=?";
      String[] args = { bname, UserPrefs.getUSER() };
      c = context.getContentResolver().query(BookContentUris.TAG_LIST_URI, null,
          where, args, null);
      if (c != null) {
        if (c.moveToFirst()) {
          isGroupOld = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return isGroupOld;
  }

  /**
   * 按当前用户和分类名取分类的服务器ID，不存在时为0
   */
  @SuppressWarnings("resource")
public int getCurrentUserSortServerId(Context context, String bname) {
    // 0 stands for both a missing sort and a failed query. getShelfSortServerId does the same
    // lookup for an explicit user.
    int serverId = 0;
    Cursor c = null;
    try {
      String where = "name=? and userid=?";
      String[] args = { bname, UserPrefs.getUSER() };
      c = context.getContentResolver().query(BookContentUris.TAG_LIST_URI, null,
          where, args, null);
      if (c != null) {
        if (c.moveToFirst()) {
          serverId = c.getInt(c.getColumnIndex("serverId"));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return serverId;
  }

  /**
   * 检查书架分类是否存在
   * 
   * @param context
   * @param serverId
   * @return
   */
  @SuppressWarnings("resource")
public boolean hasShelfSortServerId(Context context, int serverId) {
    // serverId is bound as text (12 becomes "12"), and the user comes from UserPrefs.getUSER().
    boolean isGroupOld = false;
    Cursor c = null;
    try {
      String where = "serverId=? and userid=?";
      String[] args = { "" + serverId, UserPrefs.getUSER() };
      c = context.getContentResolver().query(BookContentUris.TAG_LIST_URI, null,
          where, args, null);
      if (c != null) {
        if (c.moveToFirst()) {
          isGroupOld = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return isGroupOld;
  }

  /**
   * 获得书籍对应的咪咕书籍ID记录
   * 
   * @param context
   * @param bookId
   * @param user
   * @return
   */
  @SuppressWarnings("resource")
public SortItem getCMReaderListResource(Context context, String bookId, String user) {
    // Shares the Object.class lock with getBookWithDefaults. The SortItem fields carry the mapping
    // row: sortId gets _id, url gets bookId and title gets cmBookId, mirroring
    // insertCmBookMapping, which writes url and title to those columns.
    synchronized (Object.class) {
      String where = "bookId=? and userId=?";
      SortItem item = null;
      Cursor c = null;
      try {
        String[] whereArgs = { bookId, user };
        c = context.getContentResolver().query(BookContentUris.CMREADER_LIST_URI,
            null, where, whereArgs, null);
        if (c != null) {
          if (c.moveToFirst()) {
            item = new SortItem();
            item.sortId = c.getInt(c.getColumnIndex("_id"));
            item.url = c.getString(c.getColumnIndex("bookId"));
            item.title = c.getString(c.getColumnIndex("cmBookId"));
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (c != null) {
          c.close();
        }
      }
      return item;
    }
  }

  @SuppressWarnings("resource")
public String getShelfSortName(Context context, int serverId) {
    // Reads with the current user from UserPrefs. The result falls back to 未分类 when no sort has
    // this serverId or the query fails, the same name that moveBookToSort maps to sortId 1.
    String where = "serverId=? and userid=?";
    String[] whereArgs = { "" + serverId, UserPrefs.getUSER() };
    Cursor c = null;
    String name = "未分类";
    try {
      c = context.getContentResolver().query(BookContentUris.TAG_LIST_URI, null,
          where, whereArgs, null);
      if (c != null) {
        if (c.moveToFirst()) {
          name = c.getString(c.getColumnIndex("name"));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return name;
  }

  @SuppressWarnings("resource")
public BookGroup getShelfSort(Context context, String name, String user) {
    // Returns the first sort with this name for the given user, or null. Unlike getShelfSorts, it
    // leaves indexName and timestamp unset.
    BookGroup sort = null;
    Cursor c = null;
    try {
      String where = "name=? and userid=?";
      String[] args = { name, user };
      c = context.getContentResolver().query(BookContentUris.TAG_LIST_URI, null,
          where, args, null);
      if (c != null) {
        if (c != null) {
          if (c.moveToFirst()) {
            sort = new BookGroup();
            sort.name = c.getString(c.getColumnIndex("name"));
            sort.createDate = c.getString(c.getColumnIndex("cDate"));
            sort.serverId = c.getInt(c.getColumnIndex("serverId"));
            sort.userId = user;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return sort;
  }

  /**
   * Returns 0 when getShelfSort finds nothing; moveBookToSort then sends that 0 as the sortId for
   * an unknown name.
   */
  public int getShelfSortServerId(Context context, String bname, String user) {
    int serverid = 0;
    try {
      BookGroup group = getShelfSort(context, bname, user);
      if (group != null) {
        serverid = group.serverId;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return serverid;
  }

  /**
   * 把书籍移到指定分类，并提交云端同步
   */
  public void moveBookToSort(Context context, String sortName,
      BookListInfo book, String user) {
    // Books with a null or empty bookId are skipped. No book row is updated here: the move is only
    // stored in CloudDao as a CloudResourceInfo with category updateSort, and updateBookTag is the
    // method that changes the local tag.
    if (book != null && book.bookId != null && !book.bookId.equals("")) {
      CloudResourceInfo info = new CloudResourceInfo();
      info.resourceId = book.bookId;
      info.resourceName = book.name;
      info.category = "updateSort";
      info.description = book.url;
      info.sortName = sortName;
      // sortName must not be null, since equals is called on it. The literal 未分类 maps to sortId 1,
      // and any other name is looked up for this user, giving 0 when absent.
      if (sortName.equals("未分类")) {
        info.sortId = 1;
      } else {
        info.sortId = getShelfSortServerId(context, sortName, user);
      }
      CloudDao.getInstance().saveResource(info);
      // Asks the application's sync manager to schedule its retry timeout. The same call follows
      // every cloud-visible sort change in this class: add with sync, rename, delete and move.
      CloudSyncManager.getInstanceFromApp().scheduleRetryTimeout();
    }
  }

  /**
   * 添加书架分类；sync 为 true 时先提交云端请求，失败则不添加
   */
  public boolean addShelfSort(Context context, String name, int serverId,
      boolean sync) {
    // With sync, the local row is inserted only when requestAddSort succeeds, and only then is a
    // retry scheduled. Without sync, the row is inserted and true is returned whatever
    // insertShelfSort yields.
    boolean result = true;
    if (sync) {
      if (requestAddSort(context, name)) {
        BookGroup group = new BookGroup();
        group.name = name;
        // createDate is the current time in milliseconds as a decimal string, and the owner comes
        // from UserPrefs.getUSER() rather than a parameter.
        group.createDate = "" + System.currentTimeMillis();
        group.userId = UserPrefs.getUSER();
        group.serverId = serverId;
        insertShelfSort(context, group);
        CloudSyncManager.getInstanceFromApp().scheduleRetryTimeout();
      } else {
        result = false;
      }
    } else {
      BookGroup group = new BookGroup();
      group.name = name;
      group.createDate = "" + System.currentTimeMillis();
      group.userId = UserPrefs.getUSER();
      group.serverId = serverId;
      insertShelfSort(context, group);
    }
    return result;
  }

  /**
   * Returns the number of rows changed, or -1 if the update throws, while 0 means no row matched.
   * The update and delete methods below follow the same rule.
   */
  public int updateBookDate(Context context, String date, String bookid,
      String user) {
    int result = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };
    try {
      ContentValues values = new ContentValues();
      values.put("date", date);
      result = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Writes one report row to RECOMMEND_LIST_URI. The Uri is null when the insert throws or the
   * provider returns null.
   */
  public Uri insertBookReport(Context context, BookReport report) {
    Uri uri = null;
    ContentValues values = new ContentValues();
    values.put("bookid", report.bookId);
    values.put("bookname", report.bookName);
    values.put("reason", report.reason);
    values.put("date", report.date);
    values.put("userId", report.userId);
    try {
      uri = context.getContentResolver().insert(BookContentUris.RECOMMEND_LIST_URI,
          values);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return uri;
  }

  
  /**
   * Removes every report row of the user.
   */
  public int deleteBookReports(Context context, String user) {
    int numRow = -1;
    String where =  "userid=?";
    String[] args = { user };
    try {
      numRow = context.getContentResolver().delete(BookContentUris.RECOMMEND_LIST_URI,
          where, args);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRow;
  }

  /**
   * Writes each BookListInfo field to the column it is read from, except type (the _id), and takes
   * the owner from user rather than from info. The Uri is null on failure. No duplicate check is
   * made here, which is why importLocalBook checks first with isBookUrlSaved.
   */
  public Uri insertBook(Context context, String user, BookListInfo info) {
    Uri uri = null;
    ContentValues values = new ContentValues();

    values.put("bookid", info.bookId);
    values.put("bookname", info.name);
    values.put("bookauthor", info.author);
    values.put("bookstatus", info.bookStatus);
    values.put("bookcategory", info.description);
    values.put("bookcategoryid", info.sourceName);
    values.put("starlevel", info.state);
    values.put("url", info.url);
    values.put("date", info.date);
    values.put("userid", user);
    values.put("pyname", info.extraInfoC);
    values.put("sortLetter", info.sortLetter);
    values.put("isread", info.rank);
    values.put("icon", info.icon);
    values.put("sortid", info.sortId);
    values.put("size", info.size);
    values.put("tag", info.tag);
    values.put("comment", info.extraInfoA);

    try {
      uri = context.getContentResolver().insert(BookContentUris.MYBOOKS_URI, values);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return uri;
  }

  /**
   * Stores the name, date, owner and serverId as given; addShelfSort passes the serverId its
   * caller supplied.
   */
  public Uri insertShelfSort(Context context, BookGroup group) {
    Uri uri = null;
    ContentValues values = new ContentValues();

    values.put("name", group.name);
    values.put("cDate", group.createDate);
    values.put("userId", group.userId);
    values.put("serverId", group.serverId);

    try {
      uri = context.getContentResolver().insert(BookContentUris.TAG_LIST_URI,
          values);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return uri;
  }

  /**
   * Stores SortItem.url as bookid and title as cmBookId for the current UserPrefs user, the
   * pairing getCMReaderListResource reads back.
   */
  public Uri insertCmBookMapping(Context context, SortItem sortItem) {
    Uri uri = null;
    ContentValues values = new ContentValues();
    values.put("bookid", sortItem.url);
    values.put("cmBookId", sortItem.title);
    values.put("userId", UserPrefs.getUSER());

    try {
      uri = context.getContentResolver().insert(BookContentUris.CMREADER_LIST_URI,
          values);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return uri;
  }

  /**
   * 批量插入章节列表项（含咪咕ID）
   * 
   * @param context
   * @param user
   * @param bookid
   * @param array
   */
  public int insertCmChapters(Context context, String user, String bookid,
      ChapterInfo2[] array) {
    // Returns 0 for null or empty input and when bulkInsert throws, unlike insertBooks, which
    // returns -1. Otherwise it returns the count reported by the provider.
    int numRows = 0;

    if (array != null && array.length != 0) {
      // One ContentValues per chapter, at the same index as the input, so bulkInsert receives them
      // in array order.
      ContentValues[] contentValueses = new ContentValues[array.length];
      for (int i = 0; i < array.length; i++) {
        ContentValues values = new ContentValues();
        // The bookid argument is written to every row, and each chapter's own bookId field is
        // ignored.
        values.put("bookid", bookid);
        values.put("chapterid", array[i].chapterId);
        values.put("cmBookId", array[i].cmBookId);
        values.put("cmChapterId", array[i].cmChapterId);
        values.put("orderid", array[i].order);
        values.put("name", array[i].name);
        values.put("isdown", array[i].isDown);
        values.put("isfree", array[i].isFree);
        values.put("packorder", array[i].packOrder);
        values.put("fee", array[i].fee);
        values.put("userid", user);
        contentValueses[i] = values;
      }
      try {
        // A single bulkInsert call for all rows. The count it returns is passed through unchanged.
        numRows = context.getContentResolver().bulkInsert(BookContentUris.CHAPTERLIST_URI,
            contentValueses);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return numRows;
  }

  /**
   * 批量插入章节列表项
   * 
   * @param context
   * @param user
   * @param bookid
   * @param array
   */
  public int insertChapterArray(Context context, String user, String bookid,
      ChapterInfo3[] array) {
    // Same as insertCmChapters without the cmBookId and cmChapterId columns, so those stay unset
    // on these rows.
    int numRows = 0;

    if (array != null && array.length != 0) {
      ContentValues[] contentValueses = new ContentValues[array.length];
      for (int i = 0; i < array.length; i++) {
        ContentValues values = new ContentValues();
        values.put("bookid", bookid);
        values.put("chapterid", array[i].chapterId);
        values.put("orderid", array[i].order);
        values.put("name", array[i].name);
        values.put("isdown", array[i].isDown);
        values.put("isfree", array[i].isFree);
        values.put("packorder", array[i].packOrder);
        values.put("fee", array[i].fee);
        values.put("userid", user);
        contentValueses[i] = values;
      }
      try {
        numRows = context.getContentResolver().bulkInsert(BookContentUris.CHAPTERLIST_URI,
            contentValueses);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return numRows;
  }

  /**
   * List form of insertChapterArray, with the same columns and return rules.
   */
  public int insertChapterList(Context context, String user, String bookid,
      List<ChapterInfo3> list) {
    int numRows = 0;

    if (list != null && list.size() != 0) {
      ContentValues[] contentValueses = new ContentValues[list.size()];
      for (int i = 0; i < list.size(); i++) {
        ContentValues values = new ContentValues();
        values.put("bookid", bookid);
        values.put("chapterid", list.get(i).chapterId);
        values.put("orderid", list.get(i).order);
        values.put("name", list.get(i).name);
        values.put("isdown", list.get(i).isDown);
        values.put("isfree", list.get(i).isFree);
        values.put("packorder", list.get(i).packOrder);
        values.put("fee", list.get(i).fee);
        values.put("userid", user);
        contentValueses[i] = values;
      }
      try {
        numRows = context.getContentResolver().bulkInsert(BookContentUris.CHAPTERLIST_URI,
            contentValueses);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return numRows;
  }

  /**
   * A null list returns -1 at once, while an empty list still reaches bulkInsert with a
   * zero-length array. A thrown exception also gives -1, so a -1 result does not tell these two
   * cases apart.
   */
  public int insertBooks(Context context, String user, List<BookListInfo> list) {
    int numRows = 0;
    if (list == null)
      return -1;
    int numBooks = list.size();
    ContentValues[] contentValueses = new ContentValues[numBooks];
    for (int i = 0; i < numBooks; i++) {
      BookListInfo info = list.get(i);
      ContentValues values = new ContentValues();

      values.put("bookid", info.bookId);
      values.put("bookname", info.name);
      values.put("bookauthor", info.author);
      values.put("bookstatus", info.bookStatus);
      values.put("bookcategory", info.description);
      values.put("bookcategoryid", info.sourceName);
      values.put("starlevel", info.state);
      values.put("url", info.url);
      values.put("date", info.date);
      values.put("userid", user);
      values.put("pyname", info.extraInfoC);
      values.put("sortLetter", info.sortLetter);
      values.put("isread", info.rank);
      values.put("icon", info.icon);
      values.put("sortid", info.sortId);
      values.put("size", info.size);
      values.put("tag", info.tag);
      values.put("comment", info.extraInfoA);
      contentValueses[i] = values;
    }

    try {
      numRows = context.getContentResolver().bulkInsert(BookContentUris.MYBOOKS_URI,
          contentValueses);

    } catch (Exception e) {
      e.printStackTrace();
      numRows = -1;
    }

    return numRows;
  }

  /**
   * Same columns as insertCmChapters, taken from a list. It returns 0 on null, empty input or
   * failure.
   */
  public int insertChapterListWithCm(Context context, String user, String bookid,
      List<ChapterInfo2> list) {
    int numRows = 0;

    if (list != null && list.size() != 0) {
      ContentValues[] contentValueses = new ContentValues[list.size()];
      for (int i = 0; i < list.size(); i++) {
        ContentValues values = new ContentValues();
        values.put("bookid", bookid);
        values.put("chapterid", list.get(i).chapterId);
        values.put("orderid", list.get(i).order);
        values.put("name", list.get(i).name);
        values.put("isdown", list.get(i).isDown);
        values.put("isfree", list.get(i).isFree);
        values.put("packorder", list.get(i).packOrder);
        values.put("fee", list.get(i).fee);
        values.put("userid", user);
        values.put("cmBookId", list.get(i).cmBookId);
        values.put("cmChapterId", list.get(i).cmChapterId);
        contentValueses[i] = values;
      }
      try {
        numRows = context.getContentResolver().bulkInsert(BookContentUris.CHAPTERLIST_URI,
            contentValueses);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return numRows;
  }

  /**
   * Deletes the book row only; chapter rows with the same bookid stay until deleteChapters is
   * called.
   */
  public int deleteBook(Context context, String bookid, String user) {
    int numRows = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };
    try {
      numRows = context.getContentResolver().delete(BookContentUris.MYBOOKS_URI,
          where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * Overwrites only url, icon, bookstatus, bookauthor and date. A null field in info is written as
   * null.
   */
  public int updateBookFields(Context context, BookListInfo info, String bookid,
      String user) {
    int numRows = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };
    try {
      ContentValues values = new ContentValues();
      values.put("url", info.url);
      values.put("icon", info.icon);
      values.put("bookstatus", info.bookStatus);
      values.put("bookauthor", info.author);
      values.put("date", info.date);
      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * 更新书籍信息，同时把所属用户改为当前用户
   */
  public int updateBookWithUser(Context context, String user, String ignored,
      BookListInfo info) {
    // Selects by info.bookId and the user argument, but writes userid from UserPrefs.getUSER(), so
    // a row found under one user is reassigned to the current one. size, sortLetter and comment
    // are left untouched, and null info returns -1.
    int numRows = -1;
    if (info != null) {
      String where = "bookid=? and userid=?";
      String[] whereArgs = { info.bookId, user };
      try {
        ContentValues values = new ContentValues();
        values.put("bookname", info.name);
        values.put("bookauthor", info.author);
        values.put("bookstatus", info.bookStatus);
        values.put("starlevel", info.state);
        values.put("url", info.url);
        values.put("date", info.date);
        values.put("pyname", info.extraInfoC);
        values.put("isread", info.rank);
        values.put("bookcategory", info.description);
        values.put("bookcategoryid", info.sourceName);
        values.put("icon", info.icon);
        values.put("sortid", info.sortId);
        values.put("tag", info.tag);
        values.put("userid", UserPrefs.getUSER());
        numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
            values, where, whereArgs);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return numRows;
  }

  /**
   * Writes the same columns as updateBookWithUser except userid, which stays unchanged. A null
   * info returns -1 without a query.
   */
  public int updateBookMeta(Context context, String user, BookListInfo info) {
    int numRows = -1;
    if (info == null)
      return numRows;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { info.bookId, user };

    try {
      ContentValues values = new ContentValues();
      values.put("bookname", info.name);
      values.put("bookauthor", info.author);
      values.put("bookstatus", info.bookStatus);
      values.put("starlevel", info.state);
      values.put("url", info.url);
      values.put("date", info.date);
      values.put("pyname", info.extraInfoC);
      values.put("isread", info.rank);
      values.put("bookcategory", info.description);
      values.put("bookcategoryid", info.sourceName);
      values.put("icon", info.icon);
      values.put("sortid", info.sortId);
      values.put("tag", info.tag);
      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * 修改书架书籍分类
   * 
   * @param context
   * @param sortName
   * @param bookId
   * @param user
   * @return
   */
  public int updateBookTag(Context context, String sortName, String bookId,
      String user) {
    // Writes the sort name into the tag column, the column the tag queries filter on and renameTag
    // rewrites.
    int numRows = -1;
    String where = "bookid=? and userid=?";

    String[] whereArgs = { bookId, user };
    try {
      ContentValues values = new ContentValues();
      values.put("tag", sortName);
      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  public int updateBookStatus(Context context, String bookStatus, String bookid,
      String user) {
    int numRows = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };

    try {
      ContentValues values = new ContentValues();
      values.put("bookstatus", bookStatus);
      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  public int updateBookDateAndRead(Context context, String date,
      String isRead, String bookid, String user) {
    int numRows = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };

    try {
      ContentValues values = new ContentValues();
      values.put("date", date);
      values.put("isread", isRead);
      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  public int updateStarAndComment(Context context, int starLevel,
      String comment, String bookid, String user) {
    int numRows = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };
    try {
      ContentValues values = new ContentValues();
      values.put("starlevel", starLevel);
      values.put("comment", comment);
      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  public int updateBookNameAndPinyin(Context context, String bookname,
      String pinyin, String letter, String bookid, String user) {
    int numRows = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };

    try {
      ContentValues values = new ContentValues();
      values.put("bookname", bookname);
      values.put("pyname", pinyin);
      values.put("sortLetter", letter);
      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * Keyed by chapterid and user, without bookid, so every chapter row of the user that shares this
   * chapterid is updated.
   */
  public int updateChapterDown(Context context, String isDown,
      String chapterId, String user) {
    int numRows = -1;
    String where = "chapterid=? and userid =?";
    String[] whereArgs = { chapterId, user };

    try {
      ContentValues values = new ContentValues();
      values.put("isdown", isDown);
      numRows = context.getContentResolver().update(BookContentUris.CHAPTERLIST_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  public int updateBookIcon(Context context, String icon, String bookid,
      String user) {
    int numRows = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };
    try {
      ContentValues values = new ContentValues();
      values.put("icon", icon);

      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * Renames the local row only. Unlike renameShelfSort, nothing is queued for the cloud and no
   * retry is scheduled.
   */
  public int updateShelfSortNameByServerId(Context context, String newName,
      String serverId, String user) {
    int numRows = -1;
    String where = "serverId=? and userid=?";
    String[] whereArgs = { serverId, user };
    try {
      ContentValues values = new ContentValues();
      values.put("name", newName);

      numRows = context.getContentResolver().update(BookContentUris.TAG_LIST_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * Finds the sort by name and stores the given serverId as text.
   */
  public int updateShelfServerId(Context context, String serverId,
      String name, String user) {
    int numRows = -1;
    String where = "name=? and userid=?";
    String[] whereArgs = { name, user };
    try {
      ContentValues values = new ContentValues();
      values.put("serverId", serverId);

      numRows = context.getContentResolver().update(BookContentUris.TAG_LIST_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * Renames the sort row only. Book rows whose tag holds the old name are not touched; renameTag
   * does that.
   */
  public int updateShelfSortName(Context context, String oldname,
      String newname, String user) {
    int numRows = -1;
    String where = "name=? and userid=?";

    String[] whereArgs = { oldname, user };
    try {
      ContentValues values = new ContentValues();

      values.put("name", newname);
      numRows = context.getContentResolver().update(BookContentUris.TAG_LIST_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * 分类改名并同步云端
   */
  public int renameShelfSort(Context context, String oldname, String newname,
      String user) {
    // The local rename runs only when requestRenameSort returns true; otherwise the result is -1.
    // A retry is scheduled either way.
    int numRows = requestRenameSort(context, oldname, newname)
        ? updateShelfSortName(context, oldname, newname, user) : -1;
    CloudSyncManager.getInstanceFromApp().scheduleRetryTimeout();
    return numRows;
  }

  /**
   * Moves every book of the user whose tag equals oldTagName to newTagName.
   */
  public int renameTag(Context context, String oldTagName, String newTagName,
      String user) {
    int numRows = -1;
    String where = "tag=? and userid=?";
    String[] whereArgs = { oldTagName, user };
    try {
      ContentValues values = new ContentValues();
      values.put("tag", newTagName);

      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * Deletes the sort row only; books whose tag names it keep that tag.
   */
  public int deleteShelfSort(Context context, String name, String user) {
    int numRows = -1;
    String where = "name=? and userid=?";
    String[] whereArgs = { name, user };
    try {
      numRows = context.getContentResolver().delete(BookContentUris.TAG_LIST_URI,
          where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * 删除分类并同步云端
   */
  public void removeShelfSort(Context context, String name, String user) {
    // The local delete depends on requestDeleteSort returning true, but the retry is scheduled
    // even when the request fails.
    if (requestDeleteSort(context, name)) {
      deleteShelfSort(context, name, user);
    }
    CloudSyncManager.getInstanceFromApp().scheduleRetryTimeout();
  }

  /**
   * Deletes locally by serverId without queueing a cloud entry.
   */
  public int deleteShelfSortByServerId(Context context, String serverId,
      String user) {
    int numRows = -1;
    String where = "serverId=? and userid=?";
    String[] whereArgs = { serverId, user };
    try {
      numRows = context.getContentResolver().delete(BookContentUris.TAG_LIST_URI,
          where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * Removes every chapter row of one book for the user; deleteBook leaves these rows in place.
   */
  public int deleteChapters(Context context, String bookid, String user) {
    int numRows = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };
    try {
      numRows = context.getContentResolver().delete(BookContentUris.CHAPTERLIST_URI,
          where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * Stores num in the isread column, which the readers copy into rank.
   */
  public int updateBookReadFlag(Context context, String num, String bookid,
      String user) {
    int numRows = -1;
    String where = "bookid=? and userid=?";
    String[] whereArgs = { bookid, user };
    try {
      ContentValues values = new ContentValues();
      values.put("isread", num);
      numRows = context.getContentResolver().update(BookContentUris.MYBOOKS_URI,
          values, where, whereArgs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return numRows;
  }

  /**
   * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole path
   * comes back. Examples: a/b.TXT gives TXT, readme gives readme, and dir.v1/file gives v1/file,
   * because the only dot sits in a directory name.
   */
  public String getFileExtension(String path) {
    return path.substring(path.lastIndexOf(".") + 1);
  }

  /**
   * 按扩展名分类：1 书籍，2 图片，3 音频，4 视频，5 其他
   */
  public String getFileType(String path) {
    // Lower-cases the extension first, so Book.EPUB yields epub and maps to 1. Anything unmatched,
    // including a path with no extension, falls through to 5.
    String ext = getFileExtension(path).toLowerCase();
    if (ext.equals("txt") || ext.equals("umd") || ext.equals("epub")
        || ext.equals("pdf") || ext.equals("iyda")) {
      return "1";
    }
    if (ext.equals("bmp") || ext.equals("jpg") || ext.equals("png")
        || ext.equals("jpeg") || ext.equals("gif")) {
      return "2";
    }
    if (ext.equals("mp3") || ext.equals("mid") || ext.equals("wav")
        || ext.equals("acc") || ext.equals("ogg")) {
      return "3";
    }
    if (ext.equals("flv") || ext.equals("avi") || ext.equals("rm")
        || ext.equals("rmvb") || ext.equals("3gp") || ext.equals("mpg4")
        || ext.equals("mp4")) {
      return "4";
    }
    return "5";
  }

  /**
   * 把本地文件作为书籍加入书架；文件不可用或已存在时返回 false
   */
  public boolean importLocalBook(Context context, String url, String user) {
    // Returns false early when isBookFileAvailable rejects the path.
    if (!isBookFileAvailable(url)) {
      return false;
    }
    // Looked up before the cover work, but acted on only after it, so a saved EPUB is still
    // parsed.
    boolean saved = isBookUrlSaved(context, url, user);
    File file = new File(url);
    // A path accepted by SharedFileStream that has no File on disk falls through to false.
    if (file.exists()) {
      String name = file.getName();
      String icon;
      // Only names ending in lower-case .epub get title and cover extraction. Other files keep
      // their file name and an empty icon.
      if (url.endsWith(".epub")) {
        ExtractResult result = EpubCoverExtractor.extractCover(url,
            BookManager.bookCoverDir);
        // A non-empty extracted title replaces the file name; result.title must not be null here.
        if (result.title.length() != 0) {
          name = result.title;
        }
        if (result.coverPath != null && result.coverPath.length() != 0) {
          // Stores only the part after the last slash as icon: x/covers/c1.png becomes c1.png. A
          // null or empty cover path leaves the icon empty.
          icon = result.coverPath.substring(result.coverPath.lastIndexOf('/') + 1);
        } else {
          icon = "";
        }
      } else {
        icon = "";
      }
      // An already saved url falls through to false without touching the existing row.
      if (!saved) {
        BookListInfo info = new BookListInfo();
        // Takes a fresh id from UserPrefs.generateUuid(), so every import gets its own bookid.
        info.bookId = UserPrefs.generateUuid();
        info.name = name;
        info.author = context.getResources().getString(R.string.str_common_anonymous);
        // The status otherBook is neither 本机 nor import, so getLocalBooks and countLocalBooks skip
        // this row. sortId 1 and tag 未分类 match the pair moveBookToSort uses for that sort name.
        info.bookStatus = "otherBook";
        info.state = 0;
        info.url = url;
        info.date = System.currentTimeMillis();
        // The pinyin of the title, with 100 passed to PinyinUtil.toPinyin, also feeds the pyname
        // ordering of getBooksByPinyin and getBooksByTag.
        info.extraInfoC = PinyinUtil.toPinyin(info.name, 100);
        info.rank = 1;
        info.icon = icon;
        info.sortId = 1;
        info.size = 0L;
        info.tag = "未分类";
        // sortLetter is the first pinyin character, upper-cased, when it is A to Z, and #
        // otherwise. Examples: pinyin shuji gives S, and 3ti gives #.
        String letter = info.extraInfoC.substring(0, 1).toUpperCase();
        if (letter.matches("[A-Z]")) {
          info.sortLetter = letter.toUpperCase();
        } else {
          info.sortLetter = "#";
        }
        // The Uri from insertBook is not checked, so true means an insert was attempted.
        insertBook(context, user, info);
        return true;
      }
    }
    return false;
  }

}
