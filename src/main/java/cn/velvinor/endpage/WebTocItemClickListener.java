/*
 * Handles a tap in the web catalog by starting WebReaderActivity for the catalog's book at the
 * chosen chapter of webTocAdapter, then refreshing the catalog fragment.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.book.ChapterItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

class WebTocItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final CatalogView catalog;

    WebTocItemClickListener(CatalogView catalog)
    {
        super();
        this.catalog = catalog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // the list has a header row, so shift to the adapter index
        position = position < 1 ? 0 : position - 1;

        Intent intent = new Intent();
        // The book id goes into two extras, and work_dir is 0, as in the download request.
        intent.putExtra("bookid", catalog.bookId);
        intent.putExtra("webreader_bookid", catalog.bookId);
        ChapterItem item = catalog.webTocAdapter.getChapterAt(position);
        // When the adapter returns no item, the chapterid extra is null.
        intent.putExtra("chapterid", item != null ? item.chapterId : null);
        intent.putExtra("work_dir", 0);
        intent.setClass(catalog.context, WebReaderActivity.class);
        // The activity is started from the catalog's context, which must also be an
        // IydBaseActivity for the cast that follows.
        catalog.context.startActivity(intent);
        ((IydBaseActivity)catalog.context).refreshFragment("fragment_toc");
    }
}
