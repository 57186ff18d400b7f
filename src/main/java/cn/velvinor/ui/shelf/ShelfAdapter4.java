package cn.velvinor.ui.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.user.UserPrefs;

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

/**
 * Grid adapter for the shelf; also maps positions to the first letter of each book's sortLetter so
 * a fast-scroll index can jump to a letter.
 */
public class ShelfAdapter4 extends BaseListAdapter implements SectionIndexer {

    private int lastItemCount;

    private Context mContext;

    private DownloadManager mDownloadManager;

    private List books;

    /**
     * Keys are list positions (Integer), values are Boolean checked flags; entries are only ever
     * added as true here, so its size counts selected books.
     */
    private Map selectedMap;

    public ShelfAdapter4(Context context, List books) {
        super(context);
        mContext = context;
        this.books = books;
        selectedMap = new HashMap();
        mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
    }

    private void applyItemBackground(View view) {
        view.setBackgroundResource(R.drawable.read_button_selector);
    }

    private void bindHolderViews(View view, BookItemHolder holder) {
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.checkBox = (CheckBox) view.findViewById(R.id.edit_mode);
        holder.checkBoxContainer = (FrameLayout) view.findViewById(R.id.check_box_fl);
        holder.unreadBadge = (TextView) view.findViewById(R.id.new_tag);
        holder.typeIcon = (ImageView) view.findViewById(R.id.type_icon);
        holder.stateIcon = (ImageView) view.findViewById(R.id.download_state);
        holder.actionContainer = (FrameLayout) view.findViewById(R.id.cover_frame);
        holder.coverView = (ImageView) view.findViewById(R.id.cover);
        holder.progressBar = (CircleProgressBar) view.findViewById(R.id.progress_bar);
        holder.coverContainer = (FrameLayout) view.findViewById(R.id.book_cover_fl);
        holder.downloadContainer = (FrameLayout) view.findViewById(R.id.download_icon);
        holder.iconOne = (ImageView) view.findViewById(R.id.shelf_cover_one);
        holder.iconTwo = (ImageView) view.findViewById(R.id.shelf_cover_two);
        holder.iconThree = (ImageView) view.findViewById(R.id.shelf_cover_three);
    }

    /**
     * Checkbox state is read from selectedMap by position; leaving edit mode clears the whole
     * selection, so re-entering starts with nothing checked.
     */
    private void bindCheckBox(BookItemHolder holder, int position) {
        // Reads current2 without a null check, unlike bindDownloadState; this path assumes the
        // combined shelf view already exists.
        if (ComBinedBookShelfView.current2.editMode == true) {
            holder.checkBox
                .setButtonDrawable(ShelfUtils.createCheckedDrawable(ReadingJoyApp.app.getResources().getDrawable(
                    R.drawable.checkboxe_selected), ReadingJoyApp.app.getResources().getDrawable(
                    R.drawable.checkboxe_normal)));
            holder.checkBoxContainer.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            if (null != selectedMap && selectedMap.size() > 0) {
                if (null != selectedMap.get(position) && (Boolean) selectedMap.get(position) == true) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBoxContainer.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            selectedMap.clear();
        }
    }

    private void bindPlaceholder(BookItemHolder holder, BookListInfo book) {

    }

    /**
     * Special cells are recognised by their display name, so a real book titled the same as one of
     * these labels is drawn as that special cell.
     */
    private void bindItem(BookItemHolder holder, BookListInfo book, int position) {
        if ("阅读笔记".equalsIgnoreCase(book.name)) {
            bindNoteItem(holder, book);
        } else if ("添加新图书".equalsIgnoreCase(book.name)) {
            bindAddBook(holder, book);
        } else if (mContext.getResources().getString(R.string.book_shelf_view_hidden).equalsIgnoreCase(book.name)) {
            bindHiddenItem(holder, book);
        } else if (mContext.getResources().getString(R.string.bookshelf_tabhost_tuijian).equalsIgnoreCase(book.name)) {
            bindAddBook(holder, book);
        } else if (mContext.getResources().getString(R.string.bookshelf_tabhost_music).equalsIgnoreCase(book.name)) {
            bindAddBook(holder, book);
        } else {
            bindCover(holder, book);
            bindTypeIcon(holder, book);
            bindDownloadState(holder, book);
            bindTitle(holder, book);
            bindCheckBox(holder, position);
            bindPlaceholder(holder, book);
            bindNothing(holder, book);
            bindUnreadBadge(holder, book);
        }
    }

    private void bindTitle(BookItemHolder holder, BookListInfo book) {
        holder.titleView.setVisibility(View.VISIBLE);
        // 增加云阅读的书籍的判断
        Boolean isCloudReadBook = false;
        Boolean isCloudReadBook2 = false;
        isCloudReadBook = new BookDao().isOnlineBook(mContext, book.bookId, UserPrefs.getUSER());
        isCloudReadBook2 = new BookDao2().isCloudBook(mContext, book.bookId, UserPrefs.getUSER());
        if (isCloudReadBook || isCloudReadBook2) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            // With an empty name the previous text stays, which on a recycled view can be another
            // book's title.
            if (!TextUtils.isEmpty(book.name)) {
                holder.titleView.setText(book.name);
            }
        }
    }

