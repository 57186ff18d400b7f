/*
 * Jumps the list shelf to the first book of the section picked from the index bar, using the first
 * character of the chosen text as the section key.
 */
package cn.velvinor.ui.shelf;

class SectionIndexListener implements TextCallback {
    final ListViewShelf shelf;

    SectionIndexListener(ListViewShelf listViewShelf) {
        this.shelf = listViewShelf;
    }

    public void onTextChosen(String s) {
        int select = this.shelf.listAdapter.getPositionForSection(s.charAt(0));
        if (select != -1) {
            // A result of -1 means the section has no book. Adding one turns the adapter position
            // into a list position.
            this.shelf.listView.setSelection(select + 1);
        }
    }
}
