/*
 * Scrolls the combined list shelf to the position the adapter reports for the chosen text's first
 * character, offset by header rows; -1 leaves the list where it is.
 */
package cn.velvinor.ui.shelf;

class SectionScrollListener implements TextCallback {
	final CombinedListViewShelf shelf;

	SectionScrollListener(CombinedListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onTextChosen(String text) {
		int position = shelf.adapter.getPositionForSection(text.charAt(0));
		if (position != -1) {
			shelf.listView.setSelection(position + shelf.listView.getHeaderViewsCount());
		}
	}
}
