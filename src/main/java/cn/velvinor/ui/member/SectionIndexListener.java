package cn.velvinor.ui.member;

import cn.velvinor.ui.shelf.TextCallback;

/**
 * Jumps the grid to the row holding a section's first book. For example, position 7 gives row 2,
 * after any header view.
 */
class SectionIndexListener implements TextCallback {
	
	final MemberGridViewShelf shelf;

	SectionIndexListener(MemberGridViewShelf shelf) {
		this.shelf = shelf;
	}
	
	// Scrolls the grid (three books per row) to the row holding the chosen section
	@Override
	public void onTextChosen(String text) {
		int position = shelf.gridAdapter.getPositionForSection(text.charAt(0));
		if (position != -1) {
			shelf.listView.setSelection(position / 3 + shelf.listView.getHeaderViewsCount());
		}
	}
}
