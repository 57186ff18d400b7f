/*
 * Jumps the list shelf to the first row of the section keyed by the chosen text's first character;
 * -1 from the adapter means no such section, and the list stays put.
 */
package cn.velvinor.ui.member;

import cn.velvinor.ui.shelf.TextCallback;

class SectionIndexListener2 implements TextCallback {
    final MemberListViewShelf shelf;

    SectionIndexListener2(MemberListViewShelf memberListViewShelf) {
        this.shelf = memberListViewShelf;
    }

    public void onTextChosen(String text) {
        int position = this.shelf.listAdapter.getPositionForSection(text.charAt(0));
        if (position != -1) {
            this.shelf.listView.setSelection(position);
        }
    }
}