    /**
     * Counts 1 to 9 show as digits, 10 or more collapse to "N", and zero or negative hides the
     * badge; e.g. 12 shows "N".
     */
    private void bindUnreadBadge(BookItemHolder holder, BookListInfo book) {
        // 加载未读更新数量
        int updateNumInt = BookUpdateDao.getInstance().getUpdateNum(book.bookId);
        String updateNum = "" + updateNumInt;
        if (updateNumInt > 0 && updateNumInt < 10) {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText(updateNum);
        } else if (updateNumInt >= 10) {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText("N");
        } else {
            holder.unreadBadge.setVisibility(View.GONE);
        }
    }

    /**
     * In edit mode, or before the combined view exists, all download indicators are hidden.
     * Otherwise the state comes from the download record when one exists, and from the decompress
     * flag and file presence when not.
     */
    private void bindDownloadState(BookItemHolder holder, BookListInfo book) {
        if (null == ComBinedBookShelfView.current2 || ComBinedBookShelfView.current2.editMode) {
            holder.stateIcon.setVisibility(View.GONE);
            holder.downloadContainer.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            String path;
            // With no url the method returns without touching visibility, so a recycled cell keeps
            // whatever indicators it showed before.
            if (TextUtils.isEmpty(book.url)) {
                return;
            }
            // Imported books are looked up at their local file path; other books use the url
            // itself as the path checked on disk.
            if ("import".equalsIgnoreCase(book.bookStatus)) {
                path = ShelfUtils.getLocalFilePath(book.bookId, book.name);
            } else {
                path = book.url;
            }
            book.downloadId = ShelfUtils.getDownloadId(mContext, book.bookId);
            boolean isDecompress = BookDownLoadUtil.getBoolValue(book.bookId);
            File localBook = new File(path);
            if (localBook.exists()) {
                // A negative downloadId means no download record is known for this book.
                if (book.downloadId >= 0) {
                    Cursor c = mDownloadManager.query((new DownloadQueryBuilderAlt().setFilterById(book.downloadId)));
                    if (c != null && c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndexOrThrow("status"));
                        // 1 and 2 are the states that still transfer data
                        switch (status) {
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            holder.downloadContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.stateIcon.setVisibility(View.GONE);
                            long currentSize = c.getLong(c.getColumnIndexOrThrow("bytes_so_far"));
                            long totalSize = c.getLong(c.getColumnIndexOrThrow("total_size"));
                            // Percent uses long math before the cast; e.g. 512 of 2048 bytes gives
                            // 51200 / 2048 = 25. A zero total, as before the size is known, shows
                            // 0.
                            if (totalSize != 0) {
                                holder.progressBar.setProgress((int) ((currentSize * 100) / totalSize));
                            } else
                                holder.progressBar.setProgress(0);
                            break;

                        // When the file exists and its download is at status 8, a set decompress
                        // flag shows a full bar labelled "解压" instead of hiding the indicator.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            if (isDecompress) {
                                holder.downloadContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.stateIcon.setVisibility(View.GONE);
                                holder.progressBar.updateProgress(100, "解压");
                            } else {
                                holder.stateIcon.setVisibility(View.GONE);
                                holder.downloadContainer.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            if (isDecompress) {
                                holder.downloadContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.stateIcon.setVisibility(View.GONE);
                                holder.progressBar.updateProgress(100, "解压");
                            } else {
                                holder.stateIcon.setVisibility(View.GONE);
                                holder.downloadContainer.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            break;
                        }
                        // The cursor is closed on every path so repeated binds do not leak it.
                        c.close();
                    } else {
                        if (c != null) {
                            c.close();
                        }
                        if (isDecompress) {
                            holder.downloadContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.stateIcon.setVisibility(View.GONE);
                            holder.progressBar.updateProgress(100, "解压");
                        } else {
                            holder.stateIcon.setVisibility(View.GONE);
                            holder.downloadContainer.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (isDecompress) {
                        holder.downloadContainer.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.stateIcon.setVisibility(View.GONE);
                        holder.progressBar.updateProgress(100, "解压");
                    } else if ("import".equalsIgnoreCase(book.bookStatus)) {
                        // An imported book still downloading is left untouched so its indicator is
                        // not hidden mid-transfer.
                        if (!ShelfUtils.isDownloading(mContext, book.bookId)) {
                            holder.stateIcon.setVisibility(View.GONE);
                            holder.downloadContainer.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        holder.stateIcon.setVisibility(View.GONE);
                        holder.downloadContainer.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                // File not on disk: status 16 or no download record shows the state icon; statuses
                // other than 1, 2, 8 and 16 leave the views as they were.
                if (book.downloadId >= 0) {
                    Cursor c = mDownloadManager.query((new DownloadQueryBuilderAlt().setFilterById(book.downloadId)));
                    if (c != null) {
                        if (c.moveToFirst()) {
                            int status = c.getInt(c.getColumnIndexOrThrow("status"));
                            switch (status) {
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_RUNNING:
                                holder.downloadContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.stateIcon.setVisibility(View.GONE);
                                long currentSize = c.getLong(c.getColumnIndexOrThrow("bytes_so_far"));
                                long totalSize = c.getLong(c.getColumnIndexOrThrow("total_size"));
                                // Here a non-positive total, not just zero, falls back to 0
                                // percent.
                                if (totalSize > 0) {
                                    holder.progressBar.setProgress((int) ((currentSize * 100) / totalSize));
                                } else
                                    holder.progressBar.setProgress(0);
                                break;

                            case DownloadManager.STATUS_SUCCESSFUL:
                                holder.stateIcon.setVisibility(View.GONE);
                                holder.downloadContainer.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.GONE);

                                break;
                            case DownloadManager.STATUS_FAILED:
                                holder.stateIcon.setVisibility(View.VISIBLE);
                                holder.downloadContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);

                                break;

                            default:

                                break;
                            }
                        }
                        c.close();
                    }
                } else {

                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.downloadContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }

        }
    }

    private void bindNoteItem(BookItemHolder holder, BookListInfo book) {
        holder.typeIcon.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(book.name)) {
            holder.titleView.setText(book.name);
        }
        bindCover(holder, book);
        holder.downloadContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.unreadBadge.setVisibility(View.GONE);
    }

    private void bindHiddenItem(BookItemHolder holder, BookListInfo book) {
        holder.typeIcon.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.GONE);
        bindCover(holder, book);
        holder.downloadContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.unreadBadge.setVisibility(View.GONE);
    }

    private void bindAddBook(BookItemHolder holder, BookListInfo book) {
        holder.titleView.setVisibility(View.GONE);
        bindCover(holder, book);
        holder.downloadContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.unreadBadge.setVisibility(View.GONE);
        holder.typeIcon.setVisibility(View.GONE);
    }

    private void bindTypeIcon(BookItemHolder holder, BookListInfo book) {
        if (BookTransformer.endMarker.equals(book.bookStatus) || BookTransformer.serializedMarker.equals(book.bookStatus)
            || BookTransformer.favoriteTag.equals(book.bookStatus)) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
    }

    private void bindNothing(BookItemHolder holder, BookListInfo book) {

    }

    /**
     * The book's own icon serves as placeholder, empty-uri and failure image, so a cover is always
     * drawn even if loading fails.
     */
    private void bindCover(BookItemHolder holder, BookListInfo book) {
        Drawable icon = ShelfUtils.getBookIconDrawable(mContext, book);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(icon).showImageForEmptyUri(icon).showImageOnFail(icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .build();
        CoverLoadListener4 coverLoadListener = new CoverLoadListener4(this);
        ImageLoader.getInstance().displayImage(book.icon, holder.coverView, options, coverLoadListener);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view;
        BookItemHolder holder;
        // Returning null with no list relies on getItemCount returning 0 in that case, so this
        // should not be reached.
        if (books == null) {
            return null;
        }
        if (convertView != null) {
            view = convertView;
            holder = (BookItemHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.shelf_list_item4, null);
            holder = new BookItemHolder();
            bindHolderViews(view, holder);
            view.setTag(holder);
        }
        // cells past the end of the list stay empty
        if (position >= books.size()) {
            view.findViewById(R.id.shelf_cover_layout).setVisibility(View.GONE);
            view.findViewById(R.id.title).setVisibility(View.GONE);
            view.findViewById(R.id.check_box_fl).setVisibility(View.GONE);
            view.findViewById(R.id.download_icon).setVisibility(View.GONE);
            view.findViewById(R.id.type_icon).setVisibility(View.GONE);
            view.findViewById(R.id.cover).setVisibility(View.GONE);
        } else {
            // A reused padding view had these sections set to GONE, so they are made visible again
            // before binding a real book.
            applyItemBackground(view);
            BookListInfo book = (BookListInfo) books.get(position);
            ((FrameLayout) view.findViewById(R.id.book_cover_fl)).setVisibility(View.VISIBLE);
            view.findViewById(R.id.shelf_cover_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cover).setVisibility(View.VISIBLE);

            bindItem(holder, book, position);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Padding cells cannot be tapped.
        if (position >= books.size()) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    public Map getSelectedMap() {
        return selectedMap;
    }

    /**
     * Notifying redraws every cell so their checkboxes reflect the cleared map.
     */
    public void clearSelection() {
        if (null != selectedMap) {
            selectedMap.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns null for an empty or missing list, or when any selected position no longer fits the
     * list; order follows the map, not the shelf.
     */
    public List getSelectedItems() {
        List lists = null;
        if (null == books || books.size() == 0) {
            return null;
        }
        if (null == selectedMap) {
            return null;
        }
        try {
            lists = new ArrayList();
            Iterator it = selectedMap.entrySet().iterator();
            Map.Entry entry;
            BookListInfo book;
            while (it.hasNext()) {
                entry = (Map.Entry) it.next();
                book = (BookListInfo) books.get(((Integer) entry.getKey()));
                if (null != book) {
                    lists.add(book);
                }
            }
        } catch (Exception e1) {
            lists = null;
        }
        return lists;
    }

    /**
     * True only when the selection count equals a non-empty list's size; this depends on the map
     * never holding false entries.
     */
    public boolean isAllSelected() {
        boolean isAll = false;
        if (null == books) {
            return isAll;
        }
        if (null == selectedMap) {
            return isAll;
        }
        if (books.size() == selectedMap.size() && books.size() > 0) {
            isAll = true;
        } else {
            isAll = false;
        }
        return isAll;
    }

    /**
     * Selects every real book position, not the padding cells.
     */
    public void selectAll() {
        if (null != books && null != selectedMap) {
            int size = books.size();
            for (int i = 0; i < size; i++) {
                selectedMap.put(i, true);

            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Positions in the padding range throw here, since they exceed the list size.
        return books == null ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (books == null) {
            return 0;
        }
        // the shelf always shows at least six cells
        if (books.size() < 6) {
            return 6;
        }

        if (lastItemCount != books.size()) {
            lastItemCount = books.size();
        }
        return books.size();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        try {
            for (int i = 0; i < getItemCount(); i++) {
                String sortStr = ((BookListInfo) books.get(i)).sortLetter;
                if (!TextUtils.isEmpty(sortStr) && sortStr.length() > 0
                    && sortStr.toUpperCase().charAt(0) == sectionIndex) {
                    return i;
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        char c = 0;
        try {
            c = ((BookListInfo) books.get(position)).sortLetter.charAt(0);
        } catch (Exception e) {
        }
        return c;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
