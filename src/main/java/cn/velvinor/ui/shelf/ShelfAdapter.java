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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grid adapter for shelf books. checkedItems maps positions to true while edit mode selection is
 * active.
 */
public class ShelfAdapter extends BaseListAdapter implements SectionIndexer {
    private int cachedItemCount;
    private Map checkedItems;
    private Context mContext;
    private DownloadManager mDownloadManager;
    private List items = new ArrayList();

    public ShelfAdapter(Context context, List datas) {
        super(context);
        this.mContext = context;
        // Copies the given list, so later changes to the caller's list are not seen here.
        this.items.addAll(datas);
        this.checkedItems = new HashMap();
        this.mDownloadManager = new DownloadManager(this.mContext.getContentResolver(), this.mContext.getPackageName());
    }

    private void applyItemBackground(View itemView) {
        itemView.setBackgroundResource(R.drawable.listview_selector_background_shelf);
    }

    private void initViewHolder(View itemView, ShelfViewHolder holder) {
        holder.titleText = (TextView) itemView.findViewById(R.id.book_name);
        holder.checkBox = (CheckBox) itemView.findViewById(R.id.check);
        holder.checkContainer = (FrameLayout) itemView.findViewById(R.id.checkbg);
        holder.unreadCount = (TextView) itemView.findViewById(R.id.text_noread);
        holder.typeIcon = (ImageView) itemView.findViewById(R.id.book_status);
        holder.downloadIcon = (ImageView) itemView.findViewById(R.id.book_download_busy);
        holder.statusContainer = (FrameLayout) itemView.findViewById(R.id.book_status_bg);
        holder.coverImage = (ImageView) itemView.findViewById(R.id.book_cover);
        holder.progressBar = (CircleProgressBar) itemView.findViewById(R.id.book_download_progress);
        holder.trailingContainer = (FrameLayout) itemView.findViewById(R.id.linearLayout1);
        holder.progressContainer = (FrameLayout) itemView.findViewById(R.id.book_download_bg);
        holder.badgeOne = (ImageView) itemView.findViewById(R.id.ic_mark1);
        holder.badgeTwo = (ImageView) itemView.findViewById(R.id.ic_mark2);
        holder.badgeThree = (ImageView) itemView.findViewById(R.id.ic_mark3);
        holder.subtitleText = (TextView) itemView.findViewById(R.id.book_name2);
    }

    private void updateCheckState(ShelfViewHolder holder, int position) {
        // Assumes current2 is non-null here, unlike bindDownloadState, which checks for null.
        if (ComBinedBookShelfView.current2.editMode) {
            holder.checkBox.setButtonDrawable(ShelfUtils.createCheckedDrawable(ReadingJoyApp.app.getResources().getDrawable(R.drawable.check_all_select6), ReadingJoyApp.app.getResources().getDrawable(R.drawable.check_all_select43)));
            holder.checkContainer.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            if (this.checkedItems == null || this.checkedItems.size() <= 0) {
                holder.checkBox.setChecked(false);
                return;
            } else if (this.checkedItems.get(position) == null || !((Boolean) this.checkedItems.get(position)).booleanValue()) {
                holder.checkBox.setChecked(false);
                return;
            } else {
                holder.checkBox.setChecked(true);
                return;
            }
        }
        holder.checkContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        // Leaving edit mode drops any selection while rows are bound.
        this.checkedItems.clear();
    }

    private void bindOptionalExtras(ShelfViewHolder holder, BookListInfo itemInfo) {
    }

    /**
     * Special tiles are matched by name; every other item is bound as a book.
     */
    private void bindItem(ShelfViewHolder holder, BookListInfo itemInfo, int position) {
        if ("阅读笔记".equalsIgnoreCase(itemInfo.name)) {
            bindNoteItem(holder, itemInfo);
        } else if ("添加新图书".equalsIgnoreCase(itemInfo.name)) {
            bindPlaceholderItem(holder, itemInfo);
        } else if (this.mContext.getResources().getString(R.string.add_new_book).equalsIgnoreCase(itemInfo.name)) {
            bindAddBookItem(holder, itemInfo);
        } else if (this.mContext.getResources().getString(R.string.book_city_sdcard).equalsIgnoreCase(itemInfo.name)) {
            bindPlaceholderItem(holder, itemInfo);
        } else if (this.mContext.getResources().getString(R.string.shelf_menu_cloud_online).equalsIgnoreCase(itemInfo.name)) {
            bindPlaceholderItem(holder, itemInfo);
        } else {
            bindCover(holder, itemInfo);
            bindTypeIcon(holder, itemInfo);
            bindDownloadState(holder, itemInfo);
            bindUnreadBadge(holder, itemInfo);
            bindTitle(holder, itemInfo);
            updateCheckState(holder, position);
            bindOptionalExtras(holder, itemInfo);
            bindTrailingExtras(holder, itemInfo);
        }
    }

