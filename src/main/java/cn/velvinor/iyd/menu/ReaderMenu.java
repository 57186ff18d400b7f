/*
 * Builds and shows a five-button popup menu over the book view for a selected note, and supports
 * sharing a note and editing its remark. The constructor inflates the layout, gives each tab
 * button its own listener and creates a focusable, outside-touchable popup. showAt records the
 * note id, restyles the buttons for day or night mode, and places the popup below the touch in the
 * upper half of the screen or above it in the lower half. showNoteEditDialog later reads the
 * stored id; hide dismisses the popup only if it is showing.
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteManager2;
import cn.velvinor.ui.ActionDialog;
import cn.velvinor.webreader.ui.ShareFragment;

import com.velvinor.readeriyd.BookView;

public class ReaderMenu
{
	/**
	 * Source of the book view, window manager, day/night mode and work directory.
	 */
	ReaderActivity  readerActivity;
	BookView        bookView;
	/**
	 * Note id read by showNoteEditDialog; set by the two-argument constructor and on every showAt
	 * call.
	 */
	int             id;

	/**
	 * Created once in the constructor and reused; showAt does nothing but store the id while it is
	 * already showing.
	 */
	private PopupWindow         popupWindow  = null;
	/**
	 * Display density captured at construction, used to turn dp paddings into pixels in showAt.
	 */
	private float               density;
	private final Button        tabButton1;
	private final Button        tabButton2;
	private final Button        tabButton3;
	private final Button        tabButton4;
	private final Button        tabButton5;
	private final int           menuCode1    = 101;
	private final int           menuCode2    = 102;
	private final int           menuCode3    = 103;
	private final int           menuCode4    = 104;
	private final int           menuCode5    = 105;
	Handler                     mHandler     = new MenuHandler(this);

	public ReaderMenu(ReaderActivity readerActivity)
	{
		this.readerActivity = readerActivity;
		this.bookView = readerActivity.getBookView();
		LayoutInflater inflater = (LayoutInflater)readerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.reader_menu, null);
		density = readerActivity.getResources().getDisplayMetrics().density;

		this.tabButton1 = ((Button)menuView.findViewById(R.id.tab_button1));
		this.tabButton2 = ((Button)menuView.findViewById(R.id.tab_button2));
		this.tabButton3 = ((Button)menuView.findViewById(R.id.tab_button3));
		this.tabButton4 = ((Button)menuView.findViewById(R.id.tab_button4));
		this.tabButton5 = ((Button)menuView.findViewById(R.id.tab_button5));
		this.tabButton1.setOnClickListener(new ThreadStartClickListener(this));

		this.tabButton2.setOnClickListener(new Menu102ClickListener(this));

		this.tabButton3.setOnClickListener(new Menu103ClickListener(this));

		this.tabButton4.setOnClickListener(new Menu104ClickListener(this));

		this.tabButton5.setOnClickListener(new Menu105ClickListener(this));

		// true makes the popup focusable.
		this.popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets the popup receive touches outside its content so that, with
		// setOutsideTouchable, those touches dismiss it.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable((this.popupWindow
				.getContentView()).getResources()));
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setAnimationStyle(R.style.readerMenuAnimation);
	}

	/**
	 * Same as the one-argument constructor, then stores the note id.
	 */
	public ReaderMenu(ReaderActivity readerActivity, int noteId)
	{
		this(readerActivity);
		this.id = noteId;
	}

	/**
	 * bookView must be non-null, since book id, name, chapter-list flag and selection text are
	 * read before any check; nothing is shown when readerActivity is null.
	 */
	public final void shareNote(int noteId)
	{
		String bookId = bookView.getBookId();
		String bookName = bookView.getBookName();
		boolean bookCityJ = bookView.hasChapterList();
		String body = bookView.getSelectionText(noteId);
		if (readerActivity != null)
		{
			Bundle arguments = new Bundle();
			// Share text combines fixed tags with the book name wrapped in # signs.
			arguments.putString("msg", "#阅读笔记#"+"摘自"+ "#"
					+ bookName + "#@示例书社");
			arguments.putString("id", bookId);
			arguments.putString("bookName", bookName);
			arguments.putString("body", body);
			arguments.putBoolean("isbookcity", bookCityJ);
			arguments.putString("subject", "book_note");
			readerActivity.replaceFragment(ShareFragment.class,
					ShareFragment.class.getName(), true, arguments);
		}

	}

	/**
	 * Returns 0 when there is no activity, which makes showNoteEditDialog use NoteManager.
	 */
	final int getWorkDir()
	{
		return readerActivity != null ? readerActivity.workDir : 0;
	}


	/**
	 * 显示弹出框
	 * @param x
	 * @param y
	 */
	public void showAt(int noteId,int x,int y)
	{
		// The id is updated even when the popup is already showing, though nothing else changes
		// then.
		this.id = noteId;
		if ((this.popupWindow != null) && (!this.popupWindow.isShowing()))
		{
			Button tabBtn1 = this.tabButton1;
			Button tabBtn2 = this.tabButton2;
			Button tabBtn3 = this.tabButton3;
			Button tabBtn4 = this.tabButton4;
			Button tabBtn5 = this.tabButton5;
			// The popup's left edge is placed 90 pixels left of the touch x.
			int touchX = x-90;
			int dayNightBackgroundState = ReaderPrefs.getDayNightMode(this.readerActivity);
			// Mode 1 uses the dark drawables and text colour; any other value uses the light set.
			// Tab 3 gets its down background here and is corrected after placement below.
			if (dayNightBackgroundState == 1)
			{
				tabBtn1.setTextColor(-9801602);
				tabBtn1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.popupmenu_share_normal, 0, 0);
				tabBtn1.setBackgroundResource(R.drawable.menu_left_button_normal_black);
				tabBtn2.setTextColor(-9801602);
				tabBtn2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.popupmenu_copy_com,0, 0);
				tabBtn2.setBackgroundResource(R.drawable.menu_centre_button_normal_black);
				tabBtn3.setTextColor(-9801602);
				tabBtn3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.popupmenu_note_check_normal, 0, 0);
				tabBtn3.setBackgroundResource(R.drawable.menu_centre_button_down_black);
				tabBtn4.setTextColor(-9801602);
				tabBtn4.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.popupmenu_dictionary_normal,0, 0);
				tabBtn4.setBackgroundResource(R.drawable.menu_centre_button_normal_black);
				tabBtn5.setTextColor(-9801602);
				tabBtn5.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.popupmenu_search, 0, 0);
				tabBtn5.setBackgroundResource(R.drawable.menu_right_button_normal_black);
			}
			else
			{
				tabBtn1.setTextColor(-2300955);
				tabBtn1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.popupmenu_share_sel, 0, 0);
				tabBtn1.setBackgroundResource(R.drawable.menu_left_button_normal_white);
				tabBtn2.setTextColor(-2300955);
				tabBtn2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.popupmenu_copy_sel, 0, 0);
				tabBtn2.setBackgroundResource(R.drawable.menu_centre_button_normal_white);
				tabBtn3.setTextColor(-2300955);
				tabBtn3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.popupmenu_note_check_sel,0, 0);
				tabBtn3.setBackgroundResource(R.drawable.menu_centre_button_down_white);
				tabBtn4.setTextColor(-2300955);
				tabBtn4.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.popupmenu_dictionary_sel, 0, 0);
				tabBtn4.setBackgroundResource(R.drawable.menu_centre_button_normal_white);
				tabBtn5.setTextColor(-2300955);
				tabBtn5.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.popupmenu_search_sel, 0, 0);
				tabBtn5.setBackgroundResource(R.drawable.menu_right_button_normal_white);
			}

			// Paddings convert dp to pixels: at density 2.0 the top padding is (int)40.5 = 40 and
			// the drawable padding is (int)-20.5 = -20, a negative gap between icon and text.
			this.tabButton1.setCompoundDrawablePadding((int)(-1.0D * (10.0F * this.density + 0.5D)));
			this.tabButton1.setPadding(0, (int)(0.5D + 20.0F * this.density), 0, 0);
			this.tabButton2.setCompoundDrawablePadding((int)(-1.0D * (10.0F * this.density + 0.5D)));
			this.tabButton2.setPadding(0, (int)(0.5D + 20.0F * this.density), 0, 0);
			this.tabButton3.setCompoundDrawablePadding((int)(-1.0D * (10.0F * this.density + 0.5D)));
			this.tabButton3.setPadding(0, (int)(0.5D + 20.0F * this.density), 0, 0);
			this.tabButton4.setCompoundDrawablePadding((int)(-1.0D * (10.0F * this.density + 0.5D)));
			this.tabButton4.setPadding(0, (int)(0.5D + 20.0F * this.density), 0, 0);
			this.tabButton5.setCompoundDrawablePadding((int)(-1.0D * (10.0F * this.density + 0.5D)));
			this.tabButton5.setPadding(0, (int)(0.5D + 20.0F * this.density), 0, 0);
			this.popupWindow.update();
			Display display = readerActivity.getWindowManager().getDefaultDisplay();
			int screenHeight = display.getHeight();
			// With TOP|LEFT touchY is measured from the top; with BOTTOM|LEFT it is measured up
			// from the bottom.
			int gravity = Gravity.TOP | Gravity.LEFT;
			int touchY;
			
			// 上半屏时显示在触点下方，否则显示在触点上方
			if (y < screenHeight/2)
			{
				// Upper half: with TOP|LEFT the popup's top sits 15 pixels below the touch, e.g. y
				// = 300 gives 315.
				touchY = y+15;
			}
			else
			{
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				// Lower half: the offset is measured up from the bottom, so on a 1920-pixel screen
				// a touch at y = 1500 gives 460 and the popup's bottom sits 40 pixels above the
				// touch.
				touchY = screenHeight-y + 40;
			}

			// Tab 3 is re-padded below with the application's display density, not the field
			// captured in the constructor.
			float sreenDentisy = ReadingJoyApp.app.getResources().getDisplayMetrics().density;
			// 51 equals Gravity.TOP | Gravity.LEFT (48 | 3), so this is the popup-below-touch case
			// and keeps the down background; the other case switches tab 3 to the up background.
			if (gravity == 51)
			{
				if (dayNightBackgroundState == 1)
				{
					tabBtn3.setBackgroundResource(R.drawable.menu_centre_button_down_black);
				}
				else
				{
					tabBtn3.setBackgroundResource(R.drawable.menu_centre_button_down_white);
				}
			}
			else
			{
				if (dayNightBackgroundState == 1)
				{
					tabBtn3.setBackgroundResource(R.drawable.menu_centre_button_up_black);
				}
				else
				{
					tabBtn3.setBackgroundResource(R.drawable.menu_centre_button_up_white);
				}
			}
			// Setting a background resource can replace a view's padding with the drawable's, so
			// tab 3's paddings are set again afterwards.
			tabBtn3.setPadding(0, (int)(0.5D + 20.0F * sreenDentisy), 0, 0);
			tabBtn3.setCompoundDrawablePadding((int)(-1.0D * (sreenDentisy * 10.0F + 0.5D)));

			// Without a book view there is no anchor, so the popup stays hidden while its buttons
			// remain restyled.
			if ((this.popupWindow != null) && (this.bookView != null))
			{
				this.popupWindow.showAtLocation(this.bookView, gravity, touchX, touchY);
			}
		}
	}

	/**
	 * 显示笔记编辑框
	 */
	public final void showNoteEditDialog()
	{
		// Builds the remark editor for the note in id.
		ActionDialog dialog = new ActionDialog(this.readerActivity,
				R.layout.normal_dialog, R.style.DownloadDialogTheme);
		LinearLayout dialogContent = (LinearLayout)dialog.findViewById(R.id.normal_dialog_bg);
		View dialogTop = dialog.findViewById(R.id.normal_dialog_top);
		TextView dialogTitle = (TextView)dialog.findViewById(R.id.title);
		dialogTitle.setText(R.string.group_nick_edit);
		TextView dialogDivider = (TextView)dialog.findViewById(R.id.dialog_message);
		dialogDivider.setVisibility(View.GONE);
		Button positive = (Button)dialog.findViewById(R.id.positive);
		Button negative = (Button)dialog.findViewById(R.id.negative);
		positive.setText(R.string.dialog_ok);
		dialogTop.setBackgroundColor(ReadingJoyApp.app.getResources().getColor(R.color.title_divider_color));
		dialogContent.setBackgroundColor(ReadingJoyApp.app.getResources().getColor(R.color.dailog_bg));
		dialogTitle.setTextColor(ReadingJoyApp.app.getResources().getColor(R.color.dialog_title_color));
		positive.setBackgroundResource(R.drawable.popptip_button_bg_s);
		negative.setBackgroundResource(R.drawable.popptip_button_bg_d);
		EditText contentInput = (EditText)dialog.findViewById(R.id.dialog_content);
		String noteText=null;
		// Work directory 1 reads from NoteManager2; any other value, including 0 with no activity,
		// reads from NoteManager.
		if (getWorkDir() == 1)
		{
			noteText = NoteManager2.getInstance().getRemark(this.id);
		}
		else
		{
			noteText = NoteManager.getInstance().getRemark(this.id);
		}

		// An existing remark is prefilled with the cursor at its end; a null or empty one shows
		// the hint instead.
		if ((noteText != null) && (noteText.length() > 0))
		{
			contentInput.setText(noteText);
			contentInput.setSelection(noteText.length());
		}
		else
		{
			contentInput.setHint(R.string.reader_menu_note);
		}
		contentInput.setVisibility(View.VISIBLE);
		// The confirm listener receives the input field and dialog; the cancel listener receives
		// only the dialog.
		positive.setOnClickListener(new CustomNameConfirmClickListener(this,
				contentInput, dialog));
		negative.setOnClickListener(new CancelDialogClickListener(this,dialog));
		dialog.show();
	}

	/**
	 * Calling this when the popup is hidden does nothing.
	 */
	public void hide()
	{
		if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
			this.popupWindow.dismiss();
	}
}
