/*
 * Reader tab that lists either web-reader notes or bookmarks for the current book. init reads the
 * reading mode from the callback, inflates the layout, then loadList fills the list or shows the
 * empty view. setupDialog then builds the bottom action dialog. In web mode notes come from
 * NoteManager3 by the current chapter's book id. Otherwise bookmarks come from NoteManager2 keyed
 * on the BookView's current annotation. The constructor that is used decides which source can
 * return data.
 */
package cn.velvinor.ui.member.toc;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.ui.ActionDialog;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.BookView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NotePanel extends BaseTabView{

	  /**
	  * 回调，提供当前阅读方式的标示
	  */
	private ReaderFlagProvider callback = null;
	/**
	 * 当前阅读方式，1 表示网页阅读
	 */
	int viewMode;
	/**
	 * Set only in init, and only in web mode, by casting the context.
	 */
	WebReaderActivity webActivity;
	private ReaderActivity readerActivity;
	private ListView listView;
	private ScrollView emptyView;
	/**
	 * Adapter for the web-mode note list, created only when that list is non-empty.
	 */
	NoteAdapter bookmarkAdapter = null;
	/**
	 * Adapter for the bookmark list in the non-web mode.
	 */
	BookmarkAdapter noteAdapter = null;
	/**
	 * Set only by the ReaderActivity constructor; when it is null, loadBookmarks returns an empty
	 * list.
	 */
	BookView bookView;
	TextView titleView;
	private View topDivider;
	private View bottomDivider;
	private LinearLayout footer;
	private Button copyButton;
	private Button shareButton;
	private Button deleteButton;
	int count;
	List notes;
	List bookmarks;
	/**
	 * Action dialog built by setupDialog at the end of init.
	 */
	ActionDialog dialog;
	
	public NotePanel(ReaderActivity activity, Bundle savedInstanceState, ReaderFlagProvider callback) {
		super(activity, savedInstanceState);
		this.readerActivity=activity;
		bookView=readerActivity.getBookView();
		this.callback = callback;
	}
	/**
	 * The web activity is not stored here; init obtains it from the context when the callback
	 * reports web mode.
	 */
	public NotePanel(WebReaderActivity activity, Bundle savedInstanceState, ReaderFlagProvider callback) {
		super(activity, savedInstanceState);
		this.callback = callback;
	}
	
	/**
	 * 初始化菜单弹出框
	 */
	private void setupDialog(){
		// Button and divider lookups go through the dialog, so they need the dialog constructed
		// first.
		dialog = new ActionDialog(context, R.layout.toc_action_dialog, R.style.ActionDialogTheme);
		copyButton = (Button)dialog.findViewById(R.id.action_copy);
		shareButton = (Button)dialog.findViewById(R.id.action_share);
		deleteButton = (Button)dialog.findViewById(R.id.action_delete);
		titleView = (TextView)dialog.findViewById(R.id.fullscreen_item_title);
		footer=(LinearLayout)dialog.findViewById(R.id.fullscreen_footer);
		topDivider=dialog.findViewById(R.id.action_top_divider);
		bottomDivider=dialog.findViewById(R.id.action_bottom_divider);
		bottomDivider = dialog.findViewById(R.id.action_bottom_divider);
		bottomDivider.setBackgroundColor(context.getResources().getColor(R.color.shelf_default_divider_bg));
		topDivider.setBackgroundColor(context.getResources().getColor(R.color.shelf_default_divider_bg));
		footer.setBackgroundColor(context.getResources().getColor(R.color.shelf_default_header_bg));
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopMenuAnimation);
		// Full display width and half the height, anchored at the bottom; a 1920-pixel-tall
		// display gives a 960-pixel dialog.
		window.setLayout(UserPrefs.getDisplayWidth(), (int) (UserPrefs.getDisplayHeight() * 0.5));
		copyButton.setText(R.string.str_reader_open_excerpt);
		shareButton.setText(R.string.str_reader_delete_excerpt);
		deleteButton.setText(R.string.menu_delete);
		copyButton.setBackgroundResource(R.drawable.btn_copy);
		shareButton.setBackgroundResource(R.drawable.btn_copy);
		deleteButton.setBackgroundResource(R.drawable.btn_copy);
		// Taps map as follows: the open-excerpt button goes to TocClickListener, the
		// delete-excerpt button to DeleteItemListener, and the delete button to DeleteAllListener.
		copyButton.setOnClickListener(new TocClickListener(this));
		shareButton.setOnClickListener(new DeleteItemListener(this));
		deleteButton.setOnClickListener(new DeleteAllListener(this));
	}
	
	/**
	 * 加载书签或者本书笔记列表
	 */
	private void loadList(){
		// In web mode an empty or null note list shows the empty view without creating an adapter.
		if(viewMode==1){
			ArrayList noteList = loadChapterNotes();
			if(noteList==null||noteList.size()==0){
				showEmpty();
			}else{
				bookmarkAdapter = new NoteAdapter(this, listView, noteList);
				listView.setVisibility(View.VISIBLE);
				listView.setAdapter(bookmarkAdapter);
				emptyView.setVisibility(View.GONE);
			}
		}
		else{
			    List bookmarkList = loadBookmarks();
				// In this mode an adapter is set even for an empty list, and then the empty view
				// replaces the list.
				noteAdapter = new BookmarkAdapter(this, listView, bookmarkList);
	            listView.setAdapter(noteAdapter);
                if(bookmarkList==null||bookmarkList.size()==0){
                	showEmpty();
                }else{
                	emptyView.setVisibility(View.GONE);
                	listView.setVisibility(View.VISIBLE);
                }
		}
	}
	
	/**
	 * Fills the empty view with the note icon and tips, then swaps visibility so that only it
	 * shows.
	 */
	final void showEmpty() {
		ImageView emptyIcon = (ImageView)findViewById(R.id.empty_icon);
		emptyIcon.setBackgroundResource(R.drawable.center_emptyview_note);
		((TextView)findViewById(R.id.empty_msg)).setText(R.string.tip_empty_note);
		((TextView)findViewById(R.id.tip_1)).setText(R.string.tip_note_1);
		((TextView)findViewById(R.id.tip_2)).setText(R.string.tip_note_2);
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Returns notes whose label matches chapterId. A null or empty cursor, or any exception, gives
	 * the list built so far, and the cursor is closed in every case.
	 */
	public ArrayList queryNotes(String chapterId)
	  {
	    ArrayList notes = new ArrayList();
	    Cursor cursor = null;
	    try
	    {
	      cursor = NoteManager3.getInstance().queryNotesByLabel(chapterId);
	      if ((cursor != null) && (cursor.getCount() > 0))
	      {
	        do
	        {
	          NoteItem note = NoteManager3.getInstance().readNoteRecord(cursor, NoteType.NOTE);
	          notes.add(note);
	        }
	        while (cursor.moveToNext());
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    finally
	    {
	      if (cursor != null)
	      {
	        cursor.close();
	      }
	    }
	    return notes;
	  }

	
	/**
	 * 初始化视图及各种组件
	 */
	public void init(){
		// With a null callback nothing is inflated or looked up, and the panel stays empty.
		if (callback != null) {
			viewMode = callback.getReaderFlag();
			if(viewMode==1){
				webActivity=(WebReaderActivity)context;
			}
			try {
				// If inflation runs out of memory, init returns before listView, emptyView and the
				// dialog are set.
				rootView = (ViewGroup)View.inflate(context, R.layout.toc_note_panel, null);
			} catch (OutOfMemoryError e) {
			    e.printStackTrace();
				return;
			}
			listView=(ListView)findViewById(R.id.note_listview);
			emptyView = (ScrollView)findViewById(R.id.empty_view);
			TextView divider = (TextView)findViewById(R.id.tab_title_divider);
			divider.setBackgroundResource(R.drawable.bookinfo_divider);
			// The list must load after the views are found, because loadList and showEmpty use
			// listView and emptyView.
			loadList();
			setupDialog();
		}
	}
	/**
	 * Builds bookmarks for the book shown in bookView. It returns an empty list when bookView is
	 * null, when the cursor is null or empty, or, with the rows read so far, on any exception. The
	 * cursor is always closed.
	 */
	public List loadBookmarks() {
		List<Annotation> bookmarks = new LinkedList<Annotation>();
		bookmarks.clear();
		Cursor cursor = null;
		if (bookView == null)
			return bookmarks;
		// The current annotation is both the query key and the source of each result's timestamp.
		Annotation currentAnnotation = bookView.getCurrentAnnotation();
		try {
			cursor = NoteManager2.getInstance()
					.queryNotesByType(currentAnnotation, 3, true);
			if ((cursor == null) || (cursor.getCount() < 1))
				return bookmarks;
			while (cursor.moveToNext()) {
				Annotation databaseAnnotation = new Annotation(
						cursor.getString(6), 0,
						cursor.getString(1), null,
						cursor.getLong(12));

				databaseAnnotation.startOffset = cursor
						.getLong(cursor.getColumnIndex("selectstartpos"));
				// The timestamp comes from the current annotation, not from the row, so every
				// bookmark carries the same value.
				databaseAnnotation.timestamp = currentAnnotation.timestamp;
				databaseAnnotation.desc = cursor.getString(cursor
						.getColumnIndex("desc"));
				databaseAnnotation.namespace = cursor
						.getString(cursor.getColumnIndex("bookid"));
				databaseAnnotation.chapterTitle = cursor
						.getString(cursor.getColumnIndex("chaptername"));
				databaseAnnotation.anchor = cursor
						.getString(cursor.getColumnIndex("chapteridcloud"));
				databaseAnnotation.position = cursor
						.getLong(cursor.getColumnIndex("pointcloud"));
				databaseAnnotation.path = cursor
						.getString(cursor.getColumnIndex("remark"));
				bookmarks.add(databaseAnnotation);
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
	 * Returns notes for the book of the web reader's current chapter. Without a web activity,
	 * reader view or current chapter it returns an empty list.
	 */
	public ArrayList loadChapterNotes() {
		ArrayList notes = new ArrayList();
		if(webActivity==null)return notes;
		if(webActivity.readerView==null)return notes;
		if(webActivity.readerView.getCurrentChapter()==null)return notes;
		Cursor cursor = null;
		try {
			cursor = NoteManager3.getInstance().queryNotesByBook(
					String.valueOf(webActivity.readerView.getCurrentChapter().getBookId()));
			// Each row becomes one NoteItem filled by column name. Any exception keeps the notes
			// read so far, and finally closes the cursor.
			if (cursor != null) {
				do {
					NoteItem note = new NoteItem();
					note.setBookId(cursor
							.getString(cursor
									.getColumnIndex("book_id")));
					note.setChapterId(cursor
							.getString(cursor
									.getColumnIndex("chapter_id")));
					note.setChapterName(cursor
							.getString(cursor
									.getColumnIndex("chapter_name")));
					note.setLabel(cursor
							.getString(cursor.getColumnIndex("_lable")));
					note.operateId = cursor.getString(cursor
									.getColumnIndex("_note_operateid"));// id
					note.setPercent(cursor.getFloat(cursor
							.getColumnIndex("_percent")));// percent
					note.note = cursor.getString(cursor
							.getColumnIndex("_note"));// 笔记
					note.excerpt = cursor
							.getString(cursor
									.getColumnIndex("_rich_keyword"));// 富文本关键字
					notes.add(note);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notes;
	}

}
