/*
 * Adapter that renders each book in a list as a shelf cell and tracks which positions are selected
 * in edit mode. getView inflates or recycles a cell, keeps its views in a BookViewHolder2 tag, and
 * binds the cover shadow, the book's fields and the checkbox in that order. The fields come from
 * several sources: the image loader for the cover, BookUpdateDao for unread counts, the download
 * manager and local files for download state, and the user's subscription for the member badge.
 * Selection lives in one map shared by bindCheckbox and the select, clear and query methods.
 */
package cn.velvinor.ui.member;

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
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.shelf.CircleProgressBar;
import cn.velvinor.user.UserPrefs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialSelectHelper extends BaseAdapter {
    /**
     * One download manager per adapter, used only to look up each book's download row by id.
     */
    private DownloadManager mDownloadManager;
    private Context mContext;
    /**
     * Keys are positions in books and values Booleans; bindCheckbox checks a box only for TRUE,
     * while isAllSelected and getSelectedBooks look at the keys alone.
     */
    private Map selectedItems;
    /**
     * The caller's list is held by reference, so changes to it show after notifyDataSetChanged.
     */
    private List books;

    public SocialSelectHelper(Context ctx, List data) {
        this.mContext = ctx;
        this.books = data;
        this.selectedItems = new HashMap();
        this.mDownloadManager = new DownloadManager(this.mContext.getContentResolver(), this.mContext.getPackageName());
    }

    /**
     * Called once per inflated row, so later binds reuse these references instead of searching the
     * view tree.
     */
    private void findItemViews(View rowView, BookViewHolder2 holder) {
        holder.coverImage = (ImageView) rowView.findViewById(R.id.bookcoverimage);
        holder.favorIcon = (ImageView) rowView.findViewById(R.id.item_tag_favor);
        holder.recommendIcon = (ImageView) rowView.findViewById(R.id.item_tag_recommend);
        holder.downloadIcon = (ImageView) rowView.findViewById(R.id.item_tag_haventDownLoaded);
        holder.progressBar = (CircleProgressBar) rowView.findViewById(R.id.pb_loading);
        holder.unreadCountView = (TextView) rowView.findViewById(R.id.item_tag_unread);
        holder.titleView = (TextView) rowView.findViewById(R.id.tv_title);
        holder.authorView = (TextView) rowView.findViewById(R.id.tv_author);
        holder.checkBox = (CheckBox) rowView.findViewById(R.id.gridview_edit_check);
        holder.progressContainer = (FrameLayout) rowView.findViewById(R.id.item_container_progress);
        holder.ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
        holder.backgroundView = (FrameLayout) rowView.findViewById(R.id.bookcover);
        holder.memberContainer = (FrameLayout) rowView.findViewById(R.id.item_container_member);
    }

    private void bindCover(BookViewHolder2 holder) {
        // Gives the cover frame a pressed and normal shadow selector, rebuilt on every bind.
        holder.backgroundView.setBackgroundDrawable(MemberUtil.createPressedSelector(this.mContext, ReadingJoyApp.app.getResources().getDrawable(R.drawable.shelf_item_shadow_press), ReadingJoyApp.app.getResources().getDrawable(R.drawable.shelf_item_shadow_normal)));
    }

    /**
     * Shows the checkbox only in edit mode and checks it when the position maps to TRUE.
     */
    private void bindCheckbox(BookViewHolder2 holder, int pos) {
        if (MemberShelfView.current.editMode) {
            holder.checkBox.setButtonDrawable(MemberUtil.createCheckedSelector(ReadingJoyApp.app.getResources().getDrawable(R.drawable.zhuan_btn_bjytp_on), ReadingJoyApp.app.getResources().getDrawable(R.drawable.zhuan_btn_bjytp_off)));
            holder.checkBox.setVisibility(View.VISIBLE);
            if (this.selectedItems == null || this.selectedItems.size() <= 0) {
                holder.checkBox.setChecked(false);
            } else if (this.selectedItems.get(pos) == null || !((Boolean) this.selectedItems.get(pos)).booleanValue()) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Binding any cell outside edit mode empties the whole selection, so leaving edit mode
            // and redrawing discards every choice.
            this.selectedItems.clear();
        }
    }

    /**
     * Each step sets the views it owns; bindMemberState runs after bindDownloadState and hides
     * progressContainer for non-subscribers even when the download step just showed it.
     */
    private void bindBookInfo(BookViewHolder2 holder, BookListInfo bookListInfo) {
        loadCover(holder, bookListInfo);
        bindTagIcons(holder, bookListInfo);
        bindDownloadState(holder, bookListInfo);
        bindUnreadCount(holder, bookListInfo);
        bindTitleAndAuthor(holder, bookListInfo);
        bindRating(holder, bookListInfo);
        bindMemberState(holder, bookListInfo);
    }

    private void bindRating(BookViewHolder2 holder, BookListInfo bookListInfo) {
        // Books with status "import" or "本机" have no rating bar.
        if ("import".equals(bookListInfo.bookStatus) || "本机".equals(bookListInfo.bookStatus)) {
            holder.ratingBar.setVisibility(View.GONE);
            return;
        }
        holder.ratingBar.setVisibility(View.VISIBLE);
        // The book's state field is the star value; zero or negative gives an empty bar, while
        // state 3 calls setRating(3.0).
        int rating = bookListInfo.state;
        if (rating > 0) {
            holder.ratingBar.setRating((float) rating);
        } else {
            holder.ratingBar.setRating(0.0f);
        }
    }

    private void bindTitleAndAuthor(BookViewHolder2 holder, BookListInfo bookListInfo) {
        if (!TextUtils.isEmpty(bookListInfo.name)) {
            holder.titleView.setText(bookListInfo.name);
        }
        // The same statuses hide the author; other books fall back to R.string.unkown when the
        // author is empty.
        if ("import".equals(bookListInfo.bookStatus) || "本机".equals(bookListInfo.bookStatus)) {
            holder.authorView.setVisibility(View.GONE);
            return;
        }
        holder.authorView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(bookListInfo.author)) {
            holder.authorView.setText(this.mContext.getResources().getString(R.string.unkown));
        } else {
            holder.authorView.setText(bookListInfo.author);
        }
    }

    private void bindUnreadCount(BookViewHolder2 holder, BookListInfo bookListInfo) {
        // Count of updates for this book id, shown as a badge only when positive.
        int unReadCount = BookUpdateDao.getInstance().getUpdateNum(bookListInfo.bookId);
        if (unReadCount > 0) {
            holder.unreadCountView.setVisibility(View.VISIBLE);
            holder.unreadCountView.setText("" + unReadCount);
            return;
        }
        holder.unreadCountView.setVisibility(View.GONE);
    }

    private void bindMemberState(BookViewHolder2 holder, BookListInfo bookListInfo) {
        // Subscribers see no member badge; others see it and lose the progress container.
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            holder.memberContainer.setVisibility(View.GONE);
            return;
        }
        holder.memberContainer.setVisibility(View.VISIBLE);
        holder.progressContainer.setVisibility(View.GONE);
    }

    private void bindDownloadState(BookViewHolder2 holder, BookListInfo bookListInfo) {
        // Download views are only touched for books with a url.
        if (!TextUtils.isEmpty(bookListInfo.url)) {
            File downloadFile;
            // Imported books are looked for as the book directory plus the book name; other books
            // use the url itself as the local path.
            if ("import".equalsIgnoreCase(bookListInfo.bookStatus)) {
                downloadFile = new File(BookManager.getBookDir(bookListInfo.bookId) + bookListInfo.name);
            } else {
                downloadFile = new File(bookListInfo.url);
            }
            // The looked-up id is written onto the book object; a negative id means no download is
            // on record.
            bookListInfo.downloadId = MemberUtil.getDownloadId(this.mContext, bookListInfo.bookId);
            // Only with this flag does status 8 show a full bar labelled "解压"; without it status 8
            // hides the progress views.
            boolean needShowProgress = BookDownLoadUtil.getBoolValue(bookListInfo.bookId);
            if (downloadFile.exists()) {
                // The file is present: the progress views show only while the download row reports
                // status 1 or 2, or status 8 with the flag; any other case, including no id or no
                // row, hides them.
                if (bookListInfo.downloadId >= 0) {
                    Cursor cursor = this.mDownloadManager.query(new DownloadQueryBuilderAlt().setFilterById(bookListInfo.downloadId));
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressContainer.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                        if (status == 1 || status == 2) {
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            long current = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                            long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                            // Multiplying in long before dividing keeps the percent exact: 300 of
                            // 1200 bytes gives 30000 / 1200 = 25; a zero total shows 0 instead of
                            // dividing by zero.
                            if (total != 0) {
                                holder.progressBar.setProgress((int) ((100 * current) / total));
                            } else {
                                holder.progressBar.setProgress(0);
                            }
                        } else if (status == 8 && needShowProgress) {
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.progressBar.updateProgress(100, "解压");
                        } else {
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.progressContainer.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        // Closed on each path after reading, as in the empty-row branch above.
                        cursor.close();
                    }
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                // The file is missing and no download is known, so the download icon and its
                // container show with the bar hidden.
                if (bookListInfo.downloadId < 0) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    return;
                }
                Cursor cursor = this.mDownloadManager.query(new DownloadQueryBuilderAlt().setFilterById(bookListInfo.downloadId));
                // An id with no row in the download manager is shown the same way as having no id.
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    return;
                }
                // From here the status handling matches the file-present branch.
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                if (status == 1 || status == 2) {
                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    long current = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                    long total = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                    if (total != 0) {
                        holder.progressBar.setProgress((int) ((100 * current) / total));
                    } else {
                        holder.progressBar.setProgress(0);
                    }
                } else if (status == 8 && needShowProgress) {
                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.updateProgress(100, "解压");
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
                cursor.close();
            }
        }
    }

    private void bindTagIcons(BookViewHolder2 holder, BookListInfo bookListInfo) {
        // "favor" and "cmfavor" show only the favor icon and "推荐" only the recommend icon; any
        // other status shows neither.
        if ("favor".equals(bookListInfo.bookStatus) || "cmfavor".equals(bookListInfo.bookStatus)) {
            holder.favorIcon.setVisibility(View.VISIBLE);
            holder.recommendIcon.setVisibility(View.GONE);
            return;
        }
        if ("推荐".equals(bookListInfo.bookStatus)) {
            holder.favorIcon.setVisibility(View.GONE);
            holder.recommendIcon.setVisibility(View.VISIBLE);
            return;
        }
        holder.favorIcon.setVisibility(View.GONE);
        holder.recommendIcon.setVisibility(View.GONE);
    }

    private void loadCover(BookViewHolder2 holder, BookListInfo bookListInfo) {
        // The book's file icon stands in while loading, for an empty icon url and on failure;
        // results are cached in memory and on disk, and CoverLoadListener also sets the loaded
        // bitmap as the cover view's background.
        Drawable fileDrawable = MemberUtil.getFileIcon(this.mContext, bookListInfo);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(fileDrawable).showImageForEmptyUri(fileDrawable).showImageOnFail(fileDrawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(bookListInfo.icon, holder.coverImage, options, new CoverLoadListener(this));
    }

    public boolean isAllSelected() {
        // True only for a non-empty book list whose selection map has the same number of entries.
        return this.books != null && this.selectedItems != null && this.books.size() == this.selectedItems.size() && this.books.size() > 0;
    }

    public int getCount() {
        return this.books.size();
    }

    public Object getItem(int position) {
        return this.books.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        BookViewHolder2 holder;
        // A recycled row already carries its holder as the tag set below, so lookups are skipped.
        if (convertView != null) {
            rowView = convertView;
            holder = (BookViewHolder2) convertView.getTag();
        } else {
            rowView = View.inflate(this.mContext, R.layout.shelfcell, null);
            holder = new BookViewHolder2();
            findItemViews(rowView, holder);
            rowView.setTag(holder);
        }
        BookListInfo bookListInfo = (BookListInfo) this.books.get(position);
        bindCover(holder);
        bindBookInfo(holder, bookListInfo);
        bindCheckbox(holder, position);
        return rowView;
    }

    /**
     * Returns the live map itself, so changes by callers alter the selection directly.
     */
    public Map getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Empties the selection and redraws so every checkbox unchecks.
     */
    public void clearSelection() {
        if (this.selectedItems != null) {
            this.selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when there are no books, and otherwise the book at each key's position in the
     * map's unspecified iteration order; an entry counts whatever its Boolean value.
     */
    public List getSelectedBooks() {
        List selected = null;
        if (!(this.books == null || this.books.size() == 0 || this.selectedItems == null)) {
            selected = new ArrayList();
            for (Map.Entry item : (Set<Map.Entry>) this.selectedItems.entrySet()) {
                BookListInfo info = (BookListInfo) this.books.get(((Integer) item.getKey()).intValue());
                if (info != null) {
                    selected.add(info);
                }
            }
        }
        return selected;
    }

    /**
     * Marks every index from 0 to size - 1 as TRUE and redraws; e.g. 4 books give keys 0 to 3.
     */
    public void selectAll() {
        if (!(this.books == null || this.selectedItems == null)) {
            int count = this.books.size();
            for (int i = 0; i < count; i++) {
                this.selectedItems.put(i, Boolean.valueOf(true));
            }
        }
        notifyDataSetChanged();
    }
}
