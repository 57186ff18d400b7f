/*
 * Specialises BookListAdapter only by keeping a reference to the owning MemberShelfView2; every
 * constructor argument is passed unchanged to the base adapter.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

class BookListAdapter2 extends BookListAdapter {
    final MemberShelfView2 outer;

    BookListAdapter2(MemberShelfView2 outer, Context context, ShelfBookRecorder shelfUiHelper, MemberBookOpener shelfHelper, MemberBookManager shelfConfig, List sectionKeys, List sectionOffsets, ListView listView, int pageType) {
        super(context, shelfUiHelper, shelfHelper, shelfConfig, sectionKeys, sectionOffsets, listView, pageType);
        this.outer = outer;
    }
}
