/*
 * Runs the member bookshelf tab. Each constructor stores itself in the static current, which the
 * listeners and the broadcast receiver use to reach the live view. init must run first: it builds
 * the dialogs, book managers, layout and edit-bar buttons, then calls refreshShelf(true).
 * refreshShelf picks a grid, list or last-read shelf from the synced ShelfStyle and the stored
 * category tag. It creates each shelf once and later only reloads or redraws it. A shelf is
 * swapped into the container only when the style or category group changed since the previous
 * call.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberShelfView extends BaseTabView implements MemberShelfCallback {
	private final int requestCode = 42;
	private final int defaultMode = 1;
	public boolean editMode = false;
	/**
	 * Public static key, shared by name with other code.
	 */
	public static String lastUpdateKey = "member_book_lasttime_update";
	/**
	 * Category tag seen at the previous SOCIAL-style refresh. It is used to detect moves into or
	 * out of "最近阅读".
	 */
	private String lastCategory;
	/**
	 * The most recently constructed instance, overwritten by each constructor.
	 */
	public static MemberShelfView current = null;
	ArrayList selectedItems;
	public Button selectAllButton;
	private Button moveButton;
	private Button exportButton;
	private Button extraButton;
	private FrameLayout container;
	ImageView logoImage;
	private View divider;
	private LinearLayout bottomBar;
	private DisplayMetrics metrics;
	HttpRequester connector;
	private boolean fullMode;
	public MemberBookOpener shelfModel;
	private ScrollTextView scrollText;
	/**
	 * Style seen by the previous refreshShelf, compared with the current one to decide whether to
	 * swap views.
	 */
	private ShelfStyle lastViewMode;
	MemberBookManager shelfCallback;
	private LoadingDialog syncDialog;
	private LoadingDialog loadingDialog;
	private ShelfBookRecorder syncManager;
	private View headerDivider;
	private View leftDivider;
	private View rightDivider;
	MemberGridViewShelf gridShelf;
	MemberListViewShelf listShelf;
	MemberLastReadListViewShelf lastReadShelf;
	public MemberShelfFragment pendingAction;
	public MemberShelfView2 pendingSync;
	ConfirmDialog deleteDialog;
	final Handler handler = new MemberShelfHandler(this);
	/**
	 * Message code that onShow posts to handler with a delay.
	 */
	private final int refreshWhat = 1200;

	public MemberShelfView(Context context, Bundle obj) {
		super(context, obj);
		current = this;
	}

	public MemberShelfView(Context context, Bundle obj, boolean fullMode) {
		super(context, obj);
		this.fullMode = fullMode;
		current = this;
	}

	/**
	 * Does nothing when context is null. Otherwise context must be an Activity, or the cast
	 * throws.
	 */
	final void runOnUi(Runnable runnable) {
		if (context == null)
			return;
		Activity activity = (Activity) context;
		activity.runOnUiThread(runnable);
	}

	/**
	 * Appends the user query string with the separator the URL needs. For example, "list" becomes
	 * "list?" plus params, and "list?a=1" becomes "list?a=1&" plus params. Null or empty input is
	 * returned unchanged.
	 */
	final String appendUserParams(String url) {
		if (url == null || "".equals(url))
			return url;
		String param = BookApiUtils.buildQueryString(context, "");
		url += url.contains("?") ? "&" + param : "?" + param;
		return url;
	}

	/**
	 * Parses the "list" array and stores each book's mark and comment for the current user, then
	 * records the book id. A blank comment is replaced by the user_comment_prompt text. Any
	 * exception is printed and ends the loop, so entries before the failing one stay saved.
	 */
	final void saveRemoteNotes(String resp) {
		BookDao2 bridge = new BookDao2();
		try {
			JSONObject json = new JSONObject(resp);
			JSONArray list = json.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				String id = obj.getString("bookId");
				String note = obj.getString("userComment");
				int score = obj.getInt("mark");
				if (note == null || note.contentEquals(""))
					note = context.getText(R.string.user_comment_prompt)
							.toString();
				bridge.updateStarAndComment(context, score, note, id,
						UserPrefs.getUSER());
				BookRecordManager.getInstance(context).saveUserRecord(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whatever BookDao2.getBookName gives for the argument and the current user.
	 */
	final String queryNotes(String notes) {
		BookDao2 bridge = new BookDao2();
		String id = bridge.getBookName(context, notes, UserPrefs.getUSER());
		return id;
	}

	/**
	 * Resets the select-all label each time. refreshShelf calls this on every refresh in edit
	 * mode, so a label set through setSelectAllText is overwritten by the next refresh.
	 */
	final void showEditBar() {
		bottomBar.setVisibility(View.VISIBLE);
		selectAllButton.setText("全选");
	}

	final void hideEditBar() {
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * Clears any selection and switches the bar, then redraws without reloading. The sync dialog
	 * is dismissed and dropped, and stays null until init runs again.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (selectedItems != null)
			selectedItems.clear();
		if (editMode)
			showEditBar();
		else
			hideEditBar();
		refreshShelf(false);
		if (syncDialog != null) {
			syncDialog.dismiss();
			syncDialog = null;
		}
	}

	@Override
	public void refresh(boolean fullRefresh) {
		refreshShelf(fullRefresh);
	}

	/**
	 * Only MODERN and SOCIAL change views; any other style just updates lastViewMode. Worked
	 * example: the previous SOCIAL call had category "最近阅读" and the tag is now "全部". The list
	 * branch runs, and because lastCategory is "最近阅读" the list shelf replaces the last-read shelf
	 * in the container.
	 */
	public void refreshShelf(boolean fullRefresh) {
		if (editMode)
			showEditBar();
		else
			hideEditBar();

		ShelfStyle theViewModle = CloudSyncManager.getInstanceFromApp()
				.getSettingsSync().getShelfStyle();
		if (theViewModle == ShelfStyle.MODERN) {
			if (gridShelf == null) {
				gridShelf = new MemberGridViewShelf(context, this.shelfModel,
						fullMode);
				gridShelf.setShelfListener(shelfCallback);
				container.removeAllViews();
				container.addView(gridShelf);
			} else {
				// fullRefresh reloads the books; otherwise the current list is only redrawn.
				if (fullRefresh)
					gridShelf.loadBooks();
				else
					gridShelf.refreshBooks();
			}
			// The grid is re-added after a style switch because another style's view may be in the
			// container.
			if (theViewModle != lastViewMode) {
				container.removeAllViews();
				container.addView(gridShelf);
			}
		} else if (theViewModle == ShelfStyle.SOCIAL) {
			if ("最近阅读"
					.equalsIgnoreCase(UserPrefs.getCurMemberSelTag())) {
				if (lastReadShelf == null) {
					lastReadShelf = new MemberLastReadListViewShelf(context,
							this.shelfModel);
					lastReadShelf.setShelfListener(shelfCallback);
					container.removeAllViews();
					container.addView(lastReadShelf);
				} else {
					// The list shelf's header and side bar are kept current too, even while it is
					// not shown.
					lastReadShelf.refreshHeaderOnly();
					if (listShelf != null)
						listShelf.refreshHeaderAndSideBar();
					if (fullRefresh)
						lastReadShelf.loadBooks();
					else
						lastReadShelf.refreshBooks();
				}
				// Swap in the last-read view when arriving from another category or another style.
				if (!"最近阅读".equalsIgnoreCase(lastCategory)
						|| theViewModle != lastViewMode) {
					container.removeAllViews();
					container.addView(lastReadShelf);
				}
			} else {
				if (listShelf == null) {
					listShelf = new MemberListViewShelf(context,
							this.shelfModel, fullMode);
					listShelf.setShelfListener(shelfCallback);
					container.removeAllViews();
					container.addView(listShelf);
				} else {
					listShelf.refreshHeaderAndSideBar();
					if (fullRefresh)
						listShelf.loadBooks();
					else
						listShelf.refreshBooks();
				}
				// Swap in the list view when leaving "最近阅读" or changing style.
				if ("最近阅读".equalsIgnoreCase(lastCategory)
						|| theViewModle != lastViewMode) {
					container.removeAllViews();
					container.addView(listShelf);
				}
			}
			// Updated only in the SOCIAL branch, so the grid style never changes it.
			lastCategory = UserPrefs.getCurMemberSelTag();
		}
		lastViewMode = theViewModle;
	}

	/**
	 * Closes the dialog opened by showLoadingDialog, for example after a category switch.
	 */
	@Override
	public void onDataChanged() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	public void setSelectAllText(String text) {
		selectAllButton.setText(text);
	}

	@Override
	public void onCategoryChanged(String newCategory) {
	}

	/**
	 * Removing the pending message first means several calls within a second collapse into one
	 * message, sent 1000 ms after the last call.
	 */
	@Override
	public void onShow() {
		if (handler.hasMessages(refreshWhat))
			handler.removeMessages(refreshWhat);
		handler.sendEmptyMessageDelayed(refreshWhat, 1000);
		setBusy(true);
	}

	/**
	 * Posts the redraw to the UI thread through runOnUi.
	 */
	public void runRefreshTask() {
		Runnable updateShelfPos = new ShelfRedrawRunnable(this);
		runOnUi(updateShelfPos);
	}

	public void refreshShelfFull() {
		refreshShelf(true);
	}

	/**
	 * Does nothing before init has created the dialog.
	 */
	public void showLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.startLoading(loadingDialog);
			loadingDialog.show();
		}
	}

	/**
	 * The category tag and lastCategory are set to the same value, and lastViewMode is set to the
	 * current style, so the first refreshShelf sees no change. syncManager is refreshed before it
	 * is passed to MemberBookOpener. The layout is inflated before any findViewById.
	 * refreshShelf(true) comes last because it needs the container, the bottom bar, the callbacks
	 * and the model.
	 */
	public void init() {
		UserPrefs.setCurMemberSelTag("最近阅读");
		lastCategory = "最近阅读";
		lastViewMode = CloudSyncManager.getInstanceFromApp().getSettingsSync()
				.getShelfStyle();
		pendingAction = null;
		pendingSync = null;
		syncDialog = LoadingDialog.createWithFlag(
				context,
				"同步中,请稍候...",
				null,
				DialogFlags.FORBID_CANCEL_FLAG);
		loadingDialog = LoadingDialog.createWithFlag(
				context,
				context.getResources().getString(R.string.loading_dialog_default_msg),
				null,
				DialogFlags.FORBID_CANCEL_FLAG);
		shelfCallback = new MemberBookManager(this.context, this);
		syncManager = new ShelfBookRecorder(this.context);
		syncManager.refresh();
		shelfModel = new MemberBookOpener(this.context, syncManager);

		rootView = (ViewGroup) View.inflate(context, R.layout.member_shelf, null);
		container = (FrameLayout) findViewById(R.id.shelf_container);
		container.setBackgroundColor(context.getResources().getColor(
				R.color.iyd_background));

		bottomBar = (LinearLayout) findViewById(R.id.shelf_bottom);
		selectAllButton = (Button) findViewById(R.id.select_all_button);
		moveButton = (Button) findViewById(R.id.move_button);
		exportButton = (Button) findViewById(R.id.export_button);
		extraButton = (Button) findViewById(R.id.extra_button);
		extraButton.setVisibility(View.GONE);

		divider = findViewById(R.id.shelf_top_divider);
		headerDivider = findViewById(R.id.header_divider);
		leftDivider = findViewById(R.id.left_divider);
		rightDivider = findViewById(R.id.right_divider);
		headerDivider.setBackgroundColor(context.getResources().getColor(
				R.color.iyd_divider));
		leftDivider.setBackgroundColor(context.getResources().getColor(
				R.color.iyd_divider));
		rightDivider.setBackgroundColor(context.getResources().getColor(
				R.color.iyd_divider));

		bottomBar.setBackgroundColor(context.getResources().getColor(
				R.color.iyd_shelf_edit_background));
		divider.setBackgroundColor(context.getResources().getColor(
				R.color.iyd_shelf_divider));

		selectAllButton.setBackgroundResource(R.drawable.l_shelf_button);
		moveButton.setBackgroundResource(R.drawable.l_shelf_button);
		exportButton.setBackgroundResource(R.drawable.l_shelf_button);
		extraButton.setBackgroundResource(R.drawable.l_shelf_button);

		selectAllButton.setTextColor(context.getResources().getColor(
				R.color.iyd_shelf_button_color));
		moveButton.setTextColor(context.getResources().getColor(
				R.color.iyd_shelf_button_color));
		exportButton.setTextColor(context.getResources().getColor(
				R.color.iyd_shelf_button_color));
		extraButton.setTextColor(context.getResources().getColor(
				R.color.iyd_shelf_button_color));

		// Created here, which is why setEditMode null-checks it for calls made before init.
		selectedItems = new ArrayList();
		hideEditBar();
		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		moveButton.setOnClickListener(new ShelfPopupClickListener(this));
		exportButton.setOnClickListener(new MemberShelfRefreshListener(this));
		extraButton.setOnClickListener(new MemberShelfCancelListener(this));
		// Filled from the default display; context must be an Activity.
		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// Built after rootView is set, since it takes getView().
		deleteDialog = new MemberShelfCallback2(this, context, getView(), "删除", "确定删除选中图书？",
				false, false, null);

		refreshShelf(true);
		setBusy(false);
	}

	@Override
	public void onResume() {
		if (scrollText != null) {
			scrollText.setText(R.string.shelf_scroll_text);
		}
	}

	/**
	 * Refreshes the header of each shelf that has been created; shelves not yet built are skipped.
	 */
	public void notifyShelvesChanged() {
		if (gridShelf != null) {
			gridShelf.refreshHeader();
		}
		if (lastReadShelf != null) {
			lastReadShelf.refreshHeader();
		}
		if (listShelf != null) {
			listShelf.refreshHeader();
		}
	}

	/**
	 * Only the grid and list shelves adjust their side bar margin.
	 */
	public void notifyGridAndList() {
		if (gridShelf != null) {
			gridShelf.adjustSideBarMargin();
		}
		if (listShelf != null) {
			listShelf.adjustSideBarMargin();
		}
	}

	/**
	 * Static receiver that reaches the view through current. It reacts only to the
	 * member_refresh_shelf action, matched case-insensitively. A missing isDataChanged extra
	 * defaults to true, which means a full reload.
	 */
	public static class MemberRefreshShelfReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.readingjoy.member_refresh_shelf".equalsIgnoreCase(action)) {
				boolean res = intent.getBooleanExtra("isDataChanged", true);
				if (MemberShelfView.current != null) {
					MemberShelfView.current.refreshShelf(res);
				}
			}
		}

	}
}
