/*
 * Shows one shelf category as a fragment. The jumptag argument picks the title and the stored
 * current category, and the synced shelf style picks a grid or a list shelf view. An edit bar
 * offers select-all, delete, cancel and move, and its visibility follows the shared
 * ComBinedBookShelfView.current2.editMode flag. The delete and move listeners copy the adapter's
 * selection into selectedBooks, which the delete dialog hands to bookDeleter. onDestroy resets the
 * category and the edit flag, then requests a shelf refresh.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.ui.DataHost;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.member.MemberBookOpener;
import cn.velvinor.ui.member.MemberShelfCallback;
import cn.velvinor.ui.member.ShelfBookRecorder;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;

public class ShelfFragment extends BaseFragment implements MemberShelfCallback {
	private FrameLayout shelfContainer;

	DataHost bookDeleter;

	/**
	 * Holds the jumptag argument read in onCreate; refreshShelf maps it to the title and the
	 * stored current category.
	 */
	private int tag;

	private Bundle arguments;

	private LinearLayout editBar;

	/**
	 * Its text doubles as the select-all toggle state read by SelectAllClickListener2.
	 */
	public Button selectAllButton;

	private Button deleteButton;

	private Button cancelButton;

	private Button moveButton;

	private View divider;

	private View separatorTop;

	private View separatorMiddle;

	private View separatorBottom;

	/**
	 * Snapshot of the selection, filled by the delete and move listeners and read by the delete
	 * dialog. Every setEditMode call empties it, and it stays null until onCreateView creates it.
	 */
	ArrayList selectedBooks;

	/**
	 * Read once in onCreateView. refresh and refreshShelf branch on it, while the click listeners
	 * read the style again on each click.
	 */
	private ShelfStyle shelfMode;

	private MemberBookOpener memberPresenter;

	private BookActionListener dataManager;

	ConfirmDialog deleteDialog;

	private ScrollTextView titleView;

	/**
	 * refreshShelf creates exactly one of these two, matching shelfMode, and the other stays null;
	 * onDestroy nulls both.
	 */
	CombinedGridViewShelf gridShelf;

	CombinedListViewShelf listShelf;

	@Override
	public void onCategoryChanged(String category) {
	}

	/**
	 * Also resets the select-all label, so the first select-all click after entering edit mode
	 * selects everything.
	 */
	private void showEditBar() {
		editBar.setVisibility(View.VISIBLE);
		selectAllButton.setText("\u5168\u9009");
	}

	private void hideEditBar() {
		editBar.setVisibility(View.GONE);
	}

	/**
	 * Drops the old selection, shows or hides the bar, then refreshes without reloading. refresh
	 * sets bar visibility again from the shared editMode flag, so callers must set that flag to
	 * match first or the bar flips back.
	 */
	public void setEditMode(boolean editing) {
		if (selectedBooks != null) {
			selectedBooks.clear();
		}
		if (editing) {
			showEditBar();
		} else {
			hideEditBar();
		}
		refresh(false);
	}

	/**
	 * Bar visibility follows the shared editMode flag. Only the shelf matching the style is
	 * refreshed; the other one is null. With true its books are loaded again.
	 */
	@Override
	public void refresh(boolean reload) {
		if (ComBinedBookShelfView.current2.editMode) {
			showEditBar();
		} else {
			hideEditBar();
		}
		if (shelfMode == ShelfStyle.MODERN) {
			if (gridShelf != null) {
				if (reload) {
					gridShelf.loadData();
				} else {
					gridShelf.refresh();
				}
			}
		} else {
			if (listShelf != null) {
				if (reload) {
					listShelf.loadData();
				} else {
					listShelf.refresh();
				}
			}
		}
	}

	@Override
	public void onDataChanged() {
	}

	/**
	 * Any text other than the label that showEditBar sets makes the next select-all click clear
	 * the selection instead of selecting all.
	 */
	public void setSelectAllText(String text) {
		selectAllButton.setText(text);
	}

	/**
	 * Builds the shelf content. It sets the title and the stored current category for tag, then
	 * creates the grid or list shelf for shelfMode, adds it to shelfContainer and starts its first
	 * load.
	 */
	private void refreshShelf() {
		if (shelfMode == ShelfStyle.MODERN) {
			// Tags 0, 1, 3, 4 and 5 use fixed strings; for 3 and 5 the stored category differs
			// from the title text. Tag 7 uses the sortname argument for both. Any other tag, such
			// as 2 or 6, leaves both untouched.
			switch (tag) {
			case 0:
				titleView.setText("\u5168\u90e8");
				UserPrefs.setCurrentCategory("\u5168\u90e8");
				break;
			case 1:
				titleView.setText("\u4f1a\u5458");
				UserPrefs.setCurrentCategory("\u4f1a\u5458");
				break;
			case 3:
				titleView.setText("\u672c\u5730");
				UserPrefs.setCurrentCategory("\u672c\u5730\u5bfc\u5165");
				break;
			case 4:
				titleView.setText("\u7f51\u7edc\u4e0a\u4f20");
				UserPrefs.setCurrentCategory("\u7f51\u7edc\u4e0a\u4f20");
				break;
			case 5:
				titleView.setText("\u7f51\u76d8");
				UserPrefs.setCurrentCategory("\u7f51\u76d8\u5bfc\u5165");
				break;
			default:
				break;
			case 7:
				// Bundle.getString gives null when sortname is absent, and that null then goes to
				// both setters.
				String sortName = arguments.getString("sortname");
				titleView.setText(sortName);
				UserPrefs.setCurrentCategory(sortName);
				break;
			}
			gridShelf = new CombinedGridViewShelf(hostActivity, dataManager,
					memberPresenter);
			shelfContainer.addView(gridShelf);
			// The grid shelf starts with loadBooks, while the list shelf starts with loadData;
			// refresh(true) later calls loadData on either one.
			gridShelf.loadBooks();
		} else {
			// Same mapping as the grid branch, so a new tag must be added to both switches.
			switch (tag) {
			case 0:
				titleView.setText("\u5168\u90e8");
				UserPrefs.setCurrentCategory("\u5168\u90e8");
				break;
			case 1:
				titleView.setText("\u4f1a\u5458");
				UserPrefs.setCurrentCategory("\u4f1a\u5458");
				break;
			case 3:
				titleView.setText("\u672c\u5730");
				UserPrefs.setCurrentCategory("\u672c\u5730\u5bfc\u5165");
				break;
			case 4:
				titleView.setText("\u7f51\u7edc\u4e0a\u4f20");
				UserPrefs.setCurrentCategory("\u7f51\u7edc\u4e0a\u4f20");
				break;
			case 5:
				titleView.setText("\u7f51\u76d8");
				UserPrefs.setCurrentCategory("\u7f51\u76d8\u5bfc\u5165");
				break;
			default:
				break;
			case 7:
				String sortName = arguments.getString("sortname");
				titleView.setText(sortName);
				UserPrefs.setCurrentCategory(sortName);
				break;
			}
			listShelf = new CombinedListViewShelf(hostActivity, dataManager,
					memberPresenter);
			shelfContainer.addView(listShelf);
			listShelf.loadData();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		arguments = getArguments();
		// getArguments must be non-null here. A missing jumptag gives 0 from getInt, which selects
		// tag 0's title.
		tag = arguments.getInt("jumptag");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These collaborators are built first because the shelf views created in refreshShelf take
		// dataManager and memberPresenter.
		ShelfBookRecorder markReader = new ShelfBookRecorder(getHostActivity());
		memberPresenter = new MemberBookOpener(getHostActivity(), markReader);
		ShelfActionHandler actionHandler = new ShelfActionHandler(getHostActivity());
		actionHandler.load();
		dataManager = new BookActionListener(getHostActivity(), actionHandler);
		// Bound to the shared view current2, the same object whose editMode flag drives the edit
		// bar.
		bookDeleter = new DataHost(getHostActivity(), ComBinedBookShelfView.current2);
		View Header = inflater.inflate(R.layout.shelf_fragment, container,
				false);

		FrameLayout touchArea = (FrameLayout) Header
				.findViewById(R.id.shelfTouchArea);
		LinearLayout titleBar = (LinearLayout) Header.findViewById(R.id.title);
		titleView = (ScrollTextView) Header.findViewById(R.id.titleTextView);
		FrameLayout leftBtnContainer = (FrameLayout) Header
				.findViewById(R.id.leftButtonContainer);
		shelfContainer = (FrameLayout) Header
				.findViewById(R.id.content_fragment);
		titleBar.setBackgroundColor(getHostActivity().getResources().getColor(
				R.color.titlebar_color));
		touchArea.setBackgroundResource(R.drawable.web_browser_mask);
		touchArea.setOnTouchListener(new ShelfTouchListener(this));
		titleView.setTextColor(getHostActivity().getResources().getColor(
				R.color.titlebar_text_color));
		shelfMode = CloudSyncManager.getInstanceFromApp().getSettingsSync()
				.getShelfStyle();
		// refreshShelf uses only titleView and shelfContainer, so those two are looked up above
		// it, while the edit-bar views are looked up afterwards.
		refreshShelf();
		leftBtnContainer.setBackgroundResource(R.drawable.web_back_button);
		leftBtnContainer.setOnClickListener(new ShelfBackClickListener(this));
		editBar = (LinearLayout) Header.findViewById(R.id.editBar);
		selectAllButton = (Button) Header.findViewById(R.id.selectAllButton);
		deleteButton = (Button) Header.findViewById(R.id.deleteButton);
		cancelButton = (Button) Header.findViewById(R.id.cancelButton);
		moveButton = (Button) Header.findViewById(R.id.moveButton);
		divider = Header.findViewById(R.id.divider);
		separatorTop = Header.findViewById(R.id.cursor_bar_separator_top);
		separatorMiddle = Header
				.findViewById(R.id.cursor_bar_separator_middle);
		separatorBottom = Header.findViewById(R.id.cursor_bar_separator_bottom);
		separatorTop.setBackgroundColor(ReadingJoyApp.app.getResources()
				.getColor(R.color.orientation_separator_color));
		separatorMiddle.setBackgroundColor(ReadingJoyApp.app.getResources()
				.getColor(R.color.orientation_separator_color));
		separatorBottom.setBackgroundColor(ReadingJoyApp.app.getResources()
				.getColor(R.color.orientation_separator_color));
		editBar.setBackgroundColor(ReadingJoyApp.app.getResources().getColor(
				R.color.titlebar_color));
		divider.setBackgroundColor(ReadingJoyApp.app.getResources().getColor(
				R.color.orientation_separator));
		selectAllButton.setBackgroundResource(R.drawable.button);
		deleteButton.setBackgroundResource(R.drawable.button);
		cancelButton.setBackgroundResource(R.drawable.button);
		moveButton.setBackgroundResource(R.drawable.button);
		selectAllButton.setTextColor(ReadingJoyApp.app.getResources().getColor(
				R.color.theme_text_pop));
		deleteButton.setTextColor(ReadingJoyApp.app.getResources().getColor(
				R.color.theme_text_pop));
		cancelButton.setTextColor(ReadingJoyApp.app.getResources().getColor(
				R.color.theme_text_pop));
		moveButton.setTextColor(ReadingJoyApp.app.getResources().getColor(
				R.color.theme_text_pop));
		// selectedBooks is null until this line, which is why setEditMode checks it for null.
		selectedBooks = new ArrayList();
		hideEditBar();
		selectAllButton.setOnClickListener(new SelectAllClickListener2(this));
		deleteButton.setOnClickListener(new SelectionConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelSelectionClickListener(this));
		moveButton.setOnClickListener(new SelectionPopupClickListener(this));
		deleteDialog = new DeleteConfirmDialog(this, getHostActivity(), shelfContainer,
				"\u5220\u9664", "\u786e\u5b9a\u5220\u9664\u9009\u4e2d\u56fe\u4e66\uff1f", false, false, null);

		return Header;
	}

	/**
	 * Resets both stored categories to one fixed string, clears the shared edit flag and requests
	 * a shelf refresh before releasing the shelf views.
	 */
	@Override
	public void onDestroy() {
		UserPrefs.setPreviousCategory("\u6700\u8fd1\u9605\u8bfb");
		UserPrefs.setCurrentCategory("\u6700\u8fd1\u9605\u8bfb");
		// The flag lives on the shared view, so without this reset it would stay true after this
		// fragment is gone.
		ComBinedBookShelfView.current2.editMode = false;
		ShelfUtils.notifyShelfRefresh(hostActivity, true);
		this.shelfContainer = null;
		this.listShelf = null;
		this.gridShelf = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public View getShelfContainer() {
		return shelfContainer;
	}
}
