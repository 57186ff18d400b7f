/*
 * Builds the bookmark tab of a reader's table-of-contents panel, and adds and lists bookmarks for
 * whichever reader hosts it. The integer mode, read from the ReaderFlagProvider in init, picks the
 * source. Mode 1 uses the web reader and NoteManager3, mode 3 uses the static MuPDF state and
 * NoteManager2, and any other value uses the BookView and NoteManager2. init must run first, since
 * it inflates the layout, finds listView and emptyView, fills the list through refreshList and
 * then builds the action dialog. The add button calls one of the three add methods, and each
 * reloads the list after a successful insert.
 */
package cn.velvinor.ui.member.toc;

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
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.provider.book.NoteManager3;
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

public class TocPanel
    extends BaseTabView
{

    private LinearLayout addButtonLayout;
    private WebReaderActivity webReaderActivity;
    /**
     * Source selector. It is 0 after construction and is overwritten in init when a provider
     * exists. ActionClickListener and refreshList branch on it.
     */
    int mode;
    private ReaderFlagProvider tabArguments;
    /**
     * Adapter for mode 1. It stays null until refreshList finds a non-empty list. addWebBookmark
     * checks it to decide between rebuilding the list and notifying this adapter.
     */
    ChapterListAdapter2 noteListAdapter;
    BookmarkAdapter2 bookmarkListAdapter;
    PdfBookmarkAdapter outlineListAdapter;
    private ReaderActivity readerActivity;
    private ListView listView;
    List bookmarkList;
    List outlineList;
    int currentPage;
    List noteList;
    private ScrollView emptyView;
    /**
     * Outline entries cached by getOutlineTitle from the MuPDF core.
     */
    private OutlineItem mItems[];
    BookView bookView;
    private LinearLayout contentLayout;
    private View dividerTop;
    private View dividerBottom;
    /**
     * Bottom action dialog built in initDialog. Its buttons are the open, delete and delete-all
     * buttons of toc_action_dialog.
     */
    ActionDialog dialog;
    TextView titleView;
    Button firstButton;
    Button secondButton;
    Button thirdButton;

    /**
     * Constructor for the book-view reader. It keeps the reader's BookView, which loadBookmarks
     * and addBookViewBookmark need. No views are built here; init does that.
     */
    public TocPanel(ReaderActivity readeractivity, Bundle bundle, ReaderFlagProvider readerflagprovider)
    {
        super(readeractivity, bundle);
        mode = 0;
        tabArguments = null;
        noteListAdapter = null;
        bookmarkListAdapter = null;
        outlineListAdapter = null;
        readerActivity = readeractivity;
        bookView = readeractivity.getBookView();
        tabArguments = readerflagprovider;
    }

    /**
     * Constructor for the web reader. bookView stays null, and webReaderActivity is set only later
     * in init, when mode is 1 and the context is a WebReaderActivity.
     */
    public TocPanel(WebReaderActivity webreaderactivity, Bundle bundle, final ReaderFlagProvider provider)
    {
        super(webreaderactivity, bundle);
        mode = 0;
        tabArguments = null;
        noteListAdapter = null;
        bookmarkListAdapter = null;
        outlineListAdapter = null;
        tabArguments = provider;
    }

    /**
     * Returns true for any input, and its one caller ignores the result.
     */
    private boolean checkBookmark(Annotation annotation, String s)
    {
        return true;
    }

    /**
     * Maps a page index to the title of the outline entry covering it. The core's outline is
     * stored in OutlineActivityData and cached in mItems. A page at or after the last entry's page
     * gets the last title. Otherwise entry j is chosen when the page lies in the range from
     * mItems[j].page up to but not including mItems[j+1].page. For entries at pages 0, 5 and 12,
     * page 7 gives the second title and page 20 the third. A null or empty outline gives a fixed
     * string resource.
     */
    private String getOutlineTitle(int i)
    {
label0:
        {
            OutlineItem aoutlineitem[] = MuPDFActivity.core.getOutline();
            if (aoutlineitem != null)
            {
                OutlineActivityData.get().items = aoutlineitem;
                mItems = OutlineActivityData.get().items;
                for (int j = 0; j < mItems.length; j++)
                {
                    if (i >= mItems[-1 + mItems.length].page)
                    {
                        return mItems[-1 + mItems.length].title;
                    }
                    if (i >= mItems[j].page && i < mItems[j + 1].page)
                    {
                        return mItems[j].title;
                    }
                }

                break label0;
            }
        }
        return context.getResources().getString(R.string.str_reader_menu_notchapt);
    }

    /**
     * Accepts every annotation, so allValid yields true for any list of Annotation.
     */
    final boolean isValid(Annotation annotation)
    {
        return true;
    }

    /**
     * Needs context and is called from init after the layout and list exist. The window is
     * anchored at the bottom and sized to the full display width and half its height, so a 1080 by
     * 1920 display gives 1080 by 960. Each button handler receives this panel and reads its
     * fields.
     */
    private void initDialog()
    {
        dialog = new ActionDialog(context, R.layout.toc_action_dialog, R.style.ActionDialogTheme);
        firstButton = (Button)dialog.findViewById(R.id.btn_open);
        secondButton = (Button)dialog.findViewById(R.id.btn_delete);
        thirdButton = (Button)dialog.findViewById(R.id.btn_delete_all);
        titleView = (TextView)dialog.findViewById(R.id.tv_title);
        contentLayout = (LinearLayout)dialog.findViewById(R.id.layout_bg);
        dividerTop = dialog.findViewById(R.id.title_line);
        dividerBottom = dialog.findViewById(R.id.title_line2);
        dividerBottom.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
        dividerTop.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
        contentLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop));
        titleView.setTextColor(context.getResources().getColor(R.color.theme_text_pop));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupBottomAnimation);
        window.setLayout(UserPrefs.getDisplayWidth(), (int)(UserPrefs.getDisplayHeight() * 0.5D));
        firstButton.setBackgroundResource(R.drawable.popup_cancel_button_bg);
        secondButton.setBackgroundResource(R.drawable.popup_cancel_button_bg);
        thirdButton.setBackgroundResource(R.drawable.popup_cancel_button_bg);
        firstButton.setOnClickListener(new GotoClickListener(this));
        secondButton.setOnClickListener(new DeleteBookmarkListener(this));
        thirdButton.setOnClickListener(new DeleteAllListener2(this));
    }

    /**
     * Loads the list for the current mode. An empty or null result shows the empty view. Otherwise
     * a new adapter is built over the loaded list and attached. A new adapter is created on each
     * non-empty load, and an adapter field keeps its previous value when the load comes back
     * empty.
     */
    private void refreshList()
    {
        if (mode == 1)
        {
            List list = loadNotes();
            if (list == null || list.size() == 0)
            {
                showEmptyView();
            } else
            {
                emptyView.setVisibility(View.GONE);
                noteListAdapter = new ChapterListAdapter2(this, listView, list);
                listView.setAdapter(noteListAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        } else
        if (mode == 3)
        {
            List list = loadPdfBookmarks();
            if (list == null || list.size() == 0)
            {
                showEmptyView();
            } else
            {
                emptyView.setVisibility(View.GONE);
                outlineListAdapter = new PdfBookmarkAdapter(this, listView, list);
                listView.setAdapter(outlineListAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        } else
        {
            List list = loadBookmarks();
            if (list == null || list.size() == 0)
            {
                showEmptyView();
            } else
            {
                emptyView.setVisibility(View.GONE);
                bookmarkListAdapter = new BookmarkAdapter2(this, listView, list);
                listView.setAdapter(bookmarkListAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    final void showEmptyView()
    {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty list counts as valid. Otherwise each element is cast to Annotation, so a
     * list of other types throws ClassCastException.
     */
    final boolean allValid(List list)
    {
        if (list != null && list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (!isValid((Annotation)list.get(i)))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stores the BookView's current position as a bookmark, setting type 100 on the annotation
     * from getCurrentAnnotation; 100 is the same type loadBookmarks queries. The result of
     * NoteManager2.addNote selects the outcome: -1 shows the failure toast, 0 the already-exists
     * toast, and 1 reloads the list and shows the success toast. Any other result does nothing.
     */
    final void addBookViewBookmark()
    {
        if (bookView != null)
        {
            Annotation annotation = bookView.getCurrentAnnotation();
            annotation.type = 100;
            switch (NoteManager2.getInstance().addNote(annotation, true, bookView.isSyncEnabled()))
            {
            case -1:
                CustomToast.makeTextFromRes(R.string.str_reader_toast_addfail, Toast.LENGTH_SHORT).show();
                break;

            case 0:
                if (bookView.isSyncEnabled())
                {
                    checkBookmark(annotation, "add");
                }
                CustomToast.makeTextFromRes(R.string.str_reader_toast_failexist, Toast.LENGTH_SHORT).show();
                break;

            case 1:
                // bookmarkList is assigned here, but refreshList loads its own list again for
                // display.
                bookmarkList = loadBookmarks();
                refreshList();
                CustomToast.makeTextFromRes(R.string.str_reader_toast_addsucc, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Does nothing unless the MuPDF activity and its document view both exist. The new bookmark
     * keeps the displayed page index in startOffset, the document's page count in timestamp and
     * the covering outline title in chapterTitle. It is added with sync off, and the addNote
     * result picks the toast as in addBookViewBookmark.
     */
    final void addPdfBookmark()
    {
        if (MuPDFActivity.instance != null && MuPDFActivity.mDocView != null)
        {
            int i = MuPDFActivity.mDocView.getDisplayedViewIndex();
            Annotation annotation = new Annotation(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
            annotation.type = 100;
            annotation.chapterTitle = getOutlineTitle(MuPDFActivity.mDocView.getDisplayedViewIndex());
            annotation.startOffset = i;
            annotation.timestamp = MuPDFActivity.core.countPages();
            switch (NoteManager2.getInstance().addNote(annotation, true, false))
            {
            case -1:
                CustomToast.makeTextFromRes(R.string.str_reader_toast_addfail, Toast.LENGTH_SHORT).show();
                break;

            case 0:
                CustomToast.makeTextFromRes(R.string.str_reader_toast_failexist, Toast.LENGTH_SHORT).show();
                break;

            case 1:
                outlineList = loadPdfBookmarks();
                refreshList();
                CustomToast.makeTextFromRes(R.string.str_reader_toast_addsucc, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Does nothing without the web reader and its view, which init sets only in mode 1. The
     * current chapter's NoteItem is labelled with the chapter title and a page suffix, where the
     * zero-based page index is shown plus one, so index 4 appears as 5. An existing record stops
     * with a toast; otherwise the note is added as BOOKMARK.
     */
    final void addWebBookmark()
    {
        if (webReaderActivity != null && webReaderActivity.readerView != null)
        {
            NoteItem noteitem = webReaderActivity.readerView.getCurrentChapter();
            if (noteitem != null)
            {
                noteitem.setLabel((new StringBuilder(String.valueOf(webReaderActivity.readerView.findChapterInfo(noteitem.getChapterId()).title))).append("\uFF08\u7B2C").append(1 + noteitem.getPageIndex()).append("\u9875\uFF09").toString());
                if (NoteManager3.getInstance().hasBookmarkRecord(noteitem))
                {
                    CustomToast.makeText("\u4E66\u7B7E\u5DF2\u5B58\u5728", Toast.LENGTH_SHORT).show();
                    return;
                }
                NoteManager3.getInstance().addNote(noteitem, NoteType.BOOKMARK);
                CustomToast.makeText("\u6DFB\u52A0\u4E66\u7B7E\u6210\u529F", Toast.LENGTH_SHORT).show();
                emptyView.setVisibility(View.GONE);
                // When no adapter exists yet, the list was empty or never built, so refreshList
                // builds one. Otherwise noteList is reloaded and the existing adapter is notified.
                if (noteListAdapter == null)
                {
                    refreshList();
                    return;
                } else
                {
                    noteList = loadNotes();
                    noteListAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    return;
                }
            } else
            {
                CustomToast.makeText("\u6DFB\u52A0\u4E66\u7B7E\u5931\u8D25", Toast.LENGTH_SHORT).show();
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * mode comes from the provider when one was given, otherwise it stays 0. webReaderActivity is
     * set only for mode 1 with a WebReaderActivity context, so in every other case addWebBookmark
     * and loadNotes do nothing. The layout is inflated into rootView before the view lookups.
     * refreshList runs before initDialog, so the dialog does not yet exist while the first list is
     * built.
     */
    public void init()
    {
        if (tabArguments != null)
        {
            mode = tabArguments.getReaderFlag();
        }
        if (mode == 1 && (context instanceof WebReaderActivity))
        {
            webReaderActivity = (WebReaderActivity)context;
        }
        rootView = (ViewGroup)View.inflate(context, R.layout.toc_bookmark_panel, null);
        addButtonLayout = (LinearLayout)findViewById(R.id.mark_add);
        listView = (ListView)findViewById(R.id.list_bookmark);
        emptyView = (ScrollView)findViewById(R.id.ScrollView01);
        addButtonLayout.setOnClickListener(new ActionClickListener(this));
        ((TextView)findViewById(R.id.title)).setBackgroundResource(R.drawable.toc_empty_hint_bg);
        refreshList();
        initDialog();
    }

    /**
     * Returns an empty list unless the web reader has a current chapter. Each row that
     * queryBookmarksByBook returns for that chapter's book becomes a NoteItem with book id,
     * chapter id, label and percent. An exception is printed and the rows collected so far are
     * returned. The cursor is closed on the normal, exception and error paths.
     */
    public ArrayList loadNotes()
    {
        ArrayList arraylist = new ArrayList();
        if (webReaderActivity != null && webReaderActivity.readerView != null && webReaderActivity.readerView.getCurrentChapter() != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = NoteManager3.getInstance().queryBookmarksByBook(String.valueOf(webReaderActivity.readerView.getCurrentChapter().getBookId()));
                if (cursor != null)
                {
                    do
                    {
                        NoteItem noteitem = new NoteItem();
                        noteitem.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                        noteitem.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                        noteitem.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
                        noteitem.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
                        arraylist.add(noteitem);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            catch (Throwable throwable)
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                throw throwable;
            }
        }
        return arraylist;
    }

    /**
     * Queries NoteManager2 for type-100 notes keyed by the BookView's current annotation and turns
     * each row into an Annotation. Some columns are read by fixed index (6, 1 and 12) and the rest
     * by name. timestamp is copied from the current annotation rather than the row, and length
     * holds the parsed localcreatetime. With no BookView, or on an exception, which is printed,
     * the list is empty or partly filled.
     */
    public List loadBookmarks()
    {
        List list = new LinkedList();
        list.clear();
        if (bookView != null)
        {
            Annotation annotation = bookView.getCurrentAnnotation();
            Cursor cursor = null;
            try
            {
                cursor = NoteManager2.getInstance().queryNotesByType(annotation, 100, true);
                // An empty cursor skips the loop. Otherwise moveToNext from the starting position
                // visits each row once.
                if (cursor != null && cursor.getCount() >= 1)
                {
                    while (cursor.moveToNext()) 
                    {
                        Annotation item = new Annotation(cursor.getString(6), 0, cursor.getString(1), null, cursor.getLong(12));
                        item.startOffset = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                        item.timestamp = annotation.timestamp;
                        item.desc = cursor.getString(cursor.getColumnIndex("desc"));
                        item.namespace = cursor.getString(cursor.getColumnIndex("bookid"));
                        item.chapterTitle = cursor.getString(cursor.getColumnIndex("chaptername"));
                        item.anchor = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
                        item.position = cursor.getLong(cursor.getColumnIndex("pointcloud"));
                        item.length = CloudUtils.parseTime(cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime")));
                        list.add(item);
                    }
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            catch (Throwable throwable)
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                throw throwable;
            }
        }
        return list;
    }

    /**
     * Runs the same type-100 query as loadBookmarks, but keyed by MuPDFActivity.pdfPath, and every
     * field comes from a fixed column index: 1 gives the title, 10 startOffset, 12 timestamp and
     * 13 desc. An exception is printed and the rows collected so far are returned, and the finally
     * block closes the cursor on every path.
     */
    public List loadPdfBookmarks()
    {
        List list = new LinkedList();
        list.clear();
        Annotation annotation = new Annotation(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
        Cursor cursor = null;
        try
        {
            cursor = NoteManager2.getInstance().queryNotesByType(annotation, 100, true);
            if (cursor != null && cursor.getCount() >= 1)
            {
                while (cursor.moveToNext()) 
                {
                    Annotation item = new Annotation(cursor.getString(6), 0, null, null, cursor.getLong(12));
                    item.chapterTitle = cursor.getString(1);
                    item.startOffset = cursor.getLong(10);
                    item.timestamp = cursor.getLong(12);
                    item.desc = cursor.getString(13);
                    list.add(item);
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            if (cursor != null)
            {
                cursor.close();
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }
}
