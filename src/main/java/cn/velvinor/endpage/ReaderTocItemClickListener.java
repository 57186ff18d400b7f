/*
 * Handles a tap in the BookView catalog. The row is mapped to a volume of readerTocAdapter, the
 * current annotation is moved to that volume's end position, and the BookView jumps there and
 * redraws before the catalog fragment is refreshed.
 */
package cn.velvinor.endpage;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.Chapter;

class ReaderTocItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final CatalogView catalog;

    ReaderTocItemClickListener(CatalogView catalog)
    {
        super();
        this.catalog = catalog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The header row and the first entry both map to index 0.
        position = position < 1 ? 0 : position - 1;
        Chapter item = catalog.readerTocAdapter.getVolumeAt(position);
        if(catalog.context != null && catalog.bookView != null && item != null)
        {
            Annotation annotation = catalog.bookView.getCurrentAnnotation();
            if(annotation == null)
            {
                // Without a current annotation nothing moves, and the fragment is not refreshed.
                return;
            }
            annotation.startOffset = item.endPos;
            catalog.bookView.jumpTo(annotation);
            catalog.bookView.setNeedRedraw(true);
            catalog.bookView.postInvalidate();
            ((IydBaseActivity)catalog.context).refreshFragment("fragment_toc");
        }
    }
}