    private void bindTitle(ShelfViewHolder holder, BookListInfo itemInfo) {
        holder.titleText.setVisibility(View.VISIBLE);
        // A book counts as in the cloud if either DAO reports it.
        Boolean inCloud = new BookDao().isOnlineBook(this.mContext, itemInfo.bookId, UserPrefs.getUSER());
        boolean inCloud2 = new BookDao2().isCloudBook(this.mContext, itemInfo.bookId, UserPrefs.getUSER());
        if ("最近阅读".equals(UserPrefs.getCurSelTag())) {
            holder.subtitleText.setVisibility(View.GONE);
            if (!inCloud && !inCloud2) {
                if (!TextUtils.isEmpty(itemInfo.name)) {
                    holder.titleText.setText(itemInfo.name);
                }
            } else {
                holder.titleText.setVisibility(View.GONE);
            }
        } else {
            holder.titleText.setVisibility(View.GONE);
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText(itemInfo.name);
        }
    }

    private void bindUnreadBadge(ShelfViewHolder holder, BookListInfo itemInfo) {
        int unread = BookUpdateDao.getInstance().getUpdateNum(itemInfo.bookId);
        // Counts from 1 to 9 are shown as digits, 10 or more as "N", and 0 or less hides the
        // badge.
        if (unread <= 0 || unread >= 10) {
            if (unread >= 10) {
                holder.unreadCount.setVisibility(View.VISIBLE);
                holder.unreadCount.setText("N");
                return;
            }
            holder.unreadCount.setVisibility(View.GONE);
        } else {
            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.unreadCount.setText("" + unread);
        }
    }

