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
			if (shelf.shelfItems.size() % 3 == 0) {
				shelf.listView.setSelection(section / 3);
			} else {
				shelf.listView.setSelection((section / 3) + 1);
			}
		}
	}
}
