/*
 * Forwards a value chosen in a selection list to the enclosing menu listener's host, which
 * switches the shelf category to that value.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.ui.MenuCallback;
import cn.velvinor.ui.OnSelectListener;

class ShelfCallbackAdapter implements OnSelectListener, MenuCallback {
    final ShelfMenuClickListener outer;

    ShelfCallbackAdapter(ShelfMenuClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSelect(String value) {
        outer.shelfHost.switchCategory(value);
    }
}