    private void bindDownloadState(ShelfViewHolder holder, BookListInfo itemInfo) {
        boolean isUnzipping = false;
        // Download indicators stay hidden in edit mode and when there is no combined view.
        if (ComBinedBookShelfView.current2 == null || ComBinedBookShelfView.current2.editMode) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressContainer.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(itemInfo.url)) {
            String filePath;
            // Imported books live at a local path made from id and name, and other books use their
            // url as the path.
            if ("import".equalsIgnoreCase(itemInfo.bookStatus)) {
                filePath = ShelfUtils.getLocalFilePath(itemInfo.bookId, itemInfo.name);
            } else {
                filePath = itemInfo.url;
            }
            itemInfo.downloadId = ShelfUtils.getDownloadId(this.mContext, itemInfo.bookId);
            if (BookDownLoadUtil.getBoolValue(itemInfo.bookId)) {
                isUnzipping = true;
            }
            Cursor cursor;
            // If the file exists and the download row is gone, only an unzip still in progress
            // shows; it is drawn as 100% with a label.
            if (new File(filePath).exists()) {
                if (itemInfo.downloadId >= 0) {
                    cursor = this.mDownloadManager.query(new DownloadQueryBuilderAlt().setFilterById(itemInfo.downloadId));
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (cursor != null) cursor.close();
                        if (isUnzipping) {
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.progressBar.updateProgress(100, "解压");
                        } else {
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.progressContainer.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        long bytesSoFar;
                        // Statuses 1 and 2 show live progress, 8 hides the bar, and other codes
                        // follow the unzip flag.
                        switch (cursor.getInt(cursor.getColumnIndexOrThrow("status"))) {
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_RUNNING:
                                holder.progressContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                                long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                                if (totalSize != 0) {
                                    // Example: 512 of 2048 bytes gives 25. A total of 0 shows 0 so
                                    // there is no divide by zero.
                                    holder.progressBar.setProgress((int) ((bytesSoFar * 100) / totalSize));
                                } else {
                                    holder.progressBar.setProgress(0);
                                }
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                if (isUnzipping) {
                                    holder.progressContainer.setVisibility(View.VISIBLE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.progressBar.updateProgress(100, "解压");
                                    break;
                                } else {
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.progressContainer.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.GONE);
                                    break;
                                }
                            default:
                                if (!isUnzipping) {
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.progressContainer.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.GONE);
                                    break;
                                } else {
                                    holder.progressContainer.setVisibility(View.VISIBLE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.progressBar.updateProgress(100, "解压");
                                    break;
                                }
                        }
                        cursor.close();
                    }
                } else if (isUnzipping) {
                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.updateProgress(100, "解压");
                } else if (!"import".equalsIgnoreCase(itemInfo.bookStatus)) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else if (!(ShelfUtils.isDownloading(this.mContext, itemInfo.bookId))) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else if (itemInfo.downloadId >= 0) {
                cursor = this.mDownloadManager.query(new DownloadQueryBuilderAlt().setFilterById(itemInfo.downloadId));
                if (cursor != null && cursor.moveToFirst()) {
                    long totalSize2;
                    switch (cursor.getInt(cursor.getColumnIndexOrThrow("status"))) {
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            long bytesSoFar2 = cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                            totalSize2 = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                            if (totalSize2 > 0) {
                                holder.progressBar.setProgress((int) ((bytesSoFar2 * 100) / totalSize2));
                            } else {
                                holder.progressBar.setProgress(0);
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.progressContainer.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            break;
                        default:
                    }
                }
                if (cursor != null) cursor.close();
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void bindNoteItem(ShelfViewHolder holder, BookListInfo itemInfo) {
        holder.typeIcon.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(itemInfo.name)) {
            holder.titleText.setText(itemInfo.name);
        }
        bindCover(holder, itemInfo);
        holder.progressContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.unreadCount.setVisibility(View.GONE);
    }

    private void bindAddBookItem(ShelfViewHolder holder, BookListInfo itemInfo) {
        holder.typeIcon.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.subtitleText.setVisibility(View.GONE);
        bindCover(holder, itemInfo);
        holder.progressContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.unreadCount.setVisibility(View.GONE);
    }

    private void bindPlaceholderItem(ShelfViewHolder holder, BookListInfo itemInfo) {
        holder.titleText.setVisibility(View.GONE);
        bindCover(holder, itemInfo);
        holder.progressContainer.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.unreadCount.setVisibility(View.GONE);
        holder.typeIcon.setVisibility(View.GONE);
        holder.subtitleText.setVisibility(View.GONE);
    }

    private void bindTypeIcon(ShelfViewHolder holder, BookListInfo itemInfo) {
        if (BookTransformer.endMarker.equals(itemInfo.bookStatus) || BookTransformer.serializedMarker.equals(itemInfo.bookStatus) || BookTransformer.favoriteTag.equals(itemInfo.bookStatus)) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
    }

    private void bindTrailingExtras(ShelfViewHolder holder, BookListInfo itemInfo) {
    }

    private void bindCover(ShelfViewHolder holder, BookListInfo itemInfo) {
        Drawable defaultIcon = ShelfUtils.getBookIconDrawable(this.mContext, itemInfo);
        // The book-type icon is used as the placeholder for loading, empty and failed images.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(defaultIcon).showImageForEmptyUri(defaultIcon).showImageOnFail(defaultIcon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(itemInfo.icon, holder.coverImage, defaultOptions, new ShelfImageLoadListener(this));
    }

    public ShelfAdapter replaceItems(List items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        return this;
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup viewGroup) {
        if (this.items == null) {
            return null;
        }
        BookListInfo item = (BookListInfo) this.items.get(position);
        View convertView;
        View itemView;
        ShelfViewHolder holder;
        if (view != null) {
            convertView = view;
            itemView = view;
            holder = (ShelfViewHolder) view.getTag();
        } else {
            convertView = View.inflate(this.mContext, R.layout.shelf_listitem, null);
            itemView = convertView;
            ShelfViewHolder holder2 = new ShelfViewHolder();
            initViewHolder(convertView, holder2);
            convertView.setTag(holder2);
            holder = holder2;
        }
        // The title of the first row is hidden before binding, and bindItem may show it again.
        if (position == 0) {
            holder.titleText.setVisibility(View.GONE);
        }
        applyItemBackground(itemView);
        bindItem(holder, item, position);
        return itemView;
    }

    public boolean isAllSelected() {
        // All are selected only when every item has an entry; an empty list never counts as all
        // selected.
        if (this.items == null || this.checkedItems == null || this.items.size() != this.checkedItems.size() || this.items.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        // cachedItemCount is only written here.
        if (this.cachedItemCount != this.items.size()) {
            this.cachedItemCount = this.items.size();
        }
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Despite the name, the argument is a character code; the first item whose upper-cased sort
     * letter matches is returned, or -1 if none does.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        try {
            for (int i = 0; i < getItemCount(); i++) {
                String sortLetter = ((BookListInfo) this.items.get(i)).sortLetter;
                if (!TextUtils.isEmpty(sortLetter) && sortLetter.length() > 0 && sortLetter.toUpperCase().charAt(0) == sectionIndex) {
                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        try {
            // Returns the first sort letter as a character code; it returns 0 when the letter is
            // missing or the position is out of range.
            return ((BookListInfo) this.items.get(position)).sortLetter.charAt(0);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public Map getCheckedItems() {
        return this.checkedItems;
    }

    public void clearSelection() {
        if (this.checkedItems != null) {
            this.checkedItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing can be selected or a key no longer fits the list, so callers must
     * handle null as well as an empty list.
     */
    public List getSelectedItems() {
        if (this.items == null || this.items.size() == 0 || this.checkedItems == null) {
            return null;
        }
        try {
            List result = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) this.checkedItems.entrySet()) {
                BookListInfo item = (BookListInfo) this.items.get((Integer) entry.getKey());
                if (item != null) {
                    result.add(item);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public void selectAll() {
        if (!(this.items == null || this.checkedItems == null)) {
            String tagName = UserPrefs.getCurSelTag();
            // Position 0 on the upload, SD card and cloud tags is an entry tile, not a book, so it
            // is left out.
            int i = (this.mContext.getString(R.string.bookupload_shelf_tag_name).equalsIgnoreCase(tagName)
                    || this.mContext.getString(R.string.book_city_sdcard).equalsIgnoreCase(tagName)
                    || this.mContext.getString(R.string.shelf_menu_cloud_online).equalsIgnoreCase(tagName)) ? 1 : 0;
            int length = this.items.size();
            while (i < length) {
                this.checkedItems.put(i, Boolean.valueOf(true));
                i++;
            }
        }
        notifyDataSetChanged();
    }
}
