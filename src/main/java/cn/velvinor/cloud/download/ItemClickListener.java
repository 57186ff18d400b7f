/*
 * Row click handler for the drive list. It reads the clicked FileInfo from the fragment's adapter.
 * If a book with that bookId already exists, it passes the id to DiskSyncUtils.addToBookshelf;
 * otherwise it routes the click by diskIndex to one of three per-platform handlers.
 */
package cn.velvinor.cloud.download;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.scan.FileInfo;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final NetDriveFragment owner;

    ItemClickListener(NetDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int i, long l) {
        FileInfo item = (FileInfo)owner.adapter.getItem(i);
        if (DiskSyncUtils.isBookExists(owner.activity, item.bookId))
            DiskSyncUtils.addToBookshelf(item.bookId, owner.getActivity());
        else
            switch (owner.diskIndex) {
            case 0:
                owner.onItemClick(view, i);
                break;

            case 1:
                owner.onSinaItemClick(view, i);
                break;

            case 2:
                owner.onKingsoftItemClick(view, i);
                break;

            // diskIndex values other than 0, 1 and 2 make the click do nothing.
            default:
                break;
            }
    }
}
