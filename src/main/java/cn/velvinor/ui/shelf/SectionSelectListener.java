package cn.velvinor.ui.shelf;

class SectionSelectListener implements TextCallback {
	final GridViewShelf shelf;

	SectionSelectListener(GridViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onTextChosen(String text) {
		int section = shelf.gridAdapter.getPositionForSection(text.charAt(0));
		if (section != -1) {
			// Three books per row; setSelection counts the list's header view as well.
			shelf.listView.setSelection(section / 3 + shelf.listView.getHeaderViewsCount());
		}
	}
}
