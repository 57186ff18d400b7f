/*
 * Tab panel that lists a book's notes for either the local reader (bookView) or the web reader
 * (webActivity); each constructor sets only one of them. init must run after construction. It
 * reads the list mode, inflates the layout, sets the footer and picks the data source: NoteStore
 * notes through ChapterNoteAdapter in web mode, or NoteManager bookmarks through NoteAdapter
 * otherwise. An empty result switches to the empty-state views. setupDialog then builds a bottom
 * action sheet whose three buttons get listeners holding this panel, so they can reach its lists
 * and state.
 */
package cn.velvinor.endpage;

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

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.ActionDialog;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.BookView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChapterNotePanel extends BaseTabView {
	private ReaderModeSource modeSource = null;
	private ListView listView;
	private ScrollView emptyView;
	NoteAdapter noteAdapter = null;
	ChapterNoteAdapter chapterAdapter = null;

	/**
	 * Set from modeSource in init; 1 lists web notes and any other value lists the local reader's
	 * bookmarks.
	 */
	int listMode;

	List noteList;

	List chapterList;

	// 阅读器
	BookView bookView;

	// 网络阅读器
	WebReaderActivity webActivity;

	TextView titleView;

	// 列表选项
	ActionDialog optionDialog;

	private LinearLayout dialogBody;
	private Button optionButton1;
	private Button optionButton2;
	private Button optionButton3;

	private View dividerTop;
	private View dividerBottom;

	int pendingIndex;

	private LinearLayout footerLayout;

	public ChapterNotePanel(ReaderActivity context, Bundle params, ReaderModeSource modeSource) {
		super(context, params);
		this.modeSource = modeSource;
		// Only this constructor sets bookView; webActivity stays null, so queryWebNotes returns an
		// empty list.
		bookView = context.getBookView();
	}

	public ChapterNotePanel(WebReaderActivity context, Bundle params, ReaderModeSource modeSource) {
		super(context, params);
		this.modeSource = modeSource;
		// Only this constructor sets webActivity; bookView stays null, so queryBookmarks returns
		// an empty list and the footer status checks are skipped.
		webActivity = context;
	}

	final String buildDisplayName(String bookId) {
		String type = "";
		String title = "";
		try {
			BookDao dao = new BookDao();
			BookListInfo book = dao.getBookByIdAndUser(context, bookId, UserPrefs.getUSER());
			if (book != null) {
				type = book.bookStatus;
				title = book.name;
			}
		} catch (Exception e) {
			// A failed lookup is only printed; type stays empty, so the plain directory is
			// returned.
			e.printStackTrace();
		}

		// Only imported books get the title appended: bookStatus "import" and name "a.txt" give
		// getLocalDir(bookId) + "a.txt", and any other status returns the directory alone.
		return (type.equals("import")) ? CloudUtils.getLocalDir(bookId) + title : CloudUtils.getLocalDir(bookId);
	}

	private void setupDialog() {
		optionDialog = new ActionDialog(context, R.layout.toc_action_dialog, R.style.ActionDialogTheme);

		optionButton1 = (Button) optionDialog.findViewById(R.id.action_dialog_item_button1);
		optionButton2 = (Button) optionDialog.findViewById(R.id.action_dialog_item_button2);
		optionButton3 = (Button) optionDialog.findViewById(R.id.action_dialog_item_button3);
		titleView = (TextView) optionDialog.findViewById(R.id.action_dialog_title);
		dialogBody = (LinearLayout) optionDialog.findViewById(R.id.cn_book_item_layout);
		dividerTop = optionDialog.findViewById(R.id.action_dialog_divide_top);
		dividerBottom = optionDialog.findViewById(R.id.action_dialog_divide_bottom);

		dividerBottom.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
		dividerTop.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
		dialogBody.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop));
		titleView.setTextColor(context.getResources().getColor(R.color.theme_text_pop));

		optionDialog.setCanceledOnTouchOutside(true);

		Window window = optionDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopupBottomAnimation);
		// Full display width and half the display height: a 1920 px tall display gives a 960 px
		// sheet, and the int cast truncates a fractional half.
		window.setLayout(UserPrefs.getDisplayWidth(), (int) (UserPrefs.getDisplayHeight() * 0.5));

		optionButton1.setText(R.string.str_reader_open_excerpt);
		optionButton2.setText(R.string.str_reader_delete_excerpt);
		optionButton3.setText(R.string.str_reader_delete_all);

		optionButton1.setBackgroundResource(R.drawable.popup_cancel_button_bg);
		optionButton2.setBackgroundResource(R.drawable.popup_cancel_button_bg);
		optionButton3.setBackgroundResource(R.drawable.popup_cancel_button_bg);

		optionButton1.setOnClickListener(new TocItemClickListener(this));
		optionButton2.setOnClickListener(new DeleteNoteListener(this));
		optionButton3.setOnClickListener(new DeleteAllNotesListener(this));
	}

	private void loadContent() {
		List list = null;
		if (this.listMode == 1) {
			list = queryWebNotes();
			// In web mode an empty result returns before any adapter is installed, so the list
			// view keeps whatever adapter it already had.
			if ((list == null) || (list.size() == 0)) {
				// 没有笔记
				showEmptyState();
				return;
			}
			this.footerLayout.setVisibility(LinearLayout.VISIBLE);
			this.chapterAdapter = new ChapterNoteAdapter(this, this.listView, list);
			this.listView.setVisibility(LinearLayout.VISIBLE);
			this.listView.setAdapter(this.chapterAdapter);
			this.emptyView.setVisibility(ScrollView.GONE);
		} else {
			list = queryBookmarks();
			// Unlike web mode, the adapter is set before the empty check, so the list view holds
			// an adapter even when nothing is listed.
			this.noteAdapter = new NoteAdapter(this, this.listView, list);
			this.listView.setAdapter(this.noteAdapter);
			if ((list == null) || (list.size() == 0)) {
				showEmptyState();
				return;
			}
			this.emptyView.setVisibility(ScrollView.GONE);
			this.listView.setVisibility(LinearLayout.VISIBLE);
			// The footer is decided here only for the local reader; without bookView it keeps the
			// state init gave it.
			if (this.bookView != null) {
				String bookId = bookView.getBookId();
				BookDao dao = new BookDao();
				String bookStatus = dao.getBookStatus(context, bookId, UserPrefs.getUSER());
				// These two statuses hide the footer, and any other status, including null, shows
				// it; init applies the same rule.
				if ("CM_ENDED".equals(bookStatus) || "CM_SERIALIZED".equals(bookStatus)) {
					this.footerLayout.setVisibility(LinearLayout.GONE);
				} else {
					this.footerLayout.setVisibility(LinearLayout.VISIBLE);
				}
				
			}
		}
	}

	/**
	 * Relies on init having assigned emptyView, listView and footerLayout; before that those
	 * fields are null.
	 */
	final void showEmptyState() {
		ImageView emptyImage = (ImageView) this.findViewById(R.id.cn_book_notes_empty_image);
		emptyImage.setBackgroundResource(R.drawable.chapter_notes_empty_image);
		TextView emptyTitle = (TextView) this.findViewById(R.id.cn_book_notes_empty_text1);
		emptyTitle.setText(R.string.str_reader_excerpt_null);

		TextView emptyTip1 = (TextView) this.findViewById(R.id.cn_book_notes_empty_text2);
		emptyTip1.setText(R.string.str_reader_excerpt_add);

		TextView emptyTip2 = (TextView) this.findViewById(R.id.cn_book_notes_empty_text3);
		emptyTip2.setText(R.string.str_reader_excerpt_addmethod);

		this.emptyView.setVisibility(ScrollView.VISIBLE);
		this.listView.setVisibility(LinearLayout.GONE);
		this.footerLayout.setVisibility(LinearLayout.GONE);
	}

	public ArrayList queryNotes(String bookId) {
		ArrayList notes = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = NoteStore.getInstance().queryNotesByLabel(bookId);
			// Rows are read only when the cursor reports at least one, and each row becomes a
			// NoteType.NOTE entry.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				do {
					notes.add(NoteStore.getInstance().cursorToNote(cursor, NoteType.NOTE));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Errors are printed and the notes gathered so far are returned; the finally block
			// closes any cursor that was opened.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return notes;
	}

	/**
	 * Does nothing without a mode source, leaving every view field null; later calls that touch the
	 * views depend on this having completed.
	 */
	public void init() {
		if (modeSource == null)
			return;
		this.listMode = modeSource.getReaderFlag();
		// The layout is inflated first so the view lookups that follow have a root to search.
		this.rootView = ((ViewGroup) View.inflate(context, R.layout.toc_note_panel, null));

		this.footerLayout = ((LinearLayout) this.rootView.findViewById(R.id.cn_book_note_footer));

		if (this.bookView != null) {
			String bookId = bookView.getBookId();
			BookDao dao = new BookDao();
			String bookStatus = dao.getBookStatus(context, bookId, UserPrefs.getUSER());
			if ("CM_ENDED".equals(bookStatus) || "CM_SERIALIZED".equals(bookStatus)) {
				this.footerLayout.setVisibility(LinearLayout.GONE);
			} else {
				this.footerLayout.setVisibility(LinearLayout.VISIBLE);
			}
		}

		this.listView = ((ListView)this.findViewById(R.id.cn_book_notes_list));
		this.emptyView = ((ScrollView) this.findViewById(R.id.cn_book_notes_empty_layout));
		
		((TextView) findViewById(R.id.notes_list_separator))
				.setBackgroundResource(R.drawable.toc_empty_hint_bg);
		// loadContent needs footerLayout, listView and emptyView, all assigned above; the dialog
		// is built only after the list content is shown.
		loadContent();
		setupDialog();
	}

	public List queryBookmarks() {
		Cursor cursor = null;
		List notes = new LinkedList();
		notes.clear();
		// Without a local reader, an empty list is returned and no query runs.
		if (bookView == null)
			return notes;
		Annotation book = bookView.getCurrentAnnotation();
		try {
			cursor = NoteManager.getInstance().queryByType(book, 3, true);
			if ((cursor != null) && (cursor.getCount() >= 1)) {
				for (; cursor.moveToNext();) {
					// Each row becomes an Annotation. Named columns fill the start offset,
					// description, book id, chapter name, cloud anchor, cloud position and path,
					// while the timestamp comes from the current annotation rather than from the
					// row.
					Annotation mark = new Annotation(cursor.getString(6), 0, cursor.getString(1), null, cursor.getLong(12));
					mark.startOffset = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
					mark.timestamp = book.timestamp;
					mark.desc = cursor.getString(cursor.getColumnIndex("desc"));
					mark.namespace = cursor.getString(cursor.getColumnIndex("bookid"));
					mark.chapterTitle = cursor.getString(cursor.getColumnIndex("chaptername"));
					mark.anchor = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
					mark.position = cursor.getLong(cursor.getColumnIndex("pointcloud"));
					mark.path = cursor.getString(cursor.getColumnIndex("remark"));
					notes.add(mark);
				}
			}
		} catch (Exception e) {
			// Failures are printed and the marks built before the error are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return notes;
	}

	public ArrayList queryWebNotes() {
		ArrayList notes = new ArrayList();
		// If the web activity, its reader view or its current chapter is missing, an empty list is
		// returned.
		if ((webActivity == null) || (webActivity.readerView == null) || (webActivity.readerView.getCurrentChapter() == null))
			return notes;
		Cursor cursor = null;
		try {
			// Notes are looked up by the current chapter's numeric book id converted to a string.
			cursor = NoteStore.getInstance().queryBookNotes(String.valueOf(webActivity.readerView.getCurrentChapter().getBookId()));
			if (cursor != null) {
				do {
					notes.add(NoteStore.getInstance().cursorToNote(cursor, NoteType.NOTE));
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return notes;
	}
}
