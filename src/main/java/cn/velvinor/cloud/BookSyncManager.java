/*
 * Keeps the local bookshelf in step with a cloud server in two directions. For download,
 * getDataString builds the request and syncDown parses the server reply through parseServerData,
 * stores the server version, and applies the book list through applySyncList, either inline or on
 * a DownSyncThread. For upload, buildUploadJson or buildUploadParams loads the pending local
 * actions into localActions, and must run before syncUp, which iterates that list to clear the
 * pending actions before applying the returned changes. parseServerData sets serverFlag and
 * serverSyncVersion, which both sync methods and the worker threads then read.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import cn.velvinor.app.BookManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.iyd.TagFlags;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookGroup;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.user.UserPrefs;

import com.readingjoy.downloadmanager.core.DownloadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSyncManager
{
  private Context mContext = null;
  
  /**
   * Snapshot of the pending action rows, loaded by the upload builders; syncUp and getActionInList
   * read it later instead of querying again.
   */
  private List localActions = null;
  
  /**
   * Package-private so the worker threads can read it when they run; a later parseServerData call
   * overwrites it.
   */
  int serverSyncVersion;
  
  private int serverFlag;
  
  private boolean downSyncing = false;
  
  private boolean upSyncing = false;
  
  private List pendingItems = new ArrayList();
  
  private DownloadManager mDownloadManager;
  
  private DownloadBuilder downloadUtil;
  private boolean paused = false;
  
  public BookSyncManager(Context context)
  {
    mContext = context;
    downloadInit();
  }
  
  /**
   * True while applySyncList is running in either direction.
   */
  public boolean isSyncing()
  {
    return (downSyncing) || (upSyncing);
  }
  
  public boolean syncDown(String message, Handler handler, boolean sync)
  {
    if (message == null) {
      return false;
    }
    CloudUtils.logInfo(new StringBuilder("下行：").append(message).toString());
    // Kept in a field; the reply parsing below shares serverFlag and serverSyncVersion with
    // syncUp.
    callbackHandler = handler;
    List serverActions = parseServerData(message);
    
    // parseServerData sets serverFlag to 0 when the reply fails to parse, so a malformed message
    // fails this check.
    if (serverFlag != 1) {
      return false;
    }
    
    // The server version is stored before any book is applied, so it is recorded even when a
    // background apply is still running.
    CloudDao.getInstance().updateVersionById(serverSyncVersion);
    if (sync) {
      // With sync true the method returns true at once and does not wait for the thread.
      new DownSyncThread(this, serverActions).start();
    } else {
      applySyncList(serverActions, serverSyncVersion, 140);
    }
    
    return true;
  }
  
  private void downloadInit()
  {
    mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
    downloadUtil = new DownloadBuilder(mDownloadManager);
  }
  
  /**
   * Produces one {sortId, cliSynVersion} entry per non-import action, so two actions in the same
   * sort give two identical entries; a null list gives "[]".
   */
  private String buildSyncParam(List actions)
  {
    JSONArray syncParamArray = new JSONArray();
    if (actions == null) {
      return syncParamArray.toString();
    }
    
    // The list is passed to ListSorter keyed on getsortId before the entries are built.
    new ListSorter().sortBy(actions, "getsortId", null);
    ShelfMenuManager mgr = new ShelfMenuManager(mContext);
    for (Iterator enumeration = actions.iterator(); enumeration.hasNext();)
    {
      CloudResourceInfo info = (CloudResourceInfo)enumeration.next();
      if (!"import".equals(info.category))
      {
        int sortId = info.sortId;
        JSONObject p = new JSONObject();
        try
        {
          p.put("sortId", sortId);
          
          // A sort that ShelfMenuManager has no version for is sent with -1.
          p.put("cliSynVersion", mgr.getVersionOrDefault(sortId, -1));
          syncParamArray.put(p);
        }
        catch (JSONException e)
        {
          // A failed entry is left out and the rest of the array is still built.
          e.printStackTrace();
        }
      }
    }
    
    return syncParamArray.toString();
  }
  
  /**
   * Serializes the non-import actions.
   */
  private String buildActionsJson(List actions)
  {
    JSONArray actionsArray = new JSONArray();
    // A null list serializes as "[]", matching buildSyncParam.
    if (actions == null) {
      return actionsArray.toString();
    }
    for (Iterator enumeration = actions.iterator(); enumeration.hasNext();)
    {
      CloudResourceInfo info = (CloudResourceInfo)enumeration.next();
      if (!"import".equals(info.category))
      {
        JSONObject a = new JSONObject();
        try
        {
          a.put("resourceId", info.resourceId);
          a.put("act", info.category);
          a.put("resourceName", info.resourceName);
          a.put("sortId", info.sortId);
          a.put("sortName", info.sortName);
          
          actionsArray.put(a);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    return actionsArray.toString();
  }
  

  // syncMode 140 is the download sync, 147 the upload sync
  final void applySyncList(List books, int syncVersion, int syncMode)
  {
    // The flag for the chosen direction is raised only for the duration of processSyncList, so
    // isSyncing reports true while books are being applied.
    if (140 == syncMode) {
      downSyncing = true;
    } else {
      upSyncing = true;
    }
    processSyncList(books, syncVersion);
    if (140 == syncMode) {
      downSyncing = false;
    } else {
      upSyncing = false;
    }
  }

    /**
     * Applies each server book to the local shelf: a book marked deleted is removed unless a local
     * change still wants it, a new book is added, and a known one may have its origin raised to
     * "buy". After each book, the sort's version is set to syncVersion and that book's pending
     * resource row is dropped.
     */
    private void processSyncList(List books, int syncVersion)
    {
        if (books == null) {
            return;
        }

        CloudUtils utils = new CloudUtils();

        int size = books.size();
        for (int i = 0; i < size; i++) {
            CloudBookInfo curBook = (CloudBookInfo) books.get(i);
            // check book group
            if (curBook.sortName != null && !"".equals(curBook.sortName)
                    && !(new BookDao().hasShelfSort(mContext, curBook.sortName))) {
                addSyncAction(mContext, curBook.sortName, curBook.sortId, false);
            }

            // Books without a resourceId are keyed by uuid, the same rule addBookToShelf and
            // saveBookRecord use.
            String id = "".equals(curBook.resourceId) ? curBook.uuid : curBook.resourceId;

            // status comes from the server's isdelete field; 1 means the server removed the book.
            if (curBook.status == 1) {
                // A pending local "add" in the database wins over the server delete.
                if ("add".equals(getActionOf(id))) {
                    continue;
                }

                // This check reads the localActions snapshot, so it only sees a "del" loaded by an
                // earlier buildUploadJson or buildUploadParams call.
                String act = getActionInList(id);
                if ("del".equals(act)) {
                    continue;
                }

                removeSyncedId(id);

                // For ids containing "-", chapters are removed by file name: a .umd url gives a
                // name built from the title's last path segment and the size, and any other url is
                // used as it is.
                if (id.contains("-")) {

                    String bookFileName = curBook.url.toLowerCase().endsWith(".umd") ? BookManager.buildFileName(
                            getFileName(curBook.title), curBook.size) : curBook.url;

                    utils.removeChapter(bookFileName, mContext);
                } else {
                    utils.removeChapter(id, mContext);
                }
                // Notes are deleted by the book's url, not by its id.
                NoteManager.getInstance().deleteAllByBook(curBook.url);
            } else {
                if (!hasBookRecord(id)) {
                    // add book from cloud to shelf
                    addBookToShelf(mContext, curBook);
                    saveBookRecord(curBook);

                    TagFlags.setFlag(TagFlags.BOOK_ADDED, true);

                } else {
                    if (!hasBookRecordLocal(id)) {
                        deleteBook(curBook);

                        saveBookRecord(curBook);
                    }
                    // upgrade a local favorite to a purchase
                    if ("buy".equals(curBook.origin)) {
                        // A local record whose stored status is "favor" is upgraded when the
                        // server reports the book as bought.
                        BookInfo bookItem = getBookDetail(mContext, id);
                        if (bookItem != null) {
                            if ("favor".equals(bookItem.format))
                                updateBookOrigin(id, curBook.origin);
                        }
                    }
                }
            }

            CloudDao.getInstance().updateVersionValue(curBook.sortId, syncVersion);
            CloudDao.getInstance().deleteResource(id);
        }
    }
  
  /**
   * With checkPending true the shelf sort is inserted only after checkPendingState accepts the
   * name; it returns false when that check fails or when insertShelfSort returns null.
   */
  private boolean addSyncAction(Context ctx, String name, int sortId, boolean checkPending)
  {
    boolean res = true;
    BookDao dao = new BookDao();
    if (checkPending)
    {
      if (checkPendingState(ctx, name))
      {
        BookGroup group = new BookGroup();
        // createDate is the current time in milliseconds, as a string.
        group.createDate = "" + System.currentTimeMillis();
        group.name = name;
        group.serverId = sortId;
        group.userId = UserPrefs.getUSER();
        if (dao.insertShelfSort(ctx, group) == null) {
          res = false;
        }
      }
      else
      {
        res = false;
      }
    }
    else
    {
      BookGroup group = new BookGroup();
      group.createDate = "" + System.currentTimeMillis();
      group.name = name;
      group.serverId = sortId;
      group.userId = UserPrefs.getUSER();
      if (dao.insertShelfSort(ctx, group) == null) {
        res = false;
      }
    }
    return res;
  }
  
  /**
   * Reads the pending action straight from the database, unlike getActionInList, which searches
   * the in-memory snapshot.
   */
  private String getActionOf(String resourceId)
  {
    CloudResourceInfo info = findActionRecord(resourceId);
    if (info == null) {
      return null;
    }
    return info.category;
  }
  
  private String getActionInList(String resourceId)
  {
    if ((resourceId == null) || (localActions == null) || (localActions.isEmpty())) {
      return null;
    }
    for (Iterator enumeration = localActions.iterator(); enumeration.hasNext();)
    {
      CloudResourceInfo info = (CloudResourceInfo)enumeration.next();
      if (resourceId.equals(info.resourceId)) {
        return info.category;
      }
    }
    return null;
  }
  
  /**
   * A pending "del" for the name is cancelled and its removal result returned, an existing "add"
   * counts as success, and otherwise a new "add" entry is recorded. A null or empty name gives
   * false.
   */
  private boolean checkPendingState(Context ctx, String namespace)
  {
    boolean res = false;
    if ((namespace != null) && (!namespace.equals("")))
    {
      ShelfMenuManager mgr = new ShelfMenuManager(ctx);
      if (CloudDao.getInstance().hasAction(namespace, "del"))
        res = CloudDao.getInstance().deleteAction(namespace, "del");
      else if (CloudDao.getInstance().hasAction(namespace, "add")) {
        res = true;
      } else {
        res = mgr.addSortEntry(namespace, "add");
      }
    }
    return res;
  }
  
  /**
   * Removes the book from the shelf manager and deletes both its book row and its chapter rows for
   * the current user.
   */
  private void removeSyncedId(String id)
  {
    BookShelfManager.getInstance(mContext).removeBook(id);
    BookDao dao = new BookDao();
    dao.deleteBook(mContext, id, UserPrefs.getUSER());
    dao.deleteChapters(mContext, id, UserPrefs.getUSER());
  }
  
  /**
   * Returns the part after the last backslash, dropping trailing backslashes first: "a\\b\\c.txt"
   * gives "c.txt", and "a\\b\\" recurses on "a\\b" and gives "b". A name without a backslash comes
   * back unchanged.
   */
  private static String getFileName(String fullName)
  {
    if (fullName == null) {
      return null;
    }
    
    int dotMark = fullName.indexOf("\\");
    
    if (dotMark == -1) {
      return fullName;
    }
    if (fullName.endsWith("\\")) {
      return getFileName(fullName.substring(0, fullName.length() - 1));
    }
    
    int pos = fullName.lastIndexOf("\\");
    
    return fullName.substring(pos + 1);
  }
  
  private boolean hasBookRecord(String resourceId)
  {
    BookDao dao = new BookDao();
    BookListInfo bookItem = dao.getBookByIdAndUser(mContext, resourceId, UserPrefs.getUSER());
    return bookItem != null;
  }
  
  private boolean hasBookRecordLocal(String resourceId)
  {
    BookDao dao = new BookDao();
    BookListInfo book = dao.getBookByIdAndUser(mContext, resourceId, UserPrefs.getUSER());
    return book != null;
  }
  
  /**
   * Stores the cover url under the book's id (resourceId, or uuid when that is empty), and does
   * nothing when the cover url is null or empty.
   */
  private void saveBookRecord(CloudBookInfo book)
  {
    CloudLinkInfo info = new CloudLinkInfo();
    if ("".equals(book.resourceId)) {
      info.namespace = book.uuid;
    } else {
      info.namespace = book.resourceId;
    }
    info.url = book.coverUrl;
    if ((info.url != null) && (!info.url.equals(""))) {
      CloudDao.getInstance().saveBookLink(info);
    }
  }
  
  /**
   * Reads every pending row; an exception stops the loop and returns the rows read so far, and the
   * cursor is closed in every case.
   */
  private List loadLocalActions()
  {
    List actions = new ArrayList();
    Cursor cursor = null;
    try
    {
      cursor = CloudDao.getInstance().queryAllResources();
      while ((cursor != null) && (cursor.moveToNext()))
      {
        CloudResourceInfo info = new CloudResourceInfo();
        
        info.resourceId = cursor.getString(cursor.getColumnIndexOrThrow("resId"));
        info.resourceName = cursor.getString(cursor.getColumnIndexOrThrow("resName"));
        info.category = cursor.getString(cursor.getColumnIndexOrThrow("action"));
        info.sortId = cursor.getInt(cursor.getColumnIndexOrThrow("sortId"));
        info.sortName = cursor.getString(cursor.getColumnIndexOrThrow("sortName"));
        // The path column is kept in description.
        info.description = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        actions.add(info);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return actions;
  }
  
  /**
   * Returns null when the current user has no record; format carries the stored bookStatus, which
   * addBookToShelf fills from the server's origin.
   */
  private BookInfo getBookDetail(Context ctx, String id)
  {
    BookDao dao = new BookDao();
    BookInfo bookInfo = null;
    BookListInfo book = dao.getBookByIdAndUser(ctx, id, UserPrefs.getUSER());
    if (book != null)
    {
      bookInfo = new BookInfo();
      bookInfo.bookId = book.bookId;
      bookInfo.name = book.name;
      bookInfo.author = book.author;
      bookInfo.format = book.bookStatus;
      bookInfo.state = book.state;
      // downloadStatus is 1 when BookDownLoadUtil has the id flagged, otherwise 0.
      bookInfo.downloadStatus = BookDownLoadUtil.isFlagSet(id) ? 1 : 0;
    }
    return bookInfo;
  }
  
  private void updateBookOrigin(String id, String newOrigin)
  {
    BookDao dao = new BookDao();
    dao.updateBookStatus(mContext, newOrigin, id, UserPrefs.getUSER());
  }
  
  public static void addBookToShelf(Context ctx, CloudBookInfo bookInfo)
  {
    BookDao dao = new BookDao();
    BookListInfo bookItem = null;
    if ((bookInfo == null) || (ctx == null)) {
      return;
    }
    String type = null;
    // A sortId of 0 or 1 maps to the fixed default category name; other ids look up the local
    // shelf sort name.
    if (bookInfo.sortId <= 1) {
      type = "未分类";
    } else {
      type = dao.getShelfSortName(ctx, bookInfo.sortId);
    }
    String bookId = "".equals(bookInfo.resourceId) ? bookInfo.uuid : bookInfo.resourceId;
    String fileNameStr = getFileName(bookInfo.title);
    bookItem = new BookListInfo();
    bookItem.bookId = bookId;
    bookItem.name = fileNameStr;
    bookItem.author = ctx.getResources().getString(
        R.string.str_common_anonymous);

    bookItem.bookStatus = bookInfo.origin;
    bookItem.description = "";
    bookItem.sourceName = "";
    bookItem.state = 0;
    bookItem.url = bookInfo.url;

    if ("favor".equals(bookInfo.origin)) {
      // Favorites get the fixed date 10 instead of the server's cDate.
      bookItem.date = 10L;
    } else {
      bookItem.date = bookInfo.createDate;
    }

    // The pinyin of the display name is stored in extraInfoC and drives the sort letter below.
    bookItem.extraInfoC = PinyinUtil.toPinyin(bookItem.name, 100);
    // The sort letter is the first pinyin character, uppercased. It is "#" when that character is
    // not A–Z or when the pinyin is empty.
    String first = bookItem.extraInfoC.length() > 0 ? bookItem.extraInfoC.substring(0, 1).toUpperCase() : "#";
    if (first.matches("[A-Z]")) {
      bookItem.sortLetter = first.toUpperCase();
    } else {
      bookItem.sortLetter = "#";
    }

    bookItem.rank = 0;
    bookItem.icon = bookInfo.coverUrl;
    bookItem.sortId = bookInfo.sortId;
    bookItem.size = bookInfo.size;
    bookItem.tag = type;
    bookItem.extraInfoA = "";
    // The book is written to the database first and then handed to the in-memory shelf through
    // insertLimited.
    dao.insertBook(ctx, UserPrefs.getUSER(), bookItem);
    BookShelfManager.getInstance(ctx).insertLimited(bookItem);
  }
  
  /**
   * Despite the name, this updates the stored cover for the book's uuid and adds the book's url to
   * the shelf manager.
   */
  private void deleteBook(CloudBookInfo bookInfo)
  {
    BookDao dao = new BookDao();
    dao.updateBookIcon(mContext, bookInfo.coverUrl, bookInfo.uuid, UserPrefs.getUSER());
    BookShelfManager mgr = BookShelfManager.getInstance(mContext);
    mgr.addBookByKey(bookInfo.url);
  }
  
  /**
   * Returns the first pending row for the id, or null for a null id, no row, or any error;
   * sortName is not read here.
   */
  public CloudResourceInfo findActionRecord(String resourceId)
  {
    Cursor cursor = null;
    CloudResourceInfo info = null;
    if (resourceId != null) {
      try
      {
        cursor = CloudDao.getInstance().queryResource(resourceId);

        if ((cursor != null) && (cursor.moveToFirst()))
        {
          info = new CloudResourceInfo();
          info.resourceId = cursor.getString(cursor.getColumnIndexOrThrow("resId"));
          info.resourceName = cursor.getString(cursor.getColumnIndexOrThrow("resName"));
          info.category = cursor.getString(cursor.getColumnIndexOrThrow("action"));
          info.sortId = cursor.getInt(cursor.getColumnIndexOrThrow("sortId"));
          info.description = cursor.getString(cursor.getColumnIndexOrThrow("path"));
          cursor.close();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return info;
  }
  
  private Handler callbackHandler = null;
  
  /**
   * Fills serverFlag and serverSyncVersion as side effects; on a JSON error serverFlag becomes 0
   * and the books parsed before the error are still returned.
   */
  public List parseServerData(String data)
  {
    if (data == null)
      return null;
    List books = new ArrayList();
    try
    {
      JSONObject cloudData = new JSONObject(data);
      // If flag is read but serSynVersion is missing, the exception leaves serverSyncVersion at
      // its previous value.
      serverFlag = cloudData.getInt("flag");
      serverSyncVersion = cloudData.getInt("serSynVersion");
      JSONArray bookArray = cloudData.getJSONArray("data");
      int len = bookArray.length();
      for (int i = 0; i < len; i++)
      {
        JSONObject ob = bookArray.getJSONObject(i);
        CloudBookInfo bookInfo = new CloudBookInfo();
        bookInfo.uuid = ob.getString("uuid");
  
        bookInfo.origin = ob.getString("origin");
        bookInfo.title = ob.getString("title");
        bookInfo.url = ob.getString("url");
        bookInfo.resourceId = ob.getString("resourceId");
        bookInfo.coverUrl = ob.getString("pic");
        bookInfo.status = ob.getInt("isdelete");
        bookInfo.sortId = ob.getInt("sortId");
        // sortName and length are optional and fall back to "" and 0; every other field is
        // required, and a missing one ends parsing.
        bookInfo.sortName = ob.optString("sortName");
        bookInfo.createDate = ob.getLong("cDate");
        bookInfo.size = ob.optLong("length");
        
        books.add(bookInfo);
      }

    }
    catch (JSONException e)
    {
      serverFlag = 0;
    }

    return books;
  }
  
  public boolean syncUp(String data, Handler handler, boolean sync)
  {
    if (data == null) {
      return false;
    }
    CloudUtils.logInfo(new StringBuilder("下行：").append(data).toString());
    callbackHandler = handler;
    List changedBooks = parseServerData(data);
    if (serverFlag != 1) {
      return false;
    }
    // Every non-import action sent in the upload gets the new server version and its pending row
    // deleted; import actions stay pending.
    for (Iterator enumeration = localActions.iterator(); enumeration.hasNext();)
    {
      CloudResourceInfo info = (CloudResourceInfo)enumeration.next();
      if (!"import".equals(info.category))
      {
        CloudDao.getInstance().updateVersionValue(info.sortId, serverSyncVersion);
        

        CloudDao.getInstance().deleteResource(info.resourceId);
      }
    }
    if (sync) {
      new UpSyncThread(this, changedBooks).start();
    } else {
      applySyncList(changedBooks, serverSyncVersion, 147);
    }
    return true;
  }
  
  /**
   * Both action checks reload the rows from the database on every call rather than using
   * localActions.
   */
  public boolean hasNormalActions()
  {
    List actions = loadLocalActions();
    if ((actions == null) || (actions.size() <= 0)) {
      return false;
    }
    for (Iterator it = actions.iterator(); it.hasNext();)
    {
      CloudResourceInfo info = (CloudResourceInfo)it.next();
      if (!"import".equals(info.category)) {
        return true;
      }
    }
    return false;
  }
  
  public boolean hasImportActions()
  {
    List actions = loadLocalActions();
    if ((actions == null) || (actions.size() <= 0)) {
      return false;
    }
    for (Iterator it = actions.iterator(); it.hasNext();)
    {
      CloudResourceInfo info = (CloudResourceInfo)it.next();
      if ("import".equals(info.category)) {
        return true;
      }
    }
    return false;
  }
  
  public String getDataString()
  {
    JSONObject postData = BookApiUtils.buildBaseJson("140");
    try
    {
      postData.put("device_token", "");
      // The request sends the lowest sort version known to ShelfMenuManager, as a string.
      postData.put("cliSynVersion", new StringBuilder().append(new ShelfMenuManager(mContext).getMinVersion())
        .toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return postData.toString();
  }
  
  public String buildUploadJson()
  {
    JSONObject postData = BookApiUtils.buildBaseJson("147");
    // Refreshes the shared localActions snapshot, which syncUp later clears against.
    localActions = loadLocalActions();
    try
    {
      // Both values are JSON arrays embedded as strings, not as nested arrays; any exception is
      // ignored and the base fields are still sent.
      postData.put("cliSynParam", buildSyncParam(localActions));
      postData.put("actions", buildActionsJson(localActions));
    } catch (Exception e) {}
    return postData.toString();
  }
  
  public List buildUploadParams()
  {
    // Same snapshot and payload as buildUploadJson, sent as form parameters instead.
    localActions = loadLocalActions();
    List params = CloudUtils.buildParams(mContext, "147");
    params.add(new BasicNameValuePair("cliSynParam", buildSyncParam(localActions)));
    params.add(new BasicNameValuePair("actions", buildActionsJson(localActions)));
    return params;
  }
}
