/*
 * Shows and edits the bookmarks of the book open in one of three readers, chosen by mode. Mode 1
 * uses the web reader and NoteStore, mode 3 uses the PDF viewer and NoteManager, and any other
 * value uses the reader's BookView and NoteManager. init must run first: it reads the mode, finds
 * the views, fills the list through refreshList and builds the action dialog. The adapters and the
 * go-to, delete and delete-all listeners all work on this object's package-visible fields, mainly
 * the per-mode lists, the adapters and selectedIndex. After each change they reload a list from
 * storage and call notifyDataSetChanged.
 */
package cn.velvinor.endpage;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.ActionDialog;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.BookView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TocBookmarkPanel extends BaseTabView {

    Button deleteAllButton, gotoButton, deleteButton;
    ActionDialog dialog;
    /**
     * The row chosen by the last long press; the dialog listeners act on this row.
     */
    int selectedIndex;
    /**
     * Web bookmarks as NoteItem objects. ChapterListAdapter2 also assigns this field and reads it
     * for every row.
     */
    List webBookmarks;
    /**
     * Annotation lists filled by loadReaderBookmarks and loadPdfBookmarks, and replaced after each
     * add or delete.
     */
    List readerBookmarks;
    List pdfBookmarks;
    /**
     * Only the ReaderActivity constructor sets this. In web mode it stays null, and the reader add
     * and load paths then return early.
     */
    BookView bookView;
    private LinearLayout dialogBody;
    private View dialogTopDivider, dialogBottomDivider;
    /**
     * The PDF outline, cached by getChapterTitle.
     */
    private OutlineItem[] mItems;
    TextView dialogTitle;
    /**
     * Defaults to 0, the reader mode, when no data source is given; otherwise init replaces it
     * with dataSource.getReaderFlag().
     */
    int mode = 0;
    private ReaderModeSource dataSource = null;

    // about list
    ChapterListAdapter2 webAdapter = null;
    /**
     * refreshList creates each adapter only when its mode's list is not empty, so an adapter stays
     * null while that list has only ever been empty.
     */
    BookmarkAdapter readerAdapter = null;
    TocAdapter pdfAdapter = null;
    private LinearLayout addButton;
    private LinearLayout operationBar;
    private ListView listView;
    private ScrollView emptyView;
    private ReaderActivity readerActivity;
    private WebReaderActivity webReaderActivity;

    public TocBookmarkPanel(ReaderActivity act, Bundle data, ReaderModeSource dataSource) {
        super(act, data);
        this.dataSource = dataSource;
        this.readerActivity = act;
        // Captures the book view that the reader add, load and go-to paths rely on.
        bookView = act.getBookView();
    }

    public TocBookmarkPanel(WebReaderActivity act, Bundle data, ReaderModeSource dataSource) {
        super(act, data);
        this.dataSource = dataSource;
        // The web constructor leaves bookView and readerActivity null.
        this.webReaderActivity = act;
    }

    private boolean notifyAdded(Annotation annotation, String type) {
        return true;
    }

    /**
     * Returns the title of the outline entry whose page range contains currentPage. Each entry
     * covers pages from its own page up to the next entry's page, and any page at or after the
     * last entry's page gets the last title. With entries at pages 0, 5 and 12, page 7 gives the
     * second title and page 15 the third. Without an outline, or with an empty one, the
     * toc_message23 string is returned. The outline is also stored in OutlineActivityData.
     */
    private String getChapterTitle(int currentPage) {
        OutlineItem[] tmpItems = MuPDFActivity.core.getOutline();
        if (tmpItems != null) {
            OutlineActivityData.get().items = tmpItems;
            mItems = OutlineActivityData.get().items;
            for (int i = 0; i < mItems.length; i++) {
                if (currentPage >= mItems[mItems.length - 1].page) {
                    return mItems[mItems.length - 1].title;
                }
                if (currentPage >= mItems[i].page && currentPage < mItems[i + 1].page) {
                    return mItems[i].title;
                }
            }
            return context.getResources().getString(R.string.toc_message23);
        } else {
            return context.getResources().getString(R.string.toc_message23);
        }
    }

    /**
     * Returns true for every annotation, so the delete paths always go on to remove the bookmark.
     */
    final boolean canDelete(Annotation annotation) {
        return true;
    }

    /**
     * Builds the single action dialog that all modes share. It is anchored to the bottom of the
     * screen, full display width and half the display height (a 1920 px display gives 960), and it
     * closes on an outside touch. Each button listener holds this panel, so it sees later changes
     * to mode, the lists and selectedIndex.
     */
    private void initDialog() {

        dialog = new ActionDialog(context, R.layout.action_dialog, R.style.DialogTransparent);
        gotoButton = (Button) dialog.findViewById(R.id.goto_button);
        deleteButton = (Button) dialog.findViewById(R.id.delete_button);
        deleteAllButton = (Button) dialog.findViewById(R.id.delete_all_button);
        dialogTitle = (TextView) dialog.findViewById(R.id.action_dialog_title);
        dialogBody = (LinearLayout) dialog.findViewById(R.id.action_dialog);
        dialogTopDivider = dialog.findViewById(R.id.topDivider);
        dialogBottomDivider = dialog.findViewById(R.id.bottomDivider);
        dialogBottomDivider.setBackgroundColor(context.getResources().getColor(R.color.fork_dialog_body_btm_divide_color));
        dialogTopDivider.setBackgroundColor(context.getResources().getColor(R.color.fork_dialog_body_btm_divide_color));
        dialogBody.setBackgroundColor(context.getResources().getColor(R.color.fork_dialog_body_bg_color));
        dialogTitle.setTextColor(context.getResources().getColor(R.color.toc_panel_text_color));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setLayout(UserPrefs.getDisplayWidth(), (int) (UserPrefs.getDisplayHeight() * 0.5));
        gotoButton.setBackgroundResource(R.drawable.new_custom_dialog_btn);
        deleteButton.setBackgroundResource(R.drawable.new_custom_dialog_btn);
        deleteAllButton.setBackgroundResource(R.drawable.new_custom_dialog_btn);
        gotoButton.setOnClickListener(new GotoClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));
    }

    /**
     * Rebuilds the list for the current mode from storage. A null or empty result shows the empty
     * view. Otherwise a new adapter is bound to listView, and the list and the operation bar are
     * shown. This depends on the views that init finds.
     */
    private void refreshList() {
        if (mode == 1) {
            List items = loadWebBookmarks();
            if (items == null || items.size() == 0) {
                showEmptyView();
            } else {
                operationBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                webAdapter = new ChapterListAdapter2(this, listView, items);
                listView.setAdapter(webAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        } else if (mode == 3) {
            List items = loadPdfBookmarks();
            if (items == null || items.size() == 0) {
                showEmptyView();
            } else {
                operationBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                pdfAdapter = new TocAdapter(this, listView, items);
                listView.setAdapter(pdfAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            List items = loadReaderBookmarks();

            if (items == null || items.size() == 0) {
                showEmptyView();
            } else {
                // In reader mode, the operation bar is hidden when the book's status is CM_ENDED
                // or CM_SERIALIZED, the same rule init applies.
                if (bookView != null) {
                    String bookId = bookView.getBookId();
                    String bookStatus = new BookDao().getBookStatus(context, bookId, UserPrefs.getUSER());
                    if ("CM_ENDED".equals(bookStatus) || "CM_SERIALIZED".equals(bookStatus)) {
                        operationBar.setVisibility(View.GONE);
                    } else {
                        operationBar.setVisibility(View.VISIBLE);
                    }
                }
                emptyView.setVisibility(View.GONE);
                readerAdapter = new BookmarkAdapter(this, listView, items);
                listView.setAdapter(readerAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The operation bar is hidden along with the list, so an empty panel shows only the empty
     * view.
     */
    final void showEmptyView() {
        operationBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the web reader's current position as a bookmark labelled with the chapter title and
     * page. A duplicate found by hasSameNote is not saved, and a missing current chapter gives the
     * failure toast.
     */
    final void addWebBookmark() {
        if (webReaderActivity == null) {
            return;
        }
        if (webReaderActivity.readerView == null) {
            return;
        }
        NoteItem highlight = webReaderActivity.readerView.getCurrentChapter();
        if (highlight != null) {
            String chapterName = webReaderActivity.readerView.findChapterInfo(highlight.getChapterId()).title;
            // Page numbers in the label are 1-based: page index 2 becomes "（第3页）".
            String page = "（第" + (highlight.getPageIndex() + 1) + "页）";
            chapterName += page;
            highlight.setLabel(chapterName);
            if (NoteStore.getInstance().hasSameNote(highlight)) {
                CustomToast.makeText("书签已存在", Toast.LENGTH_SHORT).show();
            } else {
                NoteStore.getInstance().saveNote(highlight, NoteType.BOOKMARK, true);
                CustomToast.makeText("添加书签成功", Toast.LENGTH_SHORT).show();
                emptyView.setVisibility(View.GONE);
                // A null adapter means the list was empty when it was last built, so refreshList
                // has to create one. Otherwise, reloading the shared field and notifying the
                // adapter is enough.
                if (webAdapter == null) {
                    refreshList();
                } else {
                    webBookmarks = loadWebBookmarks();
                    webAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                }
            }
        } else
            CustomToast.makeText("添加书签失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the current annotation as type 100 and inserts it. Only a result of 1 reloads and
     * rebuilds the list. Results -1 and 0 only show their messages, and 0 also calls notifyAdded
     * when sync is enabled.
     */
    final void addReaderBookmark() {
        if (bookView == null) {
            return;
        }
        Annotation annotation = bookView.getCurrentAnnotation();

        annotation.type = 100;
        switch (NoteManager.getInstance().insertBookmarkSafe(annotation, true, bookView.isSyncEnabled())) {
        case -1:
            CustomToast.makeTextFromRes(R.string.toc_message25, Toast.LENGTH_SHORT).show();
            return;
        case 1:
            readerBookmarks = loadReaderBookmarks();
            refreshList();
            CustomToast.makeTextFromRes(R.string.toc_message26, Toast.LENGTH_SHORT).show();
            break;
        case 0:
            if (bookView.isSyncEnabled()) {
                notifyAdded(annotation, "add");
            }
            CustomToast.makeTextFromRes(R.string.toc_message27, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a bookmark for the page on display. startOffset holds the displayed page index, which
     * GotoClickListener later hands back to the viewer. timestamp holds the document's page count,
     * and the chapter title comes from getChapterTitle. Sync is never requested here, and the
     * insert results are handled as in addReaderBookmark without the notifyAdded call.
     */
    final void addPdfBookmark() {
        if (MuPDFActivity.instance == null || MuPDFActivity.mDocView == null) {
            return;
        }
        int mCurrentIndex = MuPDFActivity.mDocView.getDisplayedViewIndex();
        Annotation annotation = new Annotation(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
        annotation.type = 100;
        annotation.chapterTitle = getChapterTitle(MuPDFActivity.mDocView.getDisplayedViewIndex());
        annotation.startOffset = mCurrentIndex;
        annotation.timestamp = MuPDFActivity.core.countPages();
        switch (NoteManager.getInstance().insertBookmarkSafe(annotation, true, false)) {
        case -1:
            CustomToast.makeTextFromRes(R.string.toc_message25, Toast.LENGTH_SHORT).show();
            break;
        case 1:
            pdfBookmarks = loadPdfBookmarks();
            refreshList();
            CustomToast.makeTextFromRes(R.string.toc_message26, Toast.LENGTH_SHORT).show();
            break;
        case 0:
            CustomToast.makeTextFromRes(R.string.toc_message27, Toast.LENGTH_SHORT).show();
            break;
        }

    }

    /**
     * Returns true for a null or empty list, and otherwise only when canDelete accepts every
     * element. The elements are cast to Annotation, so this serves the PDF and reader lists.
     */
    final boolean canDeleteAll(List annotations) {
        if (annotations != null && annotations.size() > 0) {
            for (int i = 0; i < annotations.size(); ++i)
                if (!canDelete((Annotation) annotations.get(i)))
                    return false;
        } else
            return true;
        return true;
    }

    /**
     * The mode is read first so that refreshList loads the right list. The views are found before
     * refreshList, which shows or hides them, and the dialog is built last because it is only
     * needed on a long press.
     */
    public void init() {
        if (dataSource != null) {
            mode = dataSource.getReaderFlag();
        }
        rootView = (ViewGroup) View.inflate(context, R.layout.tocbookmark, null);
        addButton = (LinearLayout) findViewById(R.id.tocbookmark_add);
        operationBar = (LinearLayout) findViewById(R.id.tocbookmark_bar);
        // Only reader mode has a book view, so the other modes keep the operation bar's layout
        // visibility until refreshList sets it.
        if (bookView != null) {
            String bookId = bookView.getBookId();
            String bookStatus = new BookDao().getBookStatus(context, bookId, UserPrefs.getUSER());
            if ("CM_ENDED".equals(bookStatus) || "CM_SERIALIZED".equals(bookStatus)) {
                operationBar.setVisibility(View.GONE);
            } else {
                operationBar.setVisibility(View.VISIBLE);
            }
        }
        listView = (ListView) findViewById(R.id.tocbookmark_list);
        emptyView = (ScrollView) findViewById(R.id.tocbookmark_empty);
        addButton.setOnClickListener(new PanelToggleListener(this));
        TextView addText = (TextView) findViewById(R.id.tocbookmark_addtext);
        addText.setBackgroundResource(R.drawable.icon_tocbookmark_add);
        refreshList();
        initDialog();
    }

    /**
     * Loads the bookmarks of the book that owns the current chapter as NoteItem objects with book
     * id, chapter id, label and percent. Returns an empty list when the web reader, its view or
     * its current chapter is missing, or when the query returns null. An exception is printed, and
     * the rows read so far are kept.
     */
    public ArrayList loadWebBookmarks() {
        ArrayList highlights = new ArrayList();
        if (webReaderActivity != null && webReaderActivity.readerView != null
                && webReaderActivity.readerView.getCurrentChapter() != null) {
            Cursor cursor = null;
            try {
                cursor = NoteStore.getInstance().queryBookHighlights(String.valueOf(webReaderActivity.readerView.getCurrentChapter().getBookId()));
                if (cursor == null)
                    return highlights;
    
                // The do-while reads the cursor's current row before advancing, so it expects the
                // query to return a cursor already on its first row.
                do {
                    NoteItem highlight = new NoteItem();
                    highlight.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                    highlight.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                    highlight.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
                    highlight.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
                    highlights.add(highlight);
                } while (cursor.moveToNext());
    
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return highlights;
    }

    /**
     * Queries type-100 bookmarks that match the book view's current annotation and maps each row
     * to an Annotation. Columns 6, 1 and 12 are read by position and the rest by name. Returns an
     * empty list when there is no book view; on an exception it prints the trace and returns the
     * rows read so far.
     */
    public List loadReaderBookmarks() {
        Cursor cursor = null;
        List items = new LinkedList();

        items.clear();
        if (bookView == null) {
            return items;
        }
        Annotation condition = bookView.getCurrentAnnotation();
        try {
            cursor = NoteManager.getInstance().queryByType(condition, 100, true);

            if (cursor != null && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {

                    Annotation bookmark = new Annotation(cursor.getString(6), 0, cursor.getString(1), null, cursor.getLong(12));
                    bookmark.startOffset = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                    // Every bookmark takes the current annotation's timestamp. namespace holds the
                    // book id that DeleteAllClickListener deletes by, and length holds the parsed
                    // local creation time.
                    bookmark.timestamp = condition.timestamp;
                    bookmark.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    bookmark.namespace = cursor.getString(cursor.getColumnIndex("bookid"));
                    bookmark.chapterTitle = cursor.getString(cursor.getColumnIndex("chaptername"));
                    bookmark.anchor = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
                    bookmark.position = cursor.getLong(cursor.getColumnIndex("pointcloud"));
                    bookmark.length = CloudUtils.parseTime(cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime")));
                    items.add(bookmark);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return items;
    }

    /**
     * Queries type-100 bookmarks for the open PDF path and maps each row to an Annotation, reading
     * every column by position: 1 for the chapter title, 10 for startOffset, 12 for timestamp and
     * 13 for desc. On an exception it prints the trace and returns the rows read so far.
     */
    public List loadPdfBookmarks() {
        Cursor cursor = null;
        List items = new LinkedList();

        items.clear();
        Annotation condition = new Annotation(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
        try {
            cursor = NoteManager.getInstance().queryByType(condition, 100, true);
            if (cursor != null && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {

                    Annotation bookmark = new Annotation(cursor.getString(6), 0, null, null, cursor.getLong(12));
                    bookmark.chapterTitle = cursor.getString(1);
                    bookmark.startOffset = cursor.getLong(10);
                    bookmark.timestamp = cursor.getLong(12);
                    bookmark.desc = cursor.getString(13);
                    items.add(bookmark);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return items;
    }

}
