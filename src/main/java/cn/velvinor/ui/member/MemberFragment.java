/*
 * Hosts the member bookshelf view inside a fragment and forwards callbacks to it. onCreateView
 * inflates the layout, sets colors, builds the shelf through setupShelf and wires the edit area to
 * onEditClicked. onDestroy restores shared shelf state and drops its references. refresh delegates
 * to the shelf, so it needs onCreateView to have run and onDestroy not yet.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.maintab.view.ShelfSwitchView;
import cn.velvinor.user.UserPrefs;

public class MemberFragment extends BaseFragment implements MemberShelfCallback{

	private MemberShelfView shelfView;
	private FrameLayout container;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {

		View childView = inflater.inflate(R.layout.fragment_member_new, container, false);
		FrameLayout titleLayout = (FrameLayout) childView.findViewById(R.id.fragment_member_readshelf_title);
		LinearLayout bodyLayout = (LinearLayout) childView.findViewById(R.id.fragment_member_main);
		TextView titleTextView = (TextView) childView.findViewById(R.id.fragment_member_title_text);
		FrameLayout delLayout = (FrameLayout) childView.findViewById(R.id.fragment_member_del);
		// Must be assigned before setupShelf, which adds the shelf view to this container.
		this.container = (FrameLayout) childView.findViewById(R.id.fragment_member_main_container);
		
		bodyLayout.setBackgroundColor(getHostActivity().getResources().getColor(R.color.busbt_view_normal));
		titleLayout.setBackgroundResource(R.drawable.title_bar);
		titleTextView.setTextColor(getHostActivity().getResources().getColor(R.color.white));
		setupShelf();
		delLayout.setBackgroundResource(R.drawable.shelf_edit_normal);
		delLayout.setOnClickListener(new MemberFragmentClickListener(this));
		return childView;
	}

	@Override
	public void onDestroy() {

		// Points the static current shelf back to the tab's shelf view, which
		// RenameConfirmListener later refreshes. It also resets the selected tag to 最近阅读 before
		// notifying the refresh.
		MemberShelfView.current = ShelfSwitchView.memberShelfView;
		UserPrefs.setCurMemberSelTag("最近阅读");
		MemberUtil.notifyShelfRefresh(activity,true);
		shelfView = null;
		container = null;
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

	private void setupShelf()
	{
		// A settings sync in the toClient direction starts before the shelf is created and first
		// loaded.
		CloudSyncManager.getInstanceFromApp().startSettingsSync("toClient");
		// The new shelf must be initialised and its view attached before refreshShelf and
		// notifyGridAndList run.
		this.shelfView = new MemberShelfView(activity, null, true);
		this.shelfView.init();
		this.container.addView(this.shelfView.getView());
		UserPrefs.setCurMemberSelTag("全部");
		shelfView.refreshShelf(true);
		shelfView.notifyGridAndList();
	}

	@Override
	public void refresh(boolean isFirstEnterShelf) {

		shelfView.refreshShelf(isFirstEnterShelf);
		
	}

	@Override
	public void onDataChanged() {

	}

	/**
	 * The edit area toggles the shelf's edit mode.
	 */
	final void onEditClicked() {
		shelfView.setEditMode(!shelfView.editMode);
	}

	@Override
	public void onCategoryChanged(String newTag) {

	}

}
