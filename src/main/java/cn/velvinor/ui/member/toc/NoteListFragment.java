/*
 * Lists, per book, the first reading-note record found through NoteManager3, followed by that
 * book's edited notes from BookNoteEditDao. When there is nothing to list, it shows a help page in
 * a WebView instead. noteItems, checkedStates, editMode and allSelected are package-visible so the
 * adapter and listener classes can read and change them, and checkedStates is indexed in step with
 * noteItems. onCreateView binds views and listeners, onViewCreated creates the WebViewMgr, and
 * onResume requeries through connect. In edit mode, the delete button leads through
 * DeleteNoteDialog to deleteSelectedNotes and then reloadNotes.
 */
package cn.velvinor.ui.member.toc;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.BookNoteEditDao;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.BookmarkOrEdit;
import cn.velvinor.webreader.ui.NoteEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteListFragment extends BaseFragment implements View.OnClickListener {
    TextView selectAllButton;
    LinearLayout toolbarLayout;
    WebView webView;
    private WebViewMgr webViewMgr;

    private ListView noteListView;
    private FrameLayout listContainer;
    private FrameLayout bottomBar;
    private FrameLayout emptyView;
    private TextView titleView;
    private TextView emptyHintText;
    private LinearLayout headerLayout;
    private FrameLayout webLoadingContainer;

    private LoadingDialog loadingDialog;
    private TextView editModeButton;
    private TextView syncButton;
    private LinearLayout editToolbar;
    private TextView exportButton;
    private TextView deleteButton;
    private TextView cancelButton;
    private NoteListAdapter adapter;
    /**
     * Mixed list of BookmarkOrEdit entries; it is null until the first query.
     */
    List noteItems = null;
    /**
     * One flag per noteItems entry, recreated whenever a requery returns at least one entry.
     */
    boolean[] checkedStates = null;
    boolean editMode = false;
    /**
     * True when every row is checked. It drives the select-all button label and is reapplied in
     * onResume.
     */
    boolean allSelected = false;

    /**
     * Resolves every view and sets the starting look: the list and bottom bar are shown, while the
     * title, empty view, edit toolbar, toolbar, sync and export controls are hidden.
     */
    private void findViews(View root) {
        noteListView = (ListView) root.findViewById(R.id.noteListView);
        bottomBar = (FrameLayout) root.findViewById(R.id.bottomBar);
        emptyView = (FrameLayout) root.findViewById(R.id.emptyView);
        titleView = (TextView) root.findViewById(R.id.titleView);
        listContainer = (FrameLayout) root.findViewById(R.id.listContainer);
        emptyHintText = (TextView) root.findViewById(R.id.emptyHintText);
        headerLayout = (LinearLayout) root.findViewById(R.id.headerLayout);
        webView = (WebView) root.findViewById(R.id.webView);
        listContainer.setBackgroundResource(R.drawable.round_bg);
        emptyHintText.setTextColor(getActivity().getResources().getColor(R.color.wode_fragment_fontcolor));
        // The bottom bar gets a state-dependent background, so it changes look when pressed or
        // focused.
        StateListDrawable background = createButtonBackground();
        bottomBar.setBackgroundDrawable(background);
        root.findViewById(R.id.edit_divider).setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        webLoadingContainer = (FrameLayout) root.findViewById(R.id.webLoadingContainer);

        editModeButton = (TextView) root.findViewById(R.id.editModeButton);
        syncButton = (TextView) root.findViewById(R.id.syncButton);
        editToolbar = (LinearLayout) root.findViewById(R.id.edit_toolbar);
        exportButton = (TextView) root.findViewById(R.id.edit_action_export);
        selectAllButton = (TextView) root.findViewById(R.id.edit_action_select_all);
        cancelButton = (TextView) root.findViewById(R.id.edit_action_cancell);
        deleteButton = (TextView) root.findViewById(R.id.edit_action_delete);
        toolbarLayout = (LinearLayout) root.findViewById(R.id.toolbar);
        root.findViewById(R.id.edit_divider).setVisibility(View.GONE);
        editToolbar.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
        exportButton.setVisibility(View.GONE);

    }
    /**
     * Root touches are consumed, the bottom bar closes the page, list taps open notes, and every
     * toolbar button goes through onClick below.
     */
    private void setListeners(View root) {
        root.setOnTouchListener(new TouchBlockListener(this));

        bottomBar.setOnClickListener(new RootClickListener(this));
        noteListView.setOnItemClickListener(new NoteItemClickListener(this));
        editModeButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }
    /**
     * This must run before any page load, because showEmptyState calls webViewMgr; onViewCreated
     * runs ahead of onResume, where connect may call showEmptyState.
     */
    private void initWebView() {
        webViewMgr = new WebViewMgr(webView, new NoteWebViewListener(this));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.note_book_list, container, false);
        findViews(root);
        setListeners(root);
        return root;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // connect replaces noteItems and checkedStates. When everything was selected before,
        // selectAll marks the freshly created all-false array again.
        super.onResume();
        connect();
        if (allSelected) {
            selectAll();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
    }

    /**
     * States are matched in the order they were added and the first match wins. The empty set
     * matches anything, so it is added last as the default. A negative entry matches when that
     * state is absent.
     */
    private StateListDrawable createButtonBackground() {
        StateListDrawable background = new StateListDrawable();
        Drawable normal = getActivity().getResources().getDrawable(R.drawable.rank_title_selected);
        Drawable focused = getActivity().getResources().getDrawable(R.drawable.bg_item_focus_new);
        Drawable pressed = getActivity().getResources().getDrawable(R.drawable.bg_item_focus_new);
        background.addState(new int[]{16842919}, pressed);
        background.addState(new int[]{16842908}, focused);
        background.addState(new int[]{-16842910}, focused);
        background.addState(new int[]{16842913}, focused);
        background.addState(new int[0], normal);
        return background;
    }
    /**
     * Requeries the notes. A non-empty list gets a new adapter, so getView reads the fresh
     * noteItems; otherwise the help page is shown.
     */
    private void connect() {
                noteItems = queryNotes();
                initCheckedStates();

                if (noteItems != null && noteItems.size() > 0) {
                    headerLayout.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    noteListView.setVisibility(View.VISIBLE);
                    adapter = new NoteListAdapter(this, getActivity());
                    noteListView.setAdapter(adapter);
                } else {
                    showEmptyState();
                }
    }

    /**
     * Both of these need loadingDialog, which showEmptyState creates before it loads a page.
     */
    final void showLoading() {
        webView.setVisibility(View.INVISIBLE);
        loadingDialog.show();
    }

    final void hideLoading() {
        webView.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
    }

    /**
     * The loading dialog is created first because loading the page below triggers progress
     * callbacks that show it.
     */
    private void showEmptyState() {
        webLoadingContainer.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        noteListView.setVisibility(View.GONE);
        loadingDialog = LoadingDialog.create(hostActivity, "载入中，请稍候...");
        headerLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("阅读笔记");
        emptyView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        editToolbar.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.GONE);
        String url = BookManager.helpPageUrl;
        // The bundled help asset is used when the configured path contains that marker or no file
        // exists at that path; otherwise the path itself is loaded.
        if ((url.contains("com.velvinor.reader.book706741")) || (!new File(url).exists())) {
            webViewMgr.loadUrl("file:///android_asset/webreader/note/help.html");
        } else {
            webViewMgr.loadUrl(url);
        }
    }
    /**
     * Builds a ReadingNote from the cursor's current row. Several columns land in differently
     * named fields: book_name goes to chapterUrl, _lable to bookTitle, _note_start and _note_end
     * to chapterIndex and chapterTotal, and _note_color to bookKey.
     */
    private ReadingNote readNoteFromCursor(Cursor cursor) {
        ReadingNote item = new ReadingNote();
        item.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
        item.setChapterUrl(cursor.getString(cursor.getColumnIndex("book_name")));
        item.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
        item.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
        item.setBookTitle(cursor.getString(cursor.getColumnIndex("_lable")));

        item.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
        item.note = cursor.getString(cursor.getColumnIndex("_note"));
        item.chapterIndex = cursor.getInt(cursor.getColumnIndex("_note_start"));
        item.chapterTotal = cursor.getInt(cursor.getColumnIndex("_note_end"));
        item.operateId = cursor.getString(cursor.getColumnIndex("_note_operateid"));
        item.bookKey = cursor.getString(cursor.getColumnIndex("_note_color"));
        item.createTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
        item.excerpt = cursor.getString(cursor.getColumnIndex("_rich_keyword"));
        return item;
    }

    /**
     * A null or empty list leaves checkedStates as it was; otherwise a new all-false array of
     * matching length replaces it.
     */
    private void initCheckedStates() {
        if (noteItems == null || noteItems.size() == 0) {
            return;
        }
        checkedStates = new boolean[noteItems.size()];
    }

    /**
     * Builds the list in cursor order and keeps only the first row for each book id: that row is
     * added, followed by every edited note stored for the book. For example, rows for books A, A,
     * B give [A, A's edits, B, B's edits].
     */
    private List queryNotes() {
        List bookmarks = new ArrayList();
        Cursor cursor = null;
        List bookIdList = new ArrayList();
        try {
            NoteManager3 noteManager = NoteManager3.getInstance();
            cursor = noteManager.queryAllNotes();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        BookmarkOrEdit bookmarkOrEdit = new BookmarkOrEdit();
                        bookmarkOrEdit.bookmark = this.readNoteFromCursor(cursor);
                        if (bookmarkOrEdit.bookmark != null) {
                            // A continue inside a do-while jumps to the moveToNext test, so a
                            // repeated book id adds nothing and its edits are not queried again.
                            if (bookIdList.contains(bookmarkOrEdit.bookmark.getBookId())) {
                                continue;
                            }
                            bookIdList.add(bookmarkOrEdit.bookmark.getBookId());
                            bookmarks.add(bookmarkOrEdit);
                        }
                        // A row with an empty book id is still listed but gets no edited notes.
                        if (bookmarkOrEdit.bookmark != null && !TextUtils.isEmpty(bookmarkOrEdit.bookmark.getBookId())) {
                            List notes = query(bookmarkOrEdit.bookmark.getBookId());
                            if (notes != null) {
                                for (int i = 0; i < notes.size(); i++) {
                                    BookmarkOrEdit entry = new BookmarkOrEdit();
                                    entry.isEdit = true;
                                    entry.noteEdit = (NoteEdit) notes.get(i);
                                    bookmarks.add(entry);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return bookmarks;
    }

    /**
     * Reads every edit row whose bookId matches into a NoteEdit object. It returns null rather
     * than an empty list when there are no rows, which is why queryNotes checks for null.
     */
    public List query(String bookId) {
        List list = null;
        Cursor cursor = BookNoteEditDao.getInstance().queryBookNote("bookId = ?", new String[]{bookId}, (String) null);
        if (cursor != null && cursor.getCount() != 0) {
            list = new ArrayList();
            do {
                NoteEdit noteEdit = new NoteEdit();
                noteEdit.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                noteEdit.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                noteEdit.clientId = cursor.getString(cursor.getColumnIndex("clientId"));
                noteEdit.serverId = cursor.getString(cursor.getColumnIndex("serverId"));
                noteEdit.htmlPath = cursor.getString(cursor.getColumnIndex("htmlPath"));
                noteEdit.editDate = cursor.getLong(cursor.getColumnIndex("eidtDate"));
                noteEdit.cloudPath = cursor.getString(cursor.getColumnIndex("cloudPath"));
                noteEdit.isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
                noteEdit.bookname = cursor.getString(cursor.getColumnIndex("bookname"));
                list.add(noteEdit);
            } while (cursor.moveToNext());
            cursor.close();
        }

        return list;
    }

    /**
     * Deletes the edit row with the given _id and returns true whenever the delete count is not
     * negative, so a row that was already gone still counts as success.
     */
    public boolean hasEditNote(String id) {
        int result = BookNoteEditDao.getInstance().deleteBookNote("_id = ?", new String[]{id});
        return result >= 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editModeButton:
                // Edit mode is refused when there is nothing listed.
                if (this.noteItems == null || this.noteItems.size() <= 0) {
                    break;
                }
                // Selections are cleared only when entering edit mode, not when it is already on.
                if (!this.editMode) {
                    this.deselectAll();
                }
                this.editMode = true;
                // Setting the same adapter again rebinds every row, so getView picks up the new
                // editMode and shows the checkboxes.
                this.noteListView.setAdapter(this.adapter);
                this.editToolbar.setVisibility(View.VISIBLE);
                this.bottomBar.setVisibility(View.GONE);
                break;
            case R.id.syncButton:
                this.showToast("该功能正在完善中");
                break;
            case R.id.edit_action_export:
                if (this.noteItems.size() > 0 && this.noteItems != null) {
                    this.showToast("导出功能完善中");
                } else {
                    this.showToast("当前无导出项");
                }
                break;
            case R.id.edit_action_delete:
                if (this.noteItems == null || this.noteItems.size() <= 0) {
                    this.showToast("当前无删除项");
                    return;
                }

                // Deletion goes ahead only if at least one row is checked; the dialog performs the
                // actual deletion on confirm.
                boolean noneChecked = true;
                for (int i = 0; i < this.checkedStates.length; i++) {
                    if (this.checkedStates[i]) {
                        noneChecked = false;
                    }
                }
                if (noneChecked) {
                    this.showToast("请选择需要删除的笔记");
                    return;
                }
                new DeleteNoteDialog(this, ReadingJoyApp.currentContext, getView(), "删除笔记", "确定删除所选图书的笔记和批注？", false, false, "").show(0);
                break;
            case R.id.edit_action_select_all:
                if (this.noteItems.size() > 0 && this.noteItems != null) {
                    this.toggleSelectAll();
                } else {
                    this.showToast("当前选择项");
                }
                break;
            case R.id.edit_action_cancell:
                // Leaving edit mode keeps checkedStates as they are; the next entry into edit mode
                // clears them through deselectAll.
                this.editMode = false;
                this.noteListView.setAdapter(this.adapter);
                this.editToolbar.setVisibility(View.GONE);
                this.bottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Requeries after a change. The adapter is notified so rows rebind against the new list, and
     * an empty result switches to the help page.
     */
    public void reloadNotes() {
        this.noteItems = this.queryNotes();
        this.initCheckedStates();
        if (this.adapter != null && this.noteItems != null && this.noteItems.size() >= 0) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.noteItems.size() <= 0 || this.noteItems == null) {
            showEmptyState();
        }
    }

    /**
     * Needs checkedStates and adapter to exist, which holds once connect has loaded a non-empty
     * list.
     */
    public void selectAll() {
        for (int i = 0; i < this.checkedStates.length; i++) {
            this.checkedStates[i] = true;
        }
        this.allSelected = true;
        this.adapter.notifyDataSetChanged();
        this.selectAllButton.setText("取消全选");
    }

    /**
     * Same precondition as selectAll; it also resets the button label to the select-all text.
     */
    public void deselectAll() {
        for (int i = 0; i < this.checkedStates.length; i++) {
            this.checkedStates[i] = false;
        }
        this.allSelected = false;
        this.adapter.notifyDataSetChanged();
        this.selectAllButton.setText("全选");
    }

    /**
     * Chooses the action from allSelected rather than rescanning checkedStates.
     */
    public void toggleSelectAll() {
        if (this.allSelected) {
            this.deselectAll();
        } else {
            this.selectAll();
        }
    }

    public void showToast(final String s) {
        cn.velvinor.ui.CustomToast.makeText(s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks checkedStates by index into noteItems. A book entry deletes that book's notes in
     * NoteManager3 and, if the current user's copy of the book is found, clears NoteManager2's
     * notes for its url. An edit entry deletes only its own row. A failure shows a toast and the
     * loop carries on.
     */
    public void deleteSelectedNotes() {
        for (int i = 0; i < this.checkedStates.length; i++) {
            if (this.checkedStates[i]) {
                BookmarkOrEdit item = (BookmarkOrEdit) this.noteItems.get(i);
                if (!item.isEdit) {
                    boolean result = NoteManager3.getInstance().deleteBook(item.bookmark.getBookId());
                    BookDao2 bookDao = new BookDao2();
                    BookListInfo book = bookDao.getNormalBook(hostActivity, item.bookmark.getBookId(), UserPrefs.getUSER());
                    if (book != null) {
                        NoteManager2.getInstance().clearBookNotes(book.url, true);
                    }
                    if (!result) {
                        this.showToast("笔记删除失败,请重试");
                    }
                } else if (!this.hasEditNote(String.valueOf(item.noteEdit.rowId))) {
                    this.showToast("笔记删除失败,请重试");
                }
            }
        }
    }

}
