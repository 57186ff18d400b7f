/*
 * Binds recently-read books to list rows. Each row shows a cover, status icons, download progress,
 * an unread update count, the title, author and rating, plus a checkbox in edit mode. getView
 * inflates or recycles a row, caches its child views in a ViewHolder kept as the row's tag, and
 * then runs the bind helpers. Selection lives in checkedItems, keyed by book index: the click
 * listener toggles it, and selectAll, clearChecked, isAllSelected and getCheckedBooks read or
 * reset it. Rows read the map when they bind, so changes appear only after notifyDataSetChanged or
 * a shelf refresh.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookUpdateDao;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LastReadShelfAdapter extends BaseAdapter {
    /**
     * Holds only selected indices, each mapped to true. Deselecting removes the key, so size()
     * equals the number of selected books.
     */
    private Map<Integer, Boolean> checkedItems;
    private Context mContext;
    private DownloadManager mDownloadManager;
    private List<BookListInfo> books;

    public LastReadShelfAdapter(Context context, List<BookListInfo> books) {
        mContext = context;
        this.books = books;
        checkedItems = new HashMap<Integer, Boolean>();
        // One download manager per adapter, used to query the progress of books whose file is not
        // yet on disk.
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
    }

    /**
     * Runs once per inflated row; the views found here are reused for every later bind of that
     * row.
     */
    private void bindViews(View view, ViewHolder holder) {
        holder.coverImage = (ImageView) view.findViewById(R.id.grid_item_image);
        holder.favorIcon = (ImageView) view.findViewById(R.id.icon_favorite);

        holder.recommendIcon = (ImageView) view
                .findViewById(R.id.icon_recommend);
        holder.downloadStatusIcon = (ImageView) view
                .findViewById(R.id.grid_item_download);
        holder.downloadProgress = (CircleProgressBar) view
                .findViewById(R.id.grid_item_progress);
        holder.unreadBadge = (TextView) view.findViewById(R.id.unread_count);
        holder.typeIcon = (ImageView) view
                .findViewById(R.id.icon_shelf_book_type);
        holder.titleText = (TextView) view.findViewById(R.id.grid_item_title);
        holder.authorText = (TextView) view.findViewById(R.id.grid_item_author);
        holder.selectCheckBox = (CheckBox) view
                .findViewById(R.id.shelf_list_item_checkbox);
        holder.progressFrame = (FrameLayout) view
                .findViewById(R.id.grid_item_progress_frame);
        holder.ratingBar = (RatingBar) view.findViewById(R.id.grid_item_ratingbar);
        holder.coverFrame = (FrameLayout) view
                .findViewById(R.id.grid_item_image_frame);
    }

    private void bindCoverBackground(ViewHolder holder){
        holder.coverFrame.setBackgroundDrawable(ShelfUtils.createPressedDrawable(mContext, ReadingJoyApp.app.getResources().getDrawable(R.drawable.bookshelf_grid_item_bg),
                ReadingJoyApp.app.getResources().getDrawable(R.drawable.bookshelf_grid_img_cover)));
    }

    private void bindCheckBox(ViewHolder holder, int position) {
        // Reads editMode from the shelf view that is currently set, so the checkbox follows the
        // shelf's mode rather than any state held in this adapter.
        BookShelfView bookShelfView = BookShelfView.current;

        if (bookShelfView.editMode) {
            holder.selectCheckBox.setButtonDrawable(ShelfUtils.createCheckedDrawable(ReadingJoyApp.app.getResources().getDrawable(R.drawable.bookshelf_checkbox_unseleted),
                    ReadingJoyApp.app.getResources().getDrawable(R.drawable.bookshelf_checkbox_seleted)));
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            // A box is checked only when its index maps to true; an empty map or a missing key
            // leaves it unchecked. Both branches set the state explicitly, because a recycled row
            // may still show an earlier check.
            if (checkedItems != null && checkedItems.size() > 0) {
                if (checkedItems.get(position) != null
                        && checkedItems.get(position)) {
                    holder.selectCheckBox.setChecked(true);
                } else {
                    holder.selectCheckBox.setChecked(false);
                }
            } else {
                holder.selectCheckBox.setChecked(false);
            }
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
            // Binding any row outside edit mode drops the whole selection, so leaving edit mode
            // and redrawing clears it.
            checkedItems.clear();
        }
    }

    private void bindItem(ViewHolder holder, BookListInfo bookListInfo) {
        loadCover(holder, bookListInfo);
        bindFavorIcon(holder, bookListInfo);
        bindTypeIcon(holder, bookListInfo);
        bindDownloadState(holder, bookListInfo);
        bindUnreadCount(holder, bookListInfo);
        bindTitleAuthor(holder, bookListInfo);
        bindRating(holder, bookListInfo);
    }

    private void bindRating(ViewHolder holder, BookListInfo bookListInfo) {
        // Books whose status is "import" or the second status string compared here get no rating
        // bar. Other books show state as the rating, with zero or negative values shown as 0.
        if ("import".equals(bookListInfo.bookStatus)
                || "\u672c\u673a".equals(bookListInfo.bookStatus)) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            int state = bookListInfo.state;
            if (state > 0) {
                holder.ratingBar.setRating(state);
            } else {
                holder.ratingBar.setRating(0);
            }
        }
    }

    private void bindTitleAuthor(ViewHolder holder, BookListInfo bookListInfo) {
        // An empty name leaves whatever text the recycled row already held.
        if (!TextUtils.isEmpty(bookListInfo.name)) {
            holder.titleText.setText(bookListInfo.name);
        }

        // The same two statuses that hide the rating also hide the author. Other books show
        // extraInfoA, falling back to the unknown-author string.
        if ("import".equals(bookListInfo.bookStatus)
                || "\u672c\u673a".equals(bookListInfo.bookStatus)) {
            holder.authorText.setVisibility(View.GONE);
        } else {
            holder.authorText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bookListInfo.extraInfoA)) {
                holder.authorText.setText(bookListInfo.extraInfoA);
            } else {
                holder.authorText.setText(mContext.getResources().getString(R.string.item_author_unknown));
            }
        }
    }

    private void bindUnreadCount(ViewHolder holder, BookListInfo bookListInfo) {
        // The badge shows how many updates the update store holds for this book id, and is hidden
        // when there are none.
        int updateNum = BookUpdateDao.getInstance().getUpdateNum(bookListInfo.bookId);

        if (updateNum > 0) {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText(updateNum + "");
        } else {
            holder.unreadBadge.setVisibility(View.GONE);
        }
    }

    private void bindDownloadState(ViewHolder holder, BookListInfo bookListInfo) {
        // Without a url, the download views are left untouched.
        if (!TextUtils.isEmpty(bookListInfo.url)) {
            String filePath;
            // Imported books are looked up as a local file built from the book id and the url's
            // file name. Any other status uses the url itself as the file path.
            if ("import".equalsIgnoreCase(bookListInfo.bookStatus)) {
                filePath = ShelfUtils.getLocalFilePath(bookListInfo.bookId, BookManager.getFileNameFromUrl(bookListInfo.url));
            } else {
                filePath = bookListInfo.url;
            }

            // The download id is fetched from ShelfUtils on every bind and written back onto the
            // book, so the query below uses the current value.
            bookListInfo.downloadId = ShelfUtils.getDownloadId(mContext, bookListInfo.bookId);

            File file = new File(filePath);

            if (file.exists()) {
                // For an imported book, an existing file is not enough while a download of it is
                // still running. The indicators are hidden only once ShelfUtils reports no
                // download in progress; otherwise they keep their previous state.
                if ("import".equalsIgnoreCase(bookListInfo.bookStatus)) {
                    if (!ShelfUtils.isDownloading(mContext, bookListInfo.bookId)) {
                        holder.downloadStatusIcon.setVisibility(View.GONE);
                        holder.progressFrame.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.GONE);
                    }
                } else {
                    holder.downloadStatusIcon.setVisibility(View.GONE);
                    holder.progressFrame.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                }
            } else if (bookListInfo.downloadId >= 0) {
                Cursor cursor = mDownloadManager.query(new DownloadQueryBuilderAlt().setFilterById(bookListInfo.downloadId));
                if (cursor != null && cursor.moveToFirst()) {
                    int DownStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    // Statuses 1 and 2 show the progress ring as a percentage, for example 512 of
                    // 2048 bytes gives 512 * 100 / 2048 = 25. A total of 0 or less shows 0, which
                    // avoids dividing by zero.
                    if (DownStatus == 1 || DownStatus == 2) {
                        holder.progressFrame.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadStatusIcon.setVisibility(View.GONE);
                        long current = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                        long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                        if (total > 0) {
                            holder.downloadProgress.setProgress((int) (current * 100 / total));
                        } else {
                            holder.downloadProgress.setProgress(0);
                        }
                    } else if (DownStatus == 8) {
                        // Status 8 hides every download indicator, the same as when the file
                        // exists.
                        holder.downloadStatusIcon.setVisibility(View.GONE);
                        holder.progressFrame.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.GONE);
                    } else if (DownStatus == 16) {
                        // Status 16 shows the download icon in its frame without the progress
                        // ring. Any other status leaves the views as they were.
                        holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                        holder.progressFrame.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setVisibility(View.GONE);
                    }
                }
                // The cursor is closed whether or not a record was found.
                if (cursor != null) cursor.close();
            } else {
                // With no file and a negative download id, the row shows the download icon and
                // frame without progress.
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                holder.progressFrame.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }
    }

    private void bindFavorIcon(ViewHolder holder, BookListInfo bookListInfo) {
        // "favor" and "cmfavor" show the favourite icon, and a third status string shows the
        // recommend icon. Any other status hides both, so a recycled row does not keep a stale
        // icon.
        if ("favor".equals(bookListInfo.bookStatus)
                || "cmfavor".equals(bookListInfo.bookStatus)) {
            holder.favorIcon.setVisibility(View.VISIBLE);
            holder.recommendIcon.setVisibility(View.GONE);
        } else if ("\u63a8\u8350".equals(bookListInfo.bookStatus)){
            holder.favorIcon.setVisibility(View.GONE);
            holder.recommendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favorIcon.setVisibility(View.GONE);
            holder.recommendIcon.setVisibility(View.GONE);
        }
    }

    private void bindTypeIcon(ViewHolder holder, BookListInfo bookListInfo) {
        // The type icon is shown only for the three status markers defined in BookTransformer.
        if (BookTransformer.endMarker.equals(bookListInfo.bookStatus)
                || BookTransformer.serializedMarker.equals(bookListInfo.bookStatus)
                || BookTransformer.favoriteTag.equals(bookListInfo.bookStatus)) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
    }

    private void loadCover(ViewHolder holder, BookListInfo bookListInfo) {
        // The same drawable from ShelfUtils serves as the placeholder while loading, for a missing
        // icon url and on failure. Loaded covers are cached both in memory and on disk.
        Drawable drawable = ShelfUtils.getBookIconDrawable(mContext, bookListInfo);

        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        // On success, CoverImageLoadListener also sets the bitmap as the image view's background.
        ImageLoader.getInstance().displayImage(bookListInfo.icon, holder.coverImage, options, new CoverImageLoadListener(this));
    }

    public boolean isAllSelected() {
        // True only when the shelf has at least one book and the selected count equals the book
        // count, for example 5 of 5 selected. An empty shelf is never all selected.
        return books != null && checkedItems != null && (books.size() == checkedItems.size()) && (books.size() > 0);
    }

    public int getCount() {
        return books.size();
    }

    public Object getItem(int position) {
        return books.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.layout_booklist_item, null);
            holder = new ViewHolder();
            bindViews(view, holder);
            view.setTag(holder);
        }

        BookListInfo bookListInfo = books.get(position);

        bindCoverBackground(holder);
        bindItem(holder, bookListInfo);
        bindCheckBox(holder, position);

        return view;
    }

    public Map<Integer, Boolean> getCheckedItems() {
        return checkedItems;
    }

    public void clearChecked(){
        if (checkedItems != null) {
            checkedItems.clear();
        }
        // notifyDataSetChanged makes the visible rows rebind and show the cleared checkboxes.
        this.notifyDataSetChanged();
    }

    public List<BookListInfo> getCheckedBooks() {
        List<BookListInfo> list = null;
        // Returns null, not an empty list, when there are no books. Otherwise each selected index
        // is mapped to its book in HashMap iteration order, which is not necessarily book order.
        if (books != null && books.size() != 0 && checkedItems != null) {
            list = new ArrayList<BookListInfo>();
            BookListInfo bookData = null;
            for (Map.Entry<Integer, Boolean> entry : checkedItems.entrySet()) {
                bookData = books.get(entry.getKey());
                if (bookData != null) {
                    list.add(bookData);
                }
            }
        }
        return list;
    }

    public void selectAll(){
        if (books != null && checkedItems != null) {
            int count = books.size();
            for (int i=0; i<count; i++) {
                // Marks every index from 0 to size - 1, so afterwards isAllSelected is true for a
                // non-empty shelf.
                checkedItems.put(i, true);
            }
        }
        this.notifyDataSetChanged();
    }
}
