/*
 * Backs a list-style bookshelf. Each row is inflated from shelf_book_info once, its child views
 * are cached in a ShelfViewHolder3 kept as the row's tag, and every bind refills them from the
 * BookListInfo at that position. getView first decides the alphabetical section header through the
 * SectionIndexer methods, then draws the cover frame, the book data and the selection checkbox.
 * Selection lives in checkedPositions, a map from row position to Boolean shared by
 * updateCheckBox, selectAll, clearSelection, isAllSelected and getSelectedBooks. Edit mode itself
 * is read from BookShelfView.current.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velvinor.R;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListShelfAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Used for inflation, string lookups, the download manager and the ShelfUtils helpers.
     */
    private Context mContext;
    /**
     * List of BookListInfo items. Indexes into it are also the keys of checkedPositions and the
     * item ids, so reordering it changes which book a stored position refers to.
     */
    private List books;
    /**
     * Maps an Integer row position to Boolean.TRUE for selected rows. isAllSelected and
     * getSelectedBooks look only at its keys, while updateCheckBox also reads the value.
     */
    private Map checkedPositions;
    /**
     * Built from the app's content resolver and package name, and queried by download id in
     * bindDownloadState on each bind.
     */
    private DownloadManager mDownloadManager;

    /**
     * Looks up each child of a freshly inflated row once. getView stores the filled holder as the
     * row's tag so recycled rows skip these lookups.
     */
    private void bindViews(View convertView, ShelfViewHolder3 shelfViewHolder3) {
        shelfViewHolder3.coverImage = (ImageView) convertView.findViewById(R.id.shelf_cover_image);
        shelfViewHolder3.favorTag = (ImageView) convertView.findViewById(R.id.shelf_favor_tag);
        shelfViewHolder3.recommendTag = (ImageView) convertView.findViewById(R.id.shelf_recommend_tag);
        shelfViewHolder3.downloadButton = (ImageView) convertView.findViewById(R.id.btn_shelf_download_button);
        shelfViewHolder3.downloadProgressBar = (CircleProgressBar) convertView.findViewById(R.id.progress_shelf_download);
        shelfViewHolder3.unreadCountText = (TextView) convertView.findViewById(R.id.shelf_unread_count);
        shelfViewHolder3.noteIcon = (ImageView) convertView.findViewById(R.id.shelf_notes);
        shelfViewHolder3.titleText = (TextView) convertView.findViewById(R.id.shelf_title);
        shelfViewHolder3.authorText = (TextView) convertView.findViewById(R.id.shelf_author);
        shelfViewHolder3.selectCheckBox = (CheckBox) convertView.findViewById(R.id.cb_shelf_select_book);
        shelfViewHolder3.downloadLayout = (FrameLayout) convertView.findViewById(R.id.fl_shelf_download);
        shelfViewHolder3.ratingBar = (RatingBar) convertView.findViewById(R.id.shelf_rating_bar);
        shelfViewHolder3.coverBackground = (FrameLayout) convertView.findViewById(R.id.fl_shelf_cover);
        shelfViewHolder3.sectionHeader = (TextView) convertView.findViewById(R.id.tv_shelf_section_header);
    }

    /**
     * checkedPositions starts empty, so no row is selected until selectAll runs or a caller fills
     * the map through getCheckedPositions.
     */
    public ListShelfAdapter(Context context, List list) {
        this.mContext = context;
        this.books = list;
        this.checkedPositions = new HashMap();
        mDownloadManager = new DownloadManager(this.mContext.getContentResolver(), this.mContext
                .getPackageName());
    }

    /**
     * Rebuilt on every bind from the pressed and normal cover frame drawables via
     * ShelfUtils.createPressedDrawable, and set as the cover frame's background.
     */
    private void setCoverBackground(ShelfViewHolder3 shelfViewHolder3) {
        shelfViewHolder3.coverBackground.setBackgroundDrawable(ShelfUtils
                .createPressedDrawable(mContext,
                        ReadingJoyApp.app.getResources().getDrawable(
                                R.drawable.cover_frame_pressed), ReadingJoyApp.app.getResources()
                                .getDrawable(R.drawable.shelf_cover_frame)));
    }

    /**
     * In edit mode the box is shown and checked only when the map holds TRUE for this position.
     * Outside edit mode the box is hidden and the whole selection map is cleared, so leaving edit
     * mode drops every selection on the next bind.
     */
    private void updateCheckBox(ShelfViewHolder3 shelfViewHolder3, int position) {
        if (BookShelfView.current.editMode) {
            shelfViewHolder3.selectCheckBox
                    .setButtonDrawable(ShelfUtils.createCheckedDrawable(ReadingJoyApp.app
                            .getResources().getDrawable(R.drawable.shelf_cb_no), ReadingJoyApp.app
                            .getResources().getDrawable(R.drawable.shelf_ck_checked)));
            shelfViewHolder3.selectCheckBox.setVisibility(View.VISIBLE);
            // An empty map means nothing is selected, so every box is unchecked.
            if (checkedPositions != null && checkedPositions.size() > 0) {
                if (checkedPositions.get(position) != null
                        && (Boolean) checkedPositions.get(position)) {
                    shelfViewHolder3.selectCheckBox.setChecked(true);
                } else {
                    shelfViewHolder3.selectCheckBox.setChecked(false);
                }
            } else {
                shelfViewHolder3.selectCheckBox.setChecked(false);
            }
        } else {
            shelfViewHolder3.selectCheckBox.setVisibility(View.GONE);
            checkedPositions.clear();
        }
    }

    /**
     * Fills a row in fixed steps. Each helper owns a separate group of holder views, so the steps
     * do not overwrite each other.
     */
    private void bindBookData(ShelfViewHolder3 shelfViewHolder3, BookListInfo bookListInfo) {
        loadCover(shelfViewHolder3, bookListInfo);
        bindFavorTag(shelfViewHolder3, bookListInfo);
        bindNoteIcon(shelfViewHolder3, bookListInfo);
        bindDownloadState(shelfViewHolder3, bookListInfo);
        bindUnreadCount(shelfViewHolder3, bookListInfo);
        bindTitleAndAuthor(shelfViewHolder3, bookListInfo);
        bindRating(shelfViewHolder3, bookListInfo);
    }

    /**
     * Books whose status is "import" or "本机" get no rating bar. Others show bookList.state as the
     * rating, e.g. state 3 gives rating 3, and any value of zero or below is shown as 0.
     */
    private void bindRating(ShelfViewHolder3 shelfViewHolder3, BookListInfo bookList) {
        if ("import".equals(bookList.bookStatus) || "本机".equals(bookList.bookStatus)) {
            shelfViewHolder3.ratingBar.setVisibility(View.GONE);
        } else {
            shelfViewHolder3.ratingBar.setVisibility(View.VISIBLE);
            if (bookList.state > 0) {
                shelfViewHolder3.ratingBar.setRating(bookList.state);
            } else {
                shelfViewHolder3.ratingBar.setRating(0);
            }
        }

    }

    /**
     * The author line uses the same status test as bindRating: it is hidden for "import" and "本机"
     * books. Otherwise it shows extraInfoA, or the shelf_author_unknown string when extraInfoA is
     * empty.
     */
    private void bindTitleAndAuthor(ShelfViewHolder3 shelfViewHolder3, BookListInfo bookList) {
        if (!TextUtils.isEmpty(bookList.name)) {
            shelfViewHolder3.titleText.setText(bookList.name);
        }

        if (!("import".equals(bookList.bookStatus) || "本机".equals(bookList.bookStatus))) {
            shelfViewHolder3.authorText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bookList.extraInfoA)) {
                shelfViewHolder3.authorText.setText(bookList.extraInfoA);
            } else {
                shelfViewHolder3.authorText.setText(mContext.getResources().getString(
                        R.string.shelf_author_unknown));
            }
        } else {
            shelfViewHolder3.authorText.setVisibility(View.GONE);
        }
    }

    /**
     * The unread count comes from BookUpdateDao by bookId on every bind. A count of 0 or less
     * hides the badge, and e.g. 5 shows "5".
     */
    private void bindUnreadCount(ShelfViewHolder3 shelfViewHolder3, BookListInfo bookList) {
        int j = BookUpdateDao.getInstance().getUpdateNum(bookList.bookId);
        if (j > 0) {
            shelfViewHolder3.unreadCountText.setVisibility(View.VISIBLE);
            shelfViewHolder3.unreadCountText.setText("" + j);
        } else {
            shelfViewHolder3.unreadCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Decides the download overlay from three inputs: whether the book file exists on disk, the
     * download id ShelfUtils keeps for the book, and the status the download manager reports for
     * that id. A book with no url leaves the overlay untouched.
     */
    private void bindDownloadState(ShelfViewHolder3 shelfViewHolder3, BookListInfo bookList) {
        if (!TextUtils.isEmpty(bookList.url)) {
            String filePath = bookList.url;
            // Imported books are checked at a local path built from bookId and the url's file
            // name. For every other status the url itself is tested as a file path.
            if ("import".equalsIgnoreCase(bookList.bookStatus)) {
                filePath = ShelfUtils.getLocalFilePath(bookList.bookId, BookManager
                        .getFileNameFromUrl(bookList.url));
            }
            // The id is re-read on every bind and written back onto the book, so other code
            // holding this BookListInfo sees the latest value.
            bookList.downloadId = ShelfUtils.getDownloadId(mContext, bookList.bookId);
            if (!new File(filePath).exists()) {
                // A negative id means no download is recorded, which leads to the else branch that
                // offers the download button.
                if (bookList.downloadId >= 0L) {
                    Cursor cursor = null;
                    try {
                        cursor = mDownloadManager
                                .query(new DownloadQueryBuilderAlt().setFilterById(bookList.downloadId));
                        // moveToFirst is false for an empty result, and then the overlay is left
                        // as it was.
                        if (cursor != null && cursor.moveToFirst()) {
                            int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                            switch (status) {
                                // Statuses other than pending, running, successful and failed
                                // leave the views unchanged.
                                default:
                                    break;
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_RUNNING: {
                                    shelfViewHolder3.downloadLayout.setVisibility(View.VISIBLE);
                                    shelfViewHolder3.downloadProgressBar.setVisibility(View.VISIBLE);
                                    shelfViewHolder3.downloadButton.setVisibility(View.GONE);
                                    long bytesSoFar = cursor.getLong(cursor
                                            .getColumnIndexOrThrow("bytes_so_far"));
                                    long totalBytes = cursor.getLong(cursor
                                            .getColumnIndexOrThrow("total_size"));
                                    // The percentage is computed in long before the cast, so large
                                    // sizes do not overflow int. For example, 512000 of 2048000
                                    // bytes gives 100*512000/2048000 = 25. A total of 0 shows 0
                                    // instead of dividing by zero.
                                    if (totalBytes > 0L)
                                        shelfViewHolder3.downloadProgressBar
                                                .setProgress((int) (100L * bytesSoFar / totalBytes));
                                    else
                                        shelfViewHolder3.downloadProgressBar.setProgress(0);
                                    break;
                                }
                                case DownloadManager.STATUS_SUCCESSFUL: {
                                    shelfViewHolder3.downloadButton.setVisibility(View.GONE);
                                    shelfViewHolder3.downloadLayout.setVisibility(View.GONE);
                                    shelfViewHolder3.downloadProgressBar.setVisibility(View.GONE);
                                    break;
                                }
                                case DownloadManager.STATUS_FAILED: {
                                    shelfViewHolder3.downloadButton.setVisibility(View.VISIBLE);
                                    shelfViewHolder3.downloadLayout.setVisibility(View.VISIBLE);
                                    shelfViewHolder3.downloadProgressBar.setVisibility(View.GONE);
                                    break;
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closing in finally releases the cursor on both the normal path and the
                        // logged-exception path.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    shelfViewHolder3.downloadButton.setVisibility(View.VISIBLE);
                    shelfViewHolder3.downloadLayout.setVisibility(View.VISIBLE);
                    shelfViewHolder3.downloadProgressBar.setVisibility(View.GONE);
                }
            } else if ("import".equalsIgnoreCase(bookList.bookStatus)) {
                // An existing imported file hides the overlay only while no download is running
                // for the book. During a download the views keep their current state.
                if (!ShelfUtils.isDownloading(mContext, bookList.bookId)) {
                    shelfViewHolder3.downloadButton.setVisibility(View.GONE);
                    shelfViewHolder3.downloadLayout.setVisibility(View.GONE);
                    shelfViewHolder3.downloadProgressBar.setVisibility(View.GONE);
                }
            } else {
                // A non-imported book whose file exists needs no download controls.
                shelfViewHolder3.downloadButton.setVisibility(View.GONE);
                shelfViewHolder3.downloadLayout.setVisibility(View.GONE);
                shelfViewHolder3.downloadProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The favor and recommend tags are never both shown. "favor" or "cmfavor" shows the favor tag,
     * "推荐" shows the recommend tag, and any other status hides both.
     */
    private void bindFavorTag(ShelfViewHolder3 shelfViewHolder3, BookListInfo bookList) {
        if ("favor".equals(bookList.bookStatus) || "cmfavor".equals(bookList.bookStatus)) {
            shelfViewHolder3.favorTag.setVisibility(View.VISIBLE);
            shelfViewHolder3.recommendTag.setVisibility(View.GONE);
        } else if ("推荐".equals(bookList.bookStatus)) {
            shelfViewHolder3.favorTag.setVisibility(View.GONE);
            shelfViewHolder3.recommendTag.setVisibility(View.VISIBLE);
        } else {
            shelfViewHolder3.favorTag.setVisibility(View.GONE);
            shelfViewHolder3.recommendTag.setVisibility(View.GONE);
        }

    }

    /**
     * The note icon appears when bookStatus equals one of three BookTransformer marker constants.
     */
    private void bindNoteIcon(ShelfViewHolder3 shelfViewHolder3, BookListInfo bookList) {
        if (BookTransformer.endMarker.equals(bookList.bookStatus)
                || BookTransformer.serializedMarker.equals(bookList.bookStatus)
                || BookTransformer.favoriteTag.equals(bookList.bookStatus)) {
            shelfViewHolder3.noteIcon.setVisibility(View.VISIBLE);
        } else {
            shelfViewHolder3.noteIcon.setVisibility(View.GONE);
        }

    }

    /**
     * The book's fallback drawable from ShelfUtils is shown while loading, for an empty icon URI
     * and on failure. The loader caches the cover in memory and on disk and honours EXIF
     * orientation.
     */
    private void loadCover(ShelfViewHolder3 shelfViewHolder3, BookListInfo bookList) {
        Drawable drawable = ShelfUtils.getBookIconDrawable(mContext, bookList);
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable).showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // CoverLoadListener3 also sets the loaded bitmap as the image view's background once
        // loading completes.
        ImageLoader.getInstance().displayImage(bookList.icon, shelfViewHolder3.coverImage,
                displayOptions, new CoverLoadListener3(this));

    }

    /**
     * True only when the map has exactly as many entries as there are books and at least one book
     * exists, e.g. 4 books with 4 entries. An empty shelf is never all selected.
     */
    public boolean isAllSelected() {
        boolean flag = false;
        if (books != null && checkedPositions != null
                && books.size() == checkedPositions.size() && books.size() > 0) {
            flag = true;
        }
        return flag;
    }

    public int getCount() {
        return books.size();
    }

    public Object getItem(int i) {
        return books.get(i);
    }

    /**
     * The position doubles as the id, so ids shift whenever the list changes.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Scans from the start and returns the index of the first book whose upper-cased first sort
     * letter has the char code section, or -1. For example, with letters "a", "a", "b", section
     * 'B' (66) returns 2.
     */
    public int getPositionForSection(int section) {
        int j = 0;
        int position = -1;
        while (true) {
            if (j < getCount()) {
                String sortLetter = ((BookListInfo) books.get(j)).sortLetter;
                if (!TextUtils.isEmpty(sortLetter)) {
                    if (sortLetter.toUpperCase().charAt(0) != section) {
                        j++;
                        continue;
                    }
                    position = j;
                    break;
                }
                position = -1;
            }
            break;
        }
        return position;
    }

    /**
     * Returns the char code of the book's first sort letter (e.g. 'A' gives 65), or -1 when i is
     * past the end. Any exception while reading the letter also leaves -1.
     */
    public int getSectionForPosition(int i) {
        int j = -1;
        try {
            if (books.size() <= i) {
                j = -1;
            } else {
                j = ((BookListInfo) books.get(i)).sortLetter.charAt(0);
            }
        } catch (Exception exception) {
        }

        return j;
    }

    /**
     * No section array is provided. getView uses only the two lookup methods above.
     */
    public Object[] getSections() {
        return null;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ShelfViewHolder3 shelfViewHolder3 = null;
        BookListInfo bookListInfo = (BookListInfo) books.get(position);
        // Reuses convertView when given, taking its holder from the tag. Otherwise it inflates
        // shelf_book_info, binds the holder once and stores it as the tag.
        if (convertView != null) {
            shelfViewHolder3 = (ShelfViewHolder3) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.shelf_book_info, null);
            shelfViewHolder3 = new ShelfViewHolder3();
            bindViews(convertView, shelfViewHolder3);
            convertView.setTag(shelfViewHolder3);
        }
        // A header shows only on the first row of its section. With letters "A", "A", "B": row 0
        // maps to 65 and getPositionForSection(65) is 0, so it shows "A". Row 1 also maps to 65,
        // but 0 is not 1, so its header is hidden. Row 2 maps to 66 and shows "B".
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            shelfViewHolder3.sectionHeader.setVisibility(View.VISIBLE);
            shelfViewHolder3.sectionHeader.setText(bookListInfo.sortLetter);
        } else {
            shelfViewHolder3.sectionHeader.setVisibility(View.GONE);
        }

        setCoverBackground(shelfViewHolder3);
        bindBookData(shelfViewHolder3, bookListInfo);
        updateCheckBox(shelfViewHolder3, position);

        return convertView;
    }

    /**
     * Returns the adapter's own map, so changes made by callers change the selection. A redraw
     * then needs notifyDataSetChanged.
     */
    public Map getCheckedPositions() {
        return checkedPositions;
    }

    /**
     * Empties the selection and redraws so every visible checkbox updates.
     */
    public void clearSelection() {
        if (checkedPositions != null) {
            checkedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for a missing or empty book list. Otherwise it returns one BookListInfo per key
     * in the map, in the HashMap's iteration order rather than by position.
     */
    public List getSelectedBooks() {
        List list = null;
        if (books == null || books.size() == 0) {
            list = null;
        } else {
            list = null;
            if (checkedPositions != null) {
                list = new ArrayList();
                Iterator iterator = checkedPositions.entrySet().iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Map.Entry entry = (Map.Entry) iterator.next();
                    BookListInfo bookListInfo = (BookListInfo) books.get(((Integer) entry.getKey())
                            .intValue());
                    if (bookListInfo != null) {
                        list.add(bookListInfo);
                    }
                } while (true);
            }
        }

        return list;
    }

    /**
     * Marks every position from 0 to size-1 as TRUE, then redraws. With 3 books the map gets keys
     * 0, 1 and 2, which makes isAllSelected true.
     */
    public void selectAll() {
        int i = 0;
        if (books != null && checkedPositions != null) {
            int j = books.size();
            do {
                if (i >= j) {
                    break;
                }
                checkedPositions.put(i, Boolean.valueOf(true));
                i++;
            } while (true);
        }
        notifyDataSetChanged();
    }

}
