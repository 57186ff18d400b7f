/*
 * Selects or clears every book on the member shelf from the select-all button. The button text
 * decides the direction: the first literal selects all and switches to the second, and any other
 * text clears the selection and restores the first. The shelf style from cloud settings picks the
 * adapter: the grid adapter for MODERN, and for SOCIAL either the last-read adapter or the list
 * adapter, depending on the current member tag.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.user.UserPrefs;

class SelectAllClickListener implements android.view.View.OnClickListener {

	SelectAllClickListener(MemberShelfView memberShelfView) {
		super();
		this.memberShelfView = memberShelfView;
	}

	final MemberShelfView memberShelfView;

	@Override
	public void onClick(View view) {
		if (memberShelfView.selectAllButton.getText()
				.equals("全选")) {
			// The label changes before any adapter is touched, so it flips even when no adapter
			// exists or the style is neither MODERN nor SOCIAL.
			memberShelfView.selectAllButton.setText("取消全选");
			ShelfStyle style = CloudSyncManager.getInstanceFromApp()
					.getSettingsSync().getShelfStyle();
			if (style == ShelfStyle.MODERN) {
				// Each shelf and adapter may be null, and a missing one is skipped without error.
				if (memberShelfView.gridShelf != null){
					MemberShelfAdapter shelfAdapter = memberShelfView.gridShelf
							.getGridAdapter();
					if (shelfAdapter != null) {
						shelfAdapter.selectAll();
					}
				}
			} else if (style == ShelfStyle.SOCIAL) {
				// The tag comparison ignores case; any other tag, including null, goes to the list
				// shelf.
				if ("最近阅读".equalsIgnoreCase(UserPrefs
						.getCurMemberSelTag())) {
					if (memberShelfView.lastReadShelf != null){
						SocialSelectHelper helper = memberShelfView.lastReadShelf
								.getLastReadAdapter();
						if (helper != null) {
							helper.selectAll();
						}
					}
				} else {
					if (memberShelfView.listShelf != null) {
						ShelfBookAdapter adapter = memberShelfView.listShelf
								.getListAdapter();
						if (adapter != null) {
							adapter.selectAll();
						}
					}
				}
			}
		} else {
			// Mirrors the select branch exactly, calling clearSelection on the same adapter
			// choice.
			memberShelfView.selectAllButton.setText("全选");
			ShelfStyle style = CloudSyncManager.getInstanceFromApp()
					.getSettingsSync().getShelfStyle();
			if (style == ShelfStyle.MODERN) {
				if (memberShelfView.gridShelf != null) {
					MemberShelfAdapter shelfAdapter = memberShelfView.gridShelf
							.getGridAdapter();
					if (shelfAdapter != null) {
						shelfAdapter.clearSelection();
					}
				}
			} else if (style == ShelfStyle.SOCIAL) {
				if ("最近阅读".equalsIgnoreCase(UserPrefs
						.getCurMemberSelTag())) {
					if (memberShelfView.lastReadShelf != null){
						SocialSelectHelper helper = memberShelfView.lastReadShelf
								.getLastReadAdapter();
						if (helper != null) {
							helper.clearSelection();
						}
					}
				} else {
					if (memberShelfView.listShelf != null) {
						ShelfBookAdapter adapter = memberShelfView.listShelf
								.getListAdapter();
						if (adapter != null) {
							adapter.clearSelection();
						}
					}
				}
			}

		}
	}
}
