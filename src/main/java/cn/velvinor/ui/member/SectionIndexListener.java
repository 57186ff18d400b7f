package cn.velvinor.ui.member;

import cn.velvinor.ui.shelf.TextCallback;

/**
 * Jumps the grid to the row holding a section's first book. For example, position 7 with 10 books
 * gives row 3, but with 9 books it gives row 2. The row index depends on whether the total count
 * is a multiple of three.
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
			if (shelf.bookList.size() % 3 == 0) {
				shelf.listView.setSelection(position / 3);
			} else {
				shelf.listView.setSelection(position / 3 + 1);
			}
		}
	}
}
