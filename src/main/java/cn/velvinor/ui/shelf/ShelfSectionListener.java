package cn.velvinor.ui.shelf;

class ShelfSectionListener implements TextCallback {

    final CombinedGridViewShelf shelf;

    ShelfSectionListener(CombinedGridViewShelf shelf) {
        this.shelf = shelf;
    }

    // Scrolls the grid to the row holding the first book of the chosen letter
    @Override
    public void onTextChosen(String c) {
        // Maps the first character of the chosen text to a list position and scrolls to its row,
        // assuming three books per grid row.
        int position = this.shelf.gridAdapter.getPositionForSection(c.charAt(0));
        // A result of -1 means no book starts with that letter, so the grid is left where it is.
        if (position != -1) {
            if (this.shelf.books.size() % 3 == 0) {
                this.shelf.listView.setSelection(position / 3);
            } else {
                this.shelf.listView.setSelection(position / 3);
            }
        }
    }
}
