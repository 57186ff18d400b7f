/*
 * Builds and shows a sectioned book list for a member shelf tab. loadInBackground starts a
 * LoadDataThread whose loadAll, under a lock on this view, builds header rows (page type 379 only)
 * and the category's book rows, joins them into shelfItems, then converts each into a BookItem in
 * shelfBooks or, for the "最近阅读" tag, latestBooks. A posted RefreshShelfRunnable then hands that
 * list with the section keys and offsets to the adapter on the UI thread. Both lists act as
 * caches: once the one for the current tag is filled, later loads return before rebuilding it.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.bookcity.ItemPositionFlag;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.contactview.BladeView;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.tabview.view.MyListView;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberShelfView2 extends BaseTabView {
    /**
     * Compared with 379, which adds record rows and uses the selected tag as category, and with
     * 389, which starts section offsets at 0 and swaps in the bookshelf string for tag checks.
     */
    int pageType;

    private boolean isDefaultShelf;

    /**
     * BookItem rows for any tag except "最近阅读"; filled only while empty, then passed to the adapter
     * as the same list object.
     */
    private List shelfBooks = new ArrayList();

    /**
     * BookItem rows used instead of shelfBooks while the selected tag is "最近阅读", under the same
     * fill-once rule.
     */
    private List latestBooks = new ArrayList();

    /**
     * BookListInfo rows from collectShelfItems, ordered record rows, common rows, extra rows;
     * fillBookItems reads it.
     */
    public List shelfItems;

    private ArrayList commonItems;

    private ArrayList recordItems;

    private ArrayList extraItems;

    private MyListView listView;

    BladeView letterBar;

    public BookListAdapter adapter;

    MemberShelfCallback shelfHeaderView;

    /**
     * Start row of each section, parallel to sectionKeys; null after the "最近阅读" placeholder is
     * built.
     */
    private List sectionOffsets;

    /**
     * Section key to the same start row held in sectionOffsets.
     */
    private Map sectionIndex;

    /**
     * Section keys in sorted order, passed to the adapter together with sectionOffsets.
     */
    private List sectionKeys;

    Handler handler;

    private MemberBookManager shelfConfig;

    private MemberBookOpener shelfHelper;
    private ShelfBookRecorder shelfUiHelper;
    private HttpRequester deleteRequest;
    private LoadingDialog shelfListener;
    /**
     * Section key to its books, in the order buildSections met them.
     */
    private Map sectionBooks;

    protected MemberShelfView2() {
        super(null, null);
    }

    /**
     * Runs on the UI thread: tells the header the current member tag, hides the letter bar for
     * "最近阅读" (page type 389 tests the bookshelf string instead of the tag), shows it otherwise,
     * then starts a background load.
     */
    public void onTabShown() {
        String tag = UserPrefs.getCurMemberSelTag();
        shelfHeaderView.onCategoryChanged(tag);
        if ("最近阅读".equals(pageType == 389 ? ReadingJoyApp.app.getString(R.string.tags_bookshelf) : tag)) {
            letterBar.setVisibility(View.GONE);
        } else {
            letterBar.setVisibility(View.VISIBLE);
        }
        loadInBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a ShowTipThread, which may call onTabShown through the UI thread.
        new ShowTipThread(this).start();
        if (shelfListener != null)
            shelfListener.startLoading(shelfListener);

    }

    @Override
    public void onShow() {
    }

    /**
     * Groups books by the upper-cased first character of their pinyin name, sorts the groups and
     * returns them flattened; books with empty names are dropped. Example: for page type 379, a
     * tag other than "最近阅读" and four books whose pinyin starts with a, b, a and a digit, the keys
     * sort to #, A, B, the offsets are 1, 2, 4, and the result lists the digit book, both A books
     * in input order, then the B book.
     */
    private ArrayList buildSections(final ArrayList list) {
        ArrayList result = new ArrayList();

        sectionKeys = new ArrayList();
        sectionOffsets = new ArrayList();
        sectionBooks = new HashMap();
        sectionIndex = new HashMap();
        String shelfCategory;

        int offset = 389 == pageType ? 0 : 1;
        for (BookListInfo b : (ArrayList<BookListInfo>) list) {
            // Flags are set before the empty-name check, so skipped books are flagged too.
            b.positionFlag = ItemPositionFlag.MID_FLAG;
            b.tagFlag = BookTagFlag.SHELF_BOOK_FLAG;

            String firstLetter;
            if (!TextUtils.isEmpty(b.name)) {
                firstLetter = PinyinUtil.toPinyin(b.name, 100).substring(0, 1).toUpperCase();
            } else {
                continue;
            }
            // The character class also admits a comma, so a name starting with one gets its own
            // "," section; everything else goes under "#".
            if (firstLetter.matches("^[a-z,A-Z].*$")) {
                if (sectionKeys.contains(firstLetter)) {
                    ((ArrayList) sectionBooks.get(firstLetter)).add(b);
                } else {
                    sectionKeys.add(firstLetter);
                    ArrayList tmpBooks = new ArrayList();
                    tmpBooks.add(b);
                    sectionBooks.put(firstLetter, tmpBooks);
                }

            } else {
                if (sectionKeys.contains("#")) {
                    ((ArrayList) sectionBooks.get("#")).add(b);
                } else {
                    sectionKeys.add("#");
                    ArrayList tmpBooks = new ArrayList();
                    tmpBooks.add(b);
                    sectionBooks.put("#", tmpBooks);
                }
            }
        }
        // Natural String order puts "#" ahead of every letter key.
        Collections.sort(sectionKeys);

        shelfCategory = UserPrefs.getCurMemberSelTag();

        if (pageType == 389) {
            shelfCategory = ReadingJoyApp.app.getString(R.string.tags_bookshelf);
        }

        // The first section starts after 3 rows under "最近阅读", otherwise after offset rows; each
        // key then records the running total before its books are counted.
        int bookSize = 0;
        if ("最近阅读".equals(shelfCategory))
            bookSize = 3;
        else
            bookSize = offset;

        for (int i = 0; i < sectionKeys.size(); i++) {
            sectionIndex.put(sectionKeys.get(i), bookSize);
            sectionOffsets.add(bookSize);
            bookSize += ((ArrayList) sectionBooks.get(sectionKeys.get(i))).size();
        }

        for (int i = 0; i < sectionKeys.size(); i++) {
            String key = (String) sectionKeys.get(i);
            int len = ((ArrayList) sectionBooks.get(key)).size();
            for (int j = 0; j < len; j++)
                result.add(((ArrayList) sectionBooks.get(key)).get(j));
        }
        return result;
    }

    /**
     * Joins the BookApiUtils query string with "&" or "?"; a null or empty address shows a
     * service-error toast and yields an empty string.
     */
    private String appendUserParam(String url) {
        String param = BookApiUtils.buildQueryString(context, "");
        if (url != null && !"".equals(url)) {
            if (url.contains("?")) {
                url += "&" + param;
            } else {
                url += "?" + param;
            }
        } else {
            CustomToast.makeTextFromRes(R.string.service_exception, 1000).show();
            url = "";
        }
        return url;
    }

    /**
     * Keeps only records whose bookId matches no shelf book, flagging each kept one as a middle
     * shelf row. Records with a null bookId are always kept, and if either list is null the input
     * comes back unfiltered. Every record is compared with every shelf book.
     */
    private List excludeShelfBooks(List latestBooks) {
        List tmpLatestBooks = new ArrayList();

        List list = MemberBookQuery.getShelfBooks();
        if (latestBooks != null && list != null) {
            for (BookListInfo iydBook : (List<BookListInfo>) latestBooks) {
                boolean onShelf = false;
                for (BookListInfo bookListInfo : (List<BookListInfo>) list) {
                    if (iydBook.bookId != null && bookListInfo.bookId != null && iydBook.bookId.equals(bookListInfo.bookId)) {
                        onShelf = true;
                    }
                }
                if (!onShelf) {
                    iydBook.positionFlag = ItemPositionFlag.MID_FLAG;
                    iydBook.tagFlag = BookTagFlag.SHELF_BOOK_FLAG;
                    tmpLatestBooks.add(iydBook);
                }
            }
            latestBooks = tmpLatestBooks;
        }
        return latestBooks;
    }

    /**
     * Null or empty ids count as 0 without querying BookUpdateDao.
     */
    private int getUnreadCount(String bookId) {
        int updateCount = 0;
        if (bookId != null && !bookId.contentEquals("")) {
            updateCount = BookUpdateDao.getInstance().getUpdateNum(bookId);
        }
        return updateCount;
    }

    /**
     * Requires context to be an Activity; background threads use this to run UI work.
     */
    final void postToUi(Runnable runnable){
        ((Activity) context).runOnUiThread(runnable);
    }

    /**
     * The lock on this serialises overlapping LoadDataThreads. Record rows are built before the
     * cache check, so on an early return they stay in recordItems until the next
     * collectShelfItems.
     */
    final void loadAll() {
        synchronized (this) {
            long start = System.currentTimeMillis();
            if (pageType == 379) {
                buildRecordItems();
            }
            Log.e("initRecordData", (System.currentTimeMillis() - start) + ".........");
            start = System.currentTimeMillis();
            buildCommonItems();
            Log.e("initCommonBookData", (System.currentTimeMillis() - start) + ".........");

            start = System.currentTimeMillis();
            // If the current tag's list already holds rows, the method returns here; fillBookItems
            // does not run and shelfItems keeps its old value.
            if ("最近阅读".equals(UserPrefs.getCurMemberSelTag())) {
                if (latestBooks.size() != 0)
                    return;
                shelfItems = collectShelfItems();
            } else {
                if (shelfBooks.size() != 0)
                    return;
                shelfItems = collectShelfItems();
            }
            Log.e("createShelfBookDataArray", (System.currentTimeMillis() - start) + ".........");

            start = System.currentTimeMillis();
            fillBookItems();
            Log.e("initBookListData", (System.currentTimeMillis() - start) + ".........");
        }
    }

    /**
     * Builds commonItems: an optional upload-help row, then either a "最近阅读" placeholder or the
     * sectioned books, an optional total row and a closing blank row. Does nothing if the current
     * tag's list is already filled.
     */
    private void buildCommonItems() {
        if ("最近阅读".equals(UserPrefs.getCurMemberSelTag())){//最近阅读分类
            if(latestBooks.size() != 0)
                return;
        }else {
            if (shelfBooks.size() != 0)
                return;
        }
        commonItems = new ArrayList();
        ArrayList books = new ArrayList();
        String shelfCategory = UserPrefs.getCurMemberSelTag();
        // Pages other than 379 always use the bookshelf category and mark the shelf as default;
        // page 379 reads the selected tag and, for "最近阅读", filters recent records against the
        // shelf.
        if (pageType != 379) {//书柜
            shelfCategory = ReadingJoyApp.app.getString(R.string.tags_bookshelf);
            books = MemberBookQuery.getBooksByCategory(ReadingJoyApp.app.getString(R.string.tags_bookshelf));
            isDefaultShelf = true;
        } else {
            if ("最近阅读".equals(UserPrefs.getCurMemberSelTag())) {
                books.addAll(excludeShelfBooks(BookRecordManager.getInstance(ReadingJoyApp.app).getRecords()));
            } else {
                books = MemberBookQuery.getBooksByCategory(shelfCategory);
            }
            isDefaultShelf = false;
        }
        //没书时显示上传提示
        if (ReadingJoyApp.app.getString(R.string.str_shelf_tag_upload).equals(shelfCategory)) {
            // An empty upload category gets one help row whose text embeds the user name, and the
            // letter bar is hidden through the UI thread.
            if (books.size() == 0) {
                BookListInfo blankInfo = new BookListInfo();
                blankInfo.tagFlag = BookTagFlag.UPLOAD_HELP_TIP;
                blankInfo.positionFlag = ItemPositionFlag.MID_FLAG;
                blankInfo.name = context.getResources().getString(R.string.fetch_bookshelf_url_1) + UserPrefs.getUSER() + "@" + context.getResources().getString(R.string.fetch_bookshelf_url_2);
                commonItems.add(blankInfo);
                postToUi(new HideBladeRunnable(this));
            }
        }

        //最近阅读占位View

        if ("最近阅读".contentEquals(shelfCategory)){//最近阅读 加一个占位View .
            BookListInfo blankInfo = new BookListInfo();
            blankInfo.tagFlag = BookTagFlag.CLASSIFY_FLAG;
            blankInfo.positionFlag = ItemPositionFlag.MID_FLAG;
            blankInfo.name =  "最近阅读及导入";
            commonItems.add(blankInfo);
            // This category has no sections, so the adapter then receives null keys and offsets.
            sectionOffsets = null;
            sectionKeys = null;
        }else
            books = buildSections(books);
        commonItems.addAll(books);

        // endsWith is true when the selected tag equals "最近阅读" or is any suffix of it;
        // default-shelf pages never get the total row.
        if ("最近阅读".endsWith(UserPrefs.getCurMemberSelTag())&& !isDefaultShelf) {
            BookListInfo totalInfo = new BookListInfo();
            totalInfo.tagFlag = BookTagFlag.TOTAL_FLAG;
            totalInfo.positionFlag = ItemPositionFlag.MID_FLAG;
            commonItems.add(totalInfo);
        }

        // Every build ends with a blank row that carries only BLANK_FLAG.
        BookListInfo blankInfo = new BookListInfo();
        blankInfo.tagFlag = BookTagFlag.BLANK_FLAG;
        commonItems.add(blankInfo);

    }

    /**
     * Rows always begin with one blank row; under "最近阅读" a fixed item, a blank, a help tip, every
     * shelf book flagged LATEST_BOOK_FLAG and a closing blank follow. The shelf books are changed
     * in place.
     */
    private void buildRecordItems() {
        long start = System.currentTimeMillis();
        recordItems = new ArrayList();

        BookListInfo headBlankInfo = new BookListInfo();
        headBlankInfo.tagFlag = BookTagFlag.BLANK_FLAG;
        recordItems.add(headBlankInfo);
        if ("最近阅读".contentEquals(UserPrefs.getCurMemberSelTag())) {//最近阅读
            BookListInfo iydBiInfo = new BookListInfo();
            iydBiInfo.tag = "iydBiJi";
            iydBiInfo.url = "iydBiJi.txt";
            iydBiInfo.positionFlag = ItemPositionFlag.STRAT_FLAG;
            iydBiInfo.tagFlag = BookTagFlag.IYD_BI_FLAG;
            recordItems.add(iydBiInfo);

            //blank
            BookListInfo blankInfo = new BookListInfo();
            blankInfo.tagFlag = BookTagFlag.BLANK_FLAG;
            recordItems.add(blankInfo);

            //最近阅读提示
            BookListInfo tipInfo = new BookListInfo();
            tipInfo.tagFlag = BookTagFlag.HELP_TIP;
            tipInfo.name = context.getString(R.string.latest_tip2);
            recordItems.add(tipInfo);


            List latestList = MemberBookQuery.getShelfBooks();

            for (int i = 0; latestList != null && i < latestList.size(); ++i) {
                if (i != latestList.size() - 1) {
                    ((BookListInfo) latestList.get(i)).positionFlag = ItemPositionFlag.MID_FLAG;
                } else {
                    ((BookListInfo) latestList.get(i)).positionFlag = ItemPositionFlag.MID_FLAG;
                }

                ((BookListInfo) latestList.get(i)).tagFlag = BookTagFlag.LATEST_BOOK_FLAG;
                recordItems.add(latestList.get(i));
            }

            if (recordItems.size() == 2) {
                ((BookListInfo) recordItems.get(1)).positionFlag = ItemPositionFlag.MID_FLAG;
            }

            BookListInfo headBottomInfo = new BookListInfo();
            headBottomInfo.tagFlag = BookTagFlag.BLANK_FLAG;
            recordItems.add(headBottomInfo);
            Log.e("initRecordData", (System.currentTimeMillis() - start) + ".........");
        }
    }

    private List collectShelfItems() {
        ArrayList res = new ArrayList();
        if(null != recordItems)
            res.addAll(recordItems);
        if(null != commonItems)
            res.addAll(commonItems);
        if(null != extraItems)
            res.addAll(extraItems);

        // Clearing the three lists means each build is used once; the next loadAll has to rebuild
        // them.
        recordItems = null;
        commonItems = null;
        extraItems = null;
        return res;
    }

    /**
     * Runs on the UI thread after a load. The first call creates the adapter, gives it the list
     * through applyData and attaches it; later calls pass the same list with the current section
     * data to setData.
     */
    final void refreshAdapter() {
        List books = shelfBooks;
        if ("最近阅读".equals(UserPrefs.getCurMemberSelTag())) {//最近阅读
            books = latestBooks;
        }

        if (adapter == null) {
            adapter = new BookListAdapter2(this, context, shelfUiHelper, shelfHelper, shelfConfig, sectionKeys,sectionOffsets, listView, pageType);
            adapter.applyData(books, sectionKeys, sectionOffsets);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(books, sectionKeys, sectionOffsets);
        }
    }

    /**
     * Converts each shelfItems row into a BookItem appended to latestBooks under "最近阅读" or to
     * shelfBooks otherwise, and only while that list is empty.
     */
    private void fillBookItems() {
        List books = shelfBooks;
        if ("最近阅读".equals(UserPrefs.getCurMemberSelTag())) {//最近阅读
            if(latestBooks.size() != 0)
                return;
            books = latestBooks;
        }else {
            if (shelfBooks.size() != 0)
                return;
        }

        for (int i = 0; i < shelfItems.size(); ++i) {
            BookItem item = new BookItem();
            BookListInfo bookListInfo = (BookListInfo) shelfItems.get(i);
            // Null icon, url and bookId become empty strings on the row itself, so the string
            // calls below cannot hit null.
            bookListInfo.icon = (bookListInfo.icon == null) ? "" : bookListInfo.icon;
            bookListInfo.url = (bookListInfo.url == null) ? "" : bookListInfo.url;
            bookListInfo.bookId = (bookListInfo.bookId == null) ? "" : bookListInfo.bookId;

            item.updateNum = getUnreadCount(bookListInfo.bookId);
            item.sortIndex = bookListInfo.state;
            item.bookname = bookListInfo.name;
            item.isLocal = false;
            item.lastReadTime = bookListInfo.date;
            // Every occurrence of "iyd/books" in the path is replaced with the app name followed
            // by ".books".
            if(bookListInfo.url.indexOf("iyd/books") != -1){
                bookListInfo.url = bookListInfo.url.replace("iyd/books", (BookManager.appName + ".books"));
            }
            item.url = bookListInfo.url;
            item.picUrl = bookListInfo.icon;
            if (!bookListInfo.bookId.equals("")) {
                item.bookId = bookListInfo.bookId;
            }

            item.isTop = false;
            bookListInfo.bookStatus = (bookListInfo.bookStatus == null) ? "" : bookListInfo.bookStatus;
            // Status "favor" or "cmfavor" marks the item online and "推荐" marks it new; isFinished
            // ends true only for statuses outside buy, favor, cmfavor and "推荐", the empty status
            // included.
            if ("favor".equals(bookListInfo.bookStatus) || "cmfavor".equals(bookListInfo.bookStatus))
                item.isOnline = true;
            else
                item.isOnline = false;
            //isNew
            if ("推荐".equals(bookListInfo.bookStatus)) {
                item.isNew = true;
            } else
                item.isNew = false;

            if ("buy".equals(bookListInfo.bookStatus)) {
                item.isFinished = false;
            } else if (!"favor".equals(bookListInfo.bookStatus) && !"cmfavor".equals(bookListInfo.bookStatus)) {
                if ("推荐".equals(bookListInfo.bookStatus)) {
                    item.isFinished = false;
                } else {
                    item.isFinished = true;
                }
            } else {
                item.isFinished = false;
            }
            item.isDownloaded = false;
            // Hidden only when CloudUtils finds a chapter for the id and the item is not online.
            if (CloudUtils.findChapter(bookListInfo.bookId, context) == null) {
                item.isHidden = false;
            } else {
                if (item.isOnline) {
                    item.isHidden = false;
                } else {
                    item.isHidden = true;
                }
            }
            item.checked = false;
            item.bookDetail = bookListInfo.tagFlag;
            item.chapterInfo = bookListInfo.positionFlag;
            item.coverUrl = bookListInfo.extraInfoA;
            // Shelf and latest book rows without extraInfoA fall back to the default_local_image
            // string as cover.
            if ((item.bookDetail == BookTagFlag.LATEST_BOOK_FLAG || item.bookDetail == BookTagFlag.SHELF_BOOK_FLAG) && (item.coverUrl == null || item.coverUrl.contentEquals(""))) {
                item.coverUrl = context.getText(R.string.default_local_image).toString();
            }

            item.subtitle = bookListInfo.bookStatus;
            books.add(item);
        }
    }

    /**
     * Removes the book locally with BookDao2 for the current user, then sends a delete request
     * through the shared HttpRequester; a null or empty id does nothing.
     */
    public void removeRecommend(String recommendUrl) {

        if (recommendUrl != null && !recommendUrl.contentEquals("")) {
            BookDao2 bookDao2 = new BookDao2();
            bookDao2.removeBook(context, recommendUrl, UserPrefs.getUSER());
            // Created on first use with handler and reused by later removals.
            if (deleteRequest == null) {
                deleteRequest = new HttpRequester(ReadingJoyApp.app, handler);
            }

            String removeRecommendURL = "https://s.bookstore.example/mobile/reader/bs/doRecommend?book_id=" + recommendUrl + "&action=delete";
            String url = appendUserParam(removeRecommendURL);
            deleteRequest.getChecked(url, 2);
        }


    }

    /**
     * Each call starts a new thread; overlapping loads wait on the lock in loadAll.
     */
    public void loadInBackground() {
        new LoadDataThread(this).start();
    }


    /**
     * The cover URL becomes the dialog's description, which its getBookId returns.
     */
    public void showRecommendDialog(String name, String bookId, String coverUrl) {
        new RecommendDialog(this, context, name, bookId, coverUrl).show(0);
    }
}
