/*
 * Shows a fragment listing the user's bookmarks and edited notes, with an edit mode for choosing
 * entries to upload, export or delete. onCreate builds the sync services, onCreateView finds views
 * and wires listeners, onViewCreated attaches the web view manager, and onResume rebuilds the
 * list. The entries live in noteItems, with a parallel checkedItems array indexed by list
 * position; selection, export and delete all read the two together. An empty list shows a help
 * page in the embedded WebView instead. Background results come back through the handler, which
 * refreshes the list and shows toasts.
 */
package cn.velvinor.webreader.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import cn.velvinor.endpage.EmailNoteFragment;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteListActivity extends BaseFragment implements View.OnClickListener {
	private ListView noteListView;
	private FrameLayout actionButton;
	private NoteListAdapter noteAdapter;
	private FrameLayout listContainer;
	private LinearLayout noteHintLayout;
	private TextView hintText;
	WebView webView;
	private WebViewMgr webViewMgr;
	private FrameLayout emptyView;
	private TextView titleView;
	private String storagePath;
	String pendingPath = "";
	boolean autoLoad = true;
    NoteSyncManager noteManager;
	/**
	 * Entries are BookmarkOrEdit objects; buildNoteList replaces the whole list on every resume
	 * and refresh.
	 */
	List noteItems = null;
	/**
	 * Must be the same length as noteItems, because positions index both; buildNoteList re-sizes
	 * it on each rebuild.
	 */
	boolean[] checkedItems = null;
    TextView selectAllButton;
	private LinearLayout editActionBar;
	private TextView editButton;
	private TextView uploadButton;
	private TextView cancelButton;
	private TextView deleteButton;
	private TextView exportButton;
	LinearLayout selectionBar;
	private FrameLayout loadingContainer;
	boolean editMode = false;
	/**
	 * Kept across resumes so onResume can check every row of the freshly rebuilt list again.
	 */
	boolean allSelected = false;
	/**
	 * Shared with the item listener, handler and web view listener, and replaced rather than
	 * reused: several of them create a new dialog here.
	 */
	LoadingDialog progressDialog = null;
	private HttpRequester syncTask = null;
	/**
	 * Holds the editor arguments that the handler opens on message 0; it is set only through
	 * setBundle.
	 */
	private Bundle argsBundle = null;
	
	/**
	 * Runs from onCreate, before any view exists; the handler field is already set, because field
	 * initialisers run when the fragment is constructed.
	 */
	private void initServices() {
		storagePath = BookManager.readerModuleDir;
		noteManager = new NoteSyncManager(ReadingJoyApp.app);
		syncTask = new HttpRequester(ReadingJoyApp.app, handler);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so background work posts its
	 * results here to update the UI.
	 */
	Handler handler = new NoteListHandler(this);

	/**
	 * A new array is made for each list, empty or not; all entries start false.
	 */
	private void initSelection(List nl) {
		// A null list leaves the previous array in place.
		if (nl != null) {
			checkedItems = new boolean[nl.size()];
		}
	}

	/**
	 * Runs on every resume and makes a fresh adapter. A non-empty list is shown in it; otherwise
	 * the help page is shown.
	 */
	private void connect() {

		noteItems = buildNoteList();
		noteAdapter = new NoteListAdapter(this, getHostActivity());

		if (noteItems != null && noteItems.size() > 0) {

			noteHintLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			noteListView.setVisibility(View.VISIBLE);

			noteListView.setAdapter(noteAdapter);
		} else {
			showHelpPage();
		}
	}

	/**
	 * Runs in onCreateView after findViews, so every button field is already set. The root view
	 * consumes touches through NoteTouchListener. The sync button goes through NoteClickListener
	 * to onClick, and row taps open the note.
	 */
	private void bindListeners(View v) {
		v.setOnTouchListener(new NoteTouchListener(this));

		actionButton.setOnClickListener(new NoteClickListener(this));
		noteListView
				.setOnItemClickListener(new NoteItemClickListener2(this));
		editButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		exportButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
	}

	/**
	 * Needs webView, so it runs in onViewCreated after onCreateView has found it. The listener
	 * switches the loading state as pages load.
	 */
	private void initWebView() {
		webViewMgr = new WebViewMgr(webView, new NoteWebViewListener(this));
	}

	/**
	 * Must run before bindListeners and the other methods, which all use these fields. It also
	 * sets the starting layout: list visible, edit bar and selection bar hidden.
	 */
	private void findViews(View v) {
		noteListView = (ListView) v.findViewById(R.id.listview);
		actionButton = (FrameLayout) v.findViewById(R.id.sync_button);
		emptyView = (FrameLayout) v.findViewById(R.id.layout_list_empty);
		titleView = (TextView) v.findViewById(R.id.title);
		listContainer = (FrameLayout) v.findViewById(R.id.layout_list_container);
		hintText = (TextView) v.findViewById(R.id.hint);
		noteHintLayout = (LinearLayout) v.findViewById(R.id.layout_note_hint);
		webView = (WebView) v.findViewById(R.id.page_webview);

		listContainer.setBackgroundResource(R.drawable.background_note_list_item);
		hintText.setTextColor(getHostActivity().getResources().getColor(
				R.color.note_list_item_content_text_color));

		StateListDrawable bg = createButtonBackground();
		actionButton.setBackgroundDrawable(bg);

		titleView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		listContainer.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.VISIBLE);
		
		loadingContainer = (FrameLayout) v.findViewById(R.id.loading_container);
		
        editButton = (TextView) v.findViewById(R.id.edit_button);
        uploadButton = (TextView) v.findViewById(R.id.upload_button);
        editActionBar = (LinearLayout) v.findViewById(R.id.edit_action_bar);
        exportButton = (TextView) v.findViewById(R.id.export_button);
        selectAllButton = (TextView) v.findViewById(R.id.select_all_button);
        cancelButton = (TextView)v.findViewById(R.id.cancel_button);
        deleteButton = (TextView)v.findViewById(R.id.delete_button);
        
        selectionBar = (LinearLayout) v.findViewById(R.id.selection_bar);
        
        editActionBar.setVisibility(View.GONE);
        selectionBar.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        selectionBar.setVisibility(View.GONE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initWebView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each rebuild resets checkedItems to all false, so a remembered full selection is applied
		// again afterward.
		connect();
		  if (allSelected) {
	            selectAll();
	        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_note_list_c0, container,
				false);
		findViews(v);
		bindListeners(v);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initServices();
	}

	/**
	 * A StateListDrawable uses the first state that matches. Pressed therefore wins over focused,
	 * disabled and selected, and the empty state set at the end is the fallback normal image.
	 */
	private StateListDrawable createButtonBackground() {
		StateListDrawable states = new StateListDrawable();
		Drawable normal = getHostActivity().getResources().getDrawable(
				R.drawable.img_btn_edit_n);
		Drawable presesd = getHostActivity().getResources().getDrawable(
				R.drawable.img_btn_edit_p);
		Drawable disable = getHostActivity().getResources().getDrawable(
				R.drawable.img_btn_edit_p);

		states.addState(new int[] { android.R.attr.state_pressed }, presesd);
		states.addState(new int[] { android.R.attr.state_focused }, disable);
		states.addState(new int[] { -android.R.attr.state_enabled }, disable);
		states.addState(new int[] { android.R.attr.state_selected }, disable);
		states.addState(new int[] {}, normal);

		return states;
	}

	/**
	 * Called while the page reports progress below 100. progressDialog must exist first;
	 * showHelpPage creates it before loading the page.
	 */
	final void showLoading() {
		webView.setVisibility(View.INVISIBLE);
		progressDialog.show();
	}

	final void hideLoading() {
		webView.setVisibility(View.VISIBLE);
		progressDialog.dismiss();
	}

	// Each bookmarked book is followed by its edited notes; edited notes of other books go last.
	public List buildNoteList() {
		List noteItems = new ArrayList();
		ArrayList editItems = (ArrayList) NoteHtmlUtils
				.queryAllNotes();
		
		ArrayList bookmarks = (ArrayList) loadNotes();
		if (bookmarks != null && bookmarks.size() > 0) {
			for (int j = 0; j < bookmarks.size(); j++) {

				String bookmarksBookId = ((NoteItem) bookmarks.get(j))
						.getBookId();

				BookmarkOrEdit bookmarkItem = new BookmarkOrEdit();
				bookmarkItem.isEdit = false;
				bookmarkItem.bookmark = (ReadingNote) bookmarks.get(j);
				noteItems.add(bookmarkItem);

				if (editItems != null && editItems.size() > 0) {
					for (int i = 0; i < editItems.size(); i++) {
						if (((NoteEdit) editItems.get(i)).bookId
								.equals(bookmarksBookId)) {
							BookmarkOrEdit editItem = new BookmarkOrEdit();
							editItem.noteEdit = (NoteEdit) editItems.get(i);
							editItem.isEdit = true;
							noteItems.add(editItem);
							// Removing matched edits stops them being listed again under a later
							// bookmark or in the trailing pass. i-- keeps the index on the element
							// that shifted down: with a1 and a2 both for book A, removing a1 at 0
							// moves a2 to 0, and i-- then i++ reads it next.
							editItems.remove(i);
							i--;
						}
					}
				}
			}
		}
		

		// Example: bookmarks A, B with edits a1, c1, b1 give [A, a1, B, b1, c1]; with no bookmarks
		// every edit is listed here.
		if (editItems != null && editItems.size() > 0) {
			for (int j = 0; j < editItems.size(); j++) {
				BookmarkOrEdit editItem = new BookmarkOrEdit();
				editItem.noteEdit = (NoteEdit) editItems.get(j);
				editItem.isEdit = true;
				noteItems.add(editItem);
			}
		}
		
		// Re-sizes checkedItems here so its positions line up with the new list.
		initSelection(noteItems);
		return noteItems;

	}
	
	final Bundle getBundle() {
		return argsBundle;
	}
	
	final void setBundle(Bundle bundle) {
		argsBundle = bundle;
	}

	/**
	 * Rebuilds the list under the existing adapter, shows the help page when the list is empty,
	 * and closes any open loading dialog. The handler calls it after sync and delete results.
	 */
	public void refresh() {
	    
	    noteItems = buildNoteList();
		if (noteAdapter != null && noteItems != null && noteItems.size() >= 0) {
		    
			noteAdapter.notifyDataSetChanged();
		}
		
		if(noteItems.size() <= 0 || noteItems == null){
		    showHelpPage();
		}
		
		if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
		}
		
	}
	
	/**
	 * Checks every row, switches the button label to its deselect text, and redraws. checkedItems
	 * must already exist, so this only works after a list build.
	 */
	public void selectAll() {
		for (int i = 0; i < checkedItems.length; i++) {
			checkedItems[i] = true;
		}

		allSelected = true;
		selectAllButton.setText("取消全选");
		noteAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears every checked flag, switches the label back, and redraws.
	 */
	public void deselectAll() {
		for (int i = 0; i < checkedItems.length; i++) {
			checkedItems[i] = false;
		}

		allSelected = false;
		noteAdapter.notifyDataSetChanged();
		selectAllButton.setText("全选");
	}

	public void showToast(String message) {
		CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Collects checked entries in list order and hands them to EmailNoteFragment under noteLists;
	 * for example, flags [true, false, true] export entries 0 and 2.
	 */
	public void exportSelected() {
		ArrayList <BookmarkOrEdit>exports = new ArrayList();
		for (int i = 0; i < checkedItems.length; i++) {
			if (checkedItems[i]) {
				exports.add((BookmarkOrEdit) noteItems.get(i));
			}
		}

		final Bundle bundle = new Bundle();
		bundle.putSerializable("noteLists", exports);
		hostActivity.replaceFragment(EmailNoteFragment.class, "fragment_note_export", true, bundle);
	}
	
	/**
	 * Uses the same selection walk as exportSelected; the result goes to the delete dialog.
	 */
	public ArrayList getSelectedNotes(){
	    ArrayList <BookmarkOrEdit>deletes = new ArrayList();
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                deletes.add((BookmarkOrEdit) noteItems.get(i));
            }
        }
        return deletes;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; any id without a case falls to default and does nothing.
		switch (v.getId()) {
		case R.id.upload_button:
			if (!BookManager.isAvailable()) {
				CustomToast.makeTextFromRes(R.string.no_sdcard,
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			try{
			    
			    log("blist_size----"+noteItems.size());
			    showToast("开始上传，笔记将保存到notecloud.example");
			    // The upload runs on a new thread and reports back through handler messages; if
			    // starting it throws, message 112 shows the failure toast.
			    new Thread(new NoteSyncRunnable(this)).start();
			    
			}catch (Exception e) {
			    e.printStackTrace();
			    handler.sendEmptyMessage(112);
            }
			break;
		case R.id.cancel_button:
		    editMode = false;
            // Setting the adapter again makes every row redraw for the new mode before the edit
            // bar is swapped for the sync button.
            noteListView.setAdapter(noteAdapter);
			
			editActionBar.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
			break;
		case R.id.edit_button:
			// Selections are cleared only when entering edit mode, so pressing edit while already
			// editing keeps them.
			if (!editMode) {
	            deselectAll();
			}
		
			editMode = true;
			noteListView.setAdapter(noteAdapter);
		
			editActionBar.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.GONE);
			break;
		case R.id.export_button:
			if (!BookManager.isAvailable()) {
				CustomToast.makeTextFromRes(R.string.no_sdcard,
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (noteItems.size() <= 0 || noteItems == null) {//listview is empty
				showToast("当前无导出项");
				return;
			}
			
			// Export and delete both need at least one checked row; otherwise a toast is shown and
			// the handler returns without acting.
			boolean noneChecked = true;
            for (int i = 0; i < checkedItems.length; i++) {
                if (checkedItems[i]) {
                    noneChecked = false;
                }
            }
            
            if(noneChecked){
                showToast("请选择需要导出的笔记");
                return;
            }
            exportSelected();
			break;
		case R.id.delete_button:
			if (noteItems.size() <= 0 || noteItems == null) {//listview is empty
				showToast("当前无删除项"); return;
			}
			// Switch cases share one scope in Java, so the export case's variable is reassigned
			// here rather than declared again.
			noneChecked = true;
			for (int i = 0; i < checkedItems.length; i++) {
				if (checkedItems[i]) {
					noneChecked = false;
				}
			}

			if (noneChecked) {
				showToast("请选择需要删除的笔记");
				return;
			}
			
			showDeleteDialog();
			break;
			
		case R.id.select_all_button:
			// Toggles between selectAll and deselectAll according to allSelected; an empty list
			// only gets a toast.
			boolean allCheck=noteItems.size()>0 && noteItems!=null;
            if(allCheck){
                if (allSelected) {
                    deselectAll();
                }else{
                    selectAll();
                }
            }else{
                showToast("当前无选择项");
            }
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hands the checked entries and the fragment's root view to DeleteNotesDialog.
	 */
	private void showDeleteDialog() {
	    ArrayList selected = getSelectedNotes();
    
        DeleteNotesDialog dialog = new DeleteNotesDialog(this, ReadingJoyApp.app, getView(),
                "删除笔记", "确定删除所选图书的笔记和批注？", false, false, "", selected);
        
        dialog.show(0);
        
	    
    }
	
	/**
	 * Replaces the list with the embedded help page and an empty-state title, hides both edit
	 * bars, and creates the loading dialog the page's progress callbacks use. The page is loaded
	 * from BookManager.helpPageUrl unless that string contains a fixed marker or names no existing
	 * file. In either of those cases the bundled asset copy is loaded instead.
	 */
	private void showHelpPage(){
	    loadingContainer.setVisibility(View.VISIBLE);
	    webView.setVisibility(View.VISIBLE);
	    noteListView.setVisibility(View.GONE);
	    progressDialog = LoadingDialog.create(hostActivity, "载入中，请稍候...");
	    
	    noteHintLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("阅读笔记");
        emptyView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        
        editActionBar.setVisibility(View.GONE);
        selectionBar.setVisibility(View.GONE);
	    final String url = BookManager.helpPageUrl;
        if (url.contains("com.velvinor.reader.book706741")||(!new File(url).exists())) {
            
            webViewMgr.loadUrl("file:///android_asset/webreader/note/help.html");
            
        } else {
            webViewMgr.loadUrl(url);
        }
             
	    
	}
	
    /**
     * Keeps only the first note seen for each book id, giving one entry per book in cursor order;
     * for example, notes for books X, Y, X give [X, Y]. Any exception is printed, and what was
     * collected so far is returned.
     */
    private List loadNotes() {
        List bookList = new ArrayList();
        Cursor c = null;
        ArrayList original_book_id = new ArrayList();

        try {
            c = NoteStore.getInstance().queryAllNotes();
            log("----getallbookmark----c size--"+c.getCount());
            String mBookId = "";
            boolean isHadBook = false;
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        NoteItem note = NoteStore.getInstance().cursorToNote(c, NoteType.NOTE);
                        
                        if (note != null) {
                            isHadBook = false;
                            mBookId = note.getBookId();
                            if(original_book_id.contains(mBookId)){
                                isHadBook = true;
                            }
                            
                            if (!isHadBook) {
                                original_book_id.add(mBookId);
                                bookList.add(note);
                            }
                        }
                    } while (c.moveToNext());
                }

                c.close();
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
    
    public void log(String msg){
        // Logging is disabled; messages are discarded.
    }
    

    /**
     * Queues a background download of the note's cloud file into the given directory.
     * NoteDownloadListener receives the result together with the note it belongs to.
     */
    public void downloadNoteFile(NoteEdit notebook, String storagePath){
        log("进入download方法");
	    String url = notebook.cloudPath;    
	   DownloadManager dulmgr = DownloadManager.getInstance(ReadingJoyApp.app);
	   NoteDownloadListener listener = new NoteDownloadListener(this, notebook);
	   dulmgr.addBackgroundUrlTask(url, storagePath, listener);
	}
}
