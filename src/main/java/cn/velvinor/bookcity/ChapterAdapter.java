/*
 * Shows the owner's chapter list as rows. Each ChapterItem2 is built from a ChapterInfo2, and its
 * download state is worked out the first time its row is drawn, then kept. A downloaded row reads
 * the chapter on click; any other row starts a download. All data comes from the package-visible
 * fields of ChapterListAdapter2, so that object's chapters and chapterId must be filled in before
 * this adapter is built.
 */
package cn.velvinor.bookcity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.ChapterInfo2;

import java.util.ArrayList;
import java.util.List;

class ChapterAdapter extends BaseAdapter {
    final ChapterListAdapter2 owner;
    private List items = new ArrayList();
    /**
     * Set once, in the constructor. indexOfChapter returns 0 when there is no match, so after
     * construction this is a real row index and never -1; rebuildItems does not change it.
     */
    private int selectedIndex = -1;

    public ChapterAdapter(ChapterListAdapter2 owner) {
        this.owner = owner;
        init();
        selectedIndex = owner.indexOfChapter(owner.chapterId);
    }

    /**
     * Builds fresh items with downloadState reset to -2, so the next getView for each row checks
     * the disk again. Used after a chapter download finishes, so the new file shows up in the
     * row's colour and click action.
     */
    public void rebuildItems() {
        List items = new ArrayList();
        for (int i = 0; i < owner.chapters.size(); i++) {
            ChapterInfo2 info = (ChapterInfo2) owner.chapters.get(i);
            ChapterItem2 item = new ChapterItem2(owner);
            item.index = i;
            item.kind = 0;
            // -2: not checked yet, 0: downloaded, -1: not downloaded
            item.downloadState = -2;
            item.name = info.name;
            item.chapterId = info.chapterId;
            item.bookId = info.bookId;
            item.cmChapterId = info.cmChapterId;
            item.cmBookId = info.cmBookId;
            items.add(item);
        }
        setItems(items);
    }

    /**
     * Copies the given items into this adapter's own list, then redraws. Later changes to the
     * caller's list do not show here.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = owner.mInflater.inflate(R.layout.common_list_item_normal, null);
        } else {
            view = convertView;
        }
        LinearLayout item = (LinearLayout) view.findViewById(R.id.item);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        boolean isDownloaded = false;
        ChapterItem2 chapterInfo = (ChapterItem2) items.get(position);
        nameView.setText(chapterInfo.name);
        // The file check runs once per item, then the result is cached. For example, an item at -2
        // whose file exists becomes 0, and later redraws skip the disk check.
        if (-2 == chapterInfo.downloadState) {
            isDownloaded = owner.isChapterDownloaded(owner.bookId, chapterInfo.cmChapterId);
            chapterInfo.downloadState = (isDownloaded) ? 0 : -1;
        } else {
            isDownloaded = (chapterInfo.downloadState == 0) ? true : false;
        }
        if (isDownloaded) {
            nameView.setTextColor(ReadingJoyApp.app.getResources()
                    .getColor(R.color.color_chapter_normal));
            item.setOnClickListener(new ReadClickListener2(owner, chapterInfo));
        } else {
            nameView.setTextColor(ReadingJoyApp.app.getResources()
                    .getColor(R.color.color_chapter_unsubcribed));
            item.setOnClickListener(new DownloadClickListener2(owner, chapterInfo));
        }
        // Runs after the downloaded or not-downloaded colour is set, so the selected colour wins
        // for that row.
        if (selectedIndex == position) {
            nameView.setTextColor(owner.mContext.getResources().getColor(
                    R.color.color_chapter_selected));
        }
        return view;
    }

    /**
     * Does the same work as rebuildItems but fills the list directly and does not call
     * notifyDataSetChanged, as the constructor needs before the adapter is attached.
     */
    public void init() {
        for (int i = 0; i < owner.chapters.size(); i++) {
            ChapterInfo2 chapterInfo2 = (ChapterInfo2) owner.chapters.get(i);
            ChapterItem2 item = new ChapterItem2(owner);
            item.index = i;
            item.kind = 0;
            item.downloadState = -2;
            item.name = chapterInfo2.name;
            item.chapterId = chapterInfo2.chapterId;
            item.bookId = chapterInfo2.bookId;
            item.cmChapterId = chapterInfo2.cmChapterId;
            item.cmBookId = chapterInfo2.cmBookId;
            items.add(item);
        }
    }
}
