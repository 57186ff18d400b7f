/*
 * Supplies list rows for book collections, each showing a title, description, book count and
 * cover. Adding an item queues a cover download into a cache file when the bitmap cache's
 * isCachedOrAllowed check returns false. A GatherDownloadListener registered at construction calls
 * notifyDataSetChanged when a download reaches a finished status, and the rebuilt rows look the
 * cover up in BitmapCache again. Until a cover is found, its row shows the default cover with a
 * pending text.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.tabview.share.DownloadBuilder;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.InputStream;
import java.util.Vector;

public class BookGatherAdapter extends BaseAdapter {

    Context context;
    Vector items;

    DownloadManager mDownloadManager;
    private DownloadBuilder downloadUtil;


    String cacheKey = "bookinfoGatherList";

    public BookGatherAdapter(Context _context) {
        context = _context;
        items = new Vector();
        downloadInit();
    }

    /**
     * The sizes are percentages of the current size rather than pixels: with 80, 80 a 200 by 300
     * bitmap becomes 160 by 240. Filtering is on for smoother scaling.
     */
    public static Bitmap scaleBitmap(Bitmap mBitmap,int newWidth,int newHeight){
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        Matrix matrix = new Matrix();
        float changeWidth = newWidth / 100f;
        float changeHeight = newHeight / 100f;
        matrix.postScale(changeWidth, changeHeight);
        return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Marks the item with downloadState 1 and writes the cover to coverCacheDir under the file
     * name BitmapCache derives from the URL, so the later cache lookup in getView can find it.
     * Items with no cover URL are skipped.
     */
    private void startDownload(BookGatherInfo info, int position){
        if (info.coverUrl != null
                && !BitmapCache.getInstance(context).isCachedOrAllowed(info.coverUrl)) {
            info.downloadState = 1;
            downloadUtil.setUrl(info.coverUrl).setLocalFile(BookManager.coverCacheDir + BitmapCache.getInstance(context).getFileName(info.coverUrl))
                    .enqueue("bookGatherAdapter", true);
        }
    }

    /**
     * RGB_565 stores two bytes per pixel instead of four, which halves the memory the default
     * cover takes.
     */
    public static Bitmap decodeRawBitmap(Context context,int id) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        final InputStream stream = context.getResources().openRawResource(id);
        return BitmapFactory.decodeStream(stream, null, opts);
    }

    /**
     * The listener holds this adapter so that download status changes can redraw the rows.
     */
    private void downloadInit() {
        mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        downloadUtil = new DownloadBuilder(mDownloadManager);
        mDownloadManager.registerListener(context, new GatherDownloadListener(this));
    }

    /**
     * A null book is ignored; otherwise the cover download is queued and the list is told to
     * redraw.
     */
    public void addItem(BookGatherInfo book) {
        if( book!=null ){
            items.add(book);
            startDownload(book, items.lastIndexOf(book));
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return (BookGatherInfo) items.elementAt(i);
    }

    /**
     * The position doubles as the row ID.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup container) {
        View view = convertView;
        GatherViewHolder holder = null;
        LayoutInflater mInflate = LayoutInflater.from(context);
        // Rows are inflated only when there is no view to recycle; the holder stored as the tag
        // spares later calls the view lookups.
        if (convertView == null) {
            view = mInflate.inflate(R.layout.listitem_bookgather, null);
            holder = new GatherViewHolder(this);
            holder.coverView = (ImageView) view
                    .findViewById(R.id.bookgatherlistitem_coverImage);
            holder.placeholderText = (TextView) view
                    .findViewById(R.id.bookgatherlistitem_coverPanel_placeholder);
            holder.titleView = (TextView) view
                    .findViewById(R.id.bookgatherlistitem_title);
            holder.descView = (TextView) view
                    .findViewById(R.id.bookgatherlistitem_description);
            holder.countView = (TextView) view
                    .findViewById(R.id.bookgatherlistitem_version);
            view.setTag(holder);
        } else {
            holder = (GatherViewHolder) view.getTag();
        }

        BookGatherInfo book = (BookGatherInfo) items.elementAt(position);
        view.setBackgroundResource(R.drawable.list_item_selector_bg_lightened);

        holder.titleView.setText(book.title);
        holder.descView.setText(book.desc);

        // The count text comes from a resource format string filled with bookCount through
        // FormatUtils.
        String countStr = FormatUtils.stringSprintf(context.getResources().getString(R.string.book_count_gather_str), book.bookCount);

        holder.countView.setText(countStr);

        // cached cover, or the default cover when none is cached
        if (book.coverUrl != null && !book.coverUrl.equals("")) {
            // A cache hit hides the placeholder; a miss falls through to the scaled default cover
            // and the pending text.
            Bitmap bitmap = BitmapCache.getInstance(context).getBitmap(book.coverUrl);
            if (bitmap != null) {
                holder.coverView.setImageBitmap(bitmap);
                holder.placeholderText.setVisibility(View.GONE);
            } else {
                // If decoding runs out of memory the error is swallowed and the image view keeps
                // what it held, while the placeholder text below still appears.
                try {
                    Bitmap defaultCoverBitmap = decodeRawBitmap(context, BookManager
                            .getDefaultCoverResId());
                    // 80, 80 shrinks the default cover to 80 percent of its size, as scaleBitmap
                    // treats the values as percentages.
                    holder.coverView.setImageBitmap(scaleBitmap(defaultCoverBitmap, 80, 80));
                } catch (OutOfMemoryError e) {
                }

                // The placeholder text is set and shown again, since a recycled view may have
                // hidden it.
                holder.placeholderText.setText(R.string.book_pending_app);
                holder.placeholderText.setVisibility(View.VISIBLE);
            }
        } else {
        	// With no cover URL no download was queued, so the default resource is shown at its
        	// natural size with the pending text.
        	holder.coverView.setImageResource(BookManager.getDefaultCoverResId());
        	holder.placeholderText.setText(R.string.book_pending_app);
        	holder.placeholderText.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
