/*
 * Binds each BookListInfo in itemList to a recycled row whose child views are cached in a
 * ShelfItemHolder. createItemView inflates or reuses the row, and bindItem fills it. The notes
 * entry gets a reduced layout. Other books get cover, tags, download progress, update badge,
 * title, edit-mode checkbox and lock overlay, in that order, and later steps can override earlier
 * ones. Selection lives in selectedMap, keyed by position; the shelf reads it through
 * getSelectedMap and getSelectedItems and changes it with selectAll and clearSelection.
 */
package cn.velvinor.ui.member;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemberShelfAdapter extends ShelfBaseAdapter implements SectionIndexer {

    private Context mContext;
    /**
     * Held by reference, not copied, so changes made by the caller show up here. Positions in
     * selectedMap index into this list, so reordering or removing items shifts which books they
     * refer to.
     */
    private List itemList;
    /**
     * Maps an Integer position to a Boolean. isAllSelected and getSelectedItems look only at keys,
     * so an entry should exist only for a selected position.
     */
    private Map selectedMap;
    /**
     * List size seen by the last getItemCount call, used to detect size changes.
     */
    private int cachedItemCount;

    /**
     * Queried in bindDownloadState for each book's download status and byte counts.
     */
    private DownloadManager mDownloadManager;

    public MemberShelfAdapter(Context context, List itemList) {
        super(context);

        this.mContext = context;
        this.itemList = itemList;
        this.selectedMap = new HashMap();

        this.mDownloadManager = new DownloadManager(mContext.getContentResolver(), this.mContext.getPackageName());
    }

    /**
     * 设置item的背景
     */
    private void setItemBackground(final View convertView) {

        convertView.setBackgroundResource((R.drawable.account_item_bg));

    }

    /**
     * Runs once per inflated row. The holder is then stored as the row's tag, so later binds reuse
     * these references instead of searching again.
     */
    private void findItemViews(final View convertView, final ShelfItemHolder holder) {

        // 找到item上需要设置背景的子view
        holder.titleView = (TextView) convertView.findViewById(R.id.title);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        holder.checkBoxContainer = (FrameLayout) convertView.findViewById(R.id.checkbox_container);
        holder.badgeView = (TextView) convertView.findViewById(R.id.badge_view);
        holder.statusIcon = (ImageView) convertView.findViewById(R.id.progress_bar_status1);
        holder.badgeContainer = (FrameLayout) convertView.findViewById(R.id.container);
        holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_image);
        holder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.progressbar);
        holder.coverContainer = (FrameLayout) convertView.findViewById(R.id.cover_container);
        holder.progressContainer = (FrameLayout) convertView.findViewById(R.id.progress_container);
        holder.favorTag = (ImageView) convertView.findViewById(R.id.favor_tag);
        holder.recommendTag = (ImageView) convertView.findViewById(R.id.recommend_tag);
        holder.lockContainer = (FrameLayout) convertView.findViewById(R.id.lock_container);
    }

    /**
     * In edit mode, a position is checked only when selectedMap holds Boolean true for it. Outside
     * edit mode the checkbox is hidden and the whole map is cleared, so leaving edit mode drops
     * every selection as soon as any book row binds. MemberShelfView.current must be set before
     * any row binds.
     */
    private void updateCheckState(ShelfItemHolder holder, int position) {

        if (MemberShelfView.current.editMode) {
        	// A new checked-state selector is built from the two checkbox backgrounds on every
        	// bind.
        	holder.checkBox.setButtonDrawable(MemberUtil.createCheckedSelector(ReadingJoyApp.app.getResources().getDrawable(R.drawable.shelf_item_checkbox_bg), ReadingJoyApp.app.getResources().getDrawable(R.drawable.shelf_item_checkbox_bg_press)));
            holder.checkBoxContainer.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.GONE);
            if (selectedMap == null || selectedMap.size() <= 0) {
                holder.checkBox.setChecked(false);
            } else {
                // The int position is boxed to Integer, which matches the Integer keys that
                // selectAll puts.
                if (selectedMap.get(position) != null && (Boolean) selectedMap.get(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
        } else {
            holder.checkBoxContainer.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            selectedMap.clear();
        }

    }

    // 标题数据绑定
    private void bindTitle(ShelfItemHolder holder, BookListInfo bookInfo) {

        // An empty name leaves the title view unchanged, so a reused row keeps the text it showed
        // before.
        if (!TextUtils.isEmpty(bookInfo.name)) {
            holder.titleView.setText(bookInfo.name);
        }
    }

    private void bindItem(ShelfItemHolder holder, BookListInfo bookInfo, int position) {

        // The notes entry from LoadGridShelfThread is recognised by its name alone, compared
        // ignoring case. Any book with that name gets the note layout.
        if ("阅读笔记".equalsIgnoreCase(bookInfo.name)) {
            bindNoteItem(holder, bookInfo);
        } else {
            // 加载图标
            loadCover(holder, bookInfo);

            // tag的绑定
            bindTags(holder, bookInfo);

            // 下载状态的绑定
            bindDownloadState(holder, bookInfo);

            // badge 以及更新状态的绑定
            bindBadge(holder, bookInfo);
            // 标题数据绑定
            bindTitle(holder, bookInfo);
            // 选中状态绑定
            updateCheckState(holder, position);

            // 书的vip状态绑定
            bindVipState(holder, bookInfo);
        }
    }

    // 更新数量角标的绑定
    private void bindBadge(ShelfItemHolder holder, BookListInfo bookInfo) {

        // The badge shows the pending update count from BookUpdateDao, for example "3". A zero or
        // negative count hides it.
        int update = BookUpdateDao.getInstance().getUpdateNum(bookInfo.bookId);
        if (update > 0) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(update + "");
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
    }

    // 下载状态绑定
    private void bindDownloadState(ShelfItemHolder holder, BookListInfo bookInfo) {

        // Books without a url skip download binding entirely, so the progress views keep their
        // current visibility.
        if (!TextUtils.isEmpty(bookInfo.url)) {

            String bookUrl = bookInfo.url;
            // Imported books are stored under the book directory with their name as the file name,
            // so the local path is built from bookId and name instead of from the url.
            if ("import".equalsIgnoreCase(bookInfo.bookStatus)) {
                bookUrl = BookManager.getBookDir(bookInfo.bookId) + bookInfo.name;
            }

            File bookFile = new File(bookUrl);

            // Per-book flag from BookDownLoadUtil. When it is set and no download is running, the
            // ring shows 100 with the label "解压".
            boolean hasLoaClButton = BookDownLoadUtil.getBoolValue(bookInfo.bookId);
            // Refreshed on every bind. A download is queried only when the id is non-negative.
            bookInfo.downloadId = MemberUtil.getDownloadId(mContext, bookInfo.bookId);

            // When the file exists, every branch below hides the status icon. When it is missing,
            // the icon is shown whenever there is no running download and the flag is off.
            if (bookFile.exists()) {
                if (bookInfo.downloadId >= 0) {

                    DownloadQueryBuilderAlt queryBuilder = new DownloadQueryBuilderAlt().setFilterById(bookInfo.downloadId);

                    Cursor cursor = mDownloadManager.query(queryBuilder);
                    if (cursor != null && cursor.moveToFirst()) {

                        int statusColumn = cursor.getColumnIndexOrThrow("status");
                        int status = cursor.getInt(statusColumn);

                        // Status 1 or 2 shows a live percentage. Any other status falls through to
                        // the flag-based branches.
                        if (status == 2 || status == 1) {
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);

                            int sofarColumn = cursor.getColumnIndexOrThrow("bytes_so_far");
                            int totalColumn = cursor.getColumnIndexOrThrow("total_size");
                            long sofar = cursor.getLong(sofarColumn);
                            long total = cursor.getLong(totalColumn);

                            if (total != 0) {
                                // The multiplication is done in long before the int cast. For
                                // example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                                // A zero total shows 0 instead of dividing by zero.
                                int progress = (int) (sofar * 100 / total);
                                holder.progressBar.setProgress(progress);
                            } else {
                                holder.progressBar.setProgress(0);
                            }

                        } else if (status == 8 && hasLoaClButton) {

                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.progressBar.updateProgress(100, "解压");

                        } else if (hasLoaClButton) {

                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.progressBar.updateProgress(100, "解压");

                        } else {
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.progressContainer.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                        }

                    } else if (hasLoaClButton) {

                        holder.progressContainer.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.progressBar.updateProgress(100, "解压");

                    } else {

                        holder.statusIcon.setVisibility(View.GONE);
                        holder.progressContainer.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);

                    }
                    // Closed only after every branch has finished reading from the cursor.
                    if (cursor != null) cursor.close();
                } else if (hasLoaClButton) {

                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.progressBar.updateProgress(100, "解压");

                } else {

                    holder.statusIcon.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }

            } else {
                // Same query as the existing-file branch. The difference is that, with no running
                // download and the flag off, the status icon and progress container stay visible
                // and only the ring is hidden.
                bookInfo.downloadId = MemberUtil.getDownloadId(mContext, bookInfo.bookId);
                if (bookInfo.downloadId >= 0) {
                    DownloadQueryBuilderAlt queryBuilder = new DownloadQueryBuilderAlt().setFilterById(bookInfo.downloadId);

                    Cursor cursor = mDownloadManager.query(queryBuilder);
                    if (cursor != null && cursor.moveToFirst()) {

                        int statusColumn = cursor.getColumnIndexOrThrow("status");
                        int status = cursor.getInt(statusColumn);

                        if (status == 2 || status == 1) {
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);

                            int sofarColumn = cursor.getColumnIndexOrThrow("bytes_so_far");
                            int totalColumn = cursor.getColumnIndexOrThrow("total_size");
                            long sofar = cursor.getLong(sofarColumn);
                            long total = cursor.getLong(totalColumn);

                            if (total != 0) {
                                int progress = (int) (sofar * 100 / total);
                                holder.progressBar.setProgress(progress);
                            } else {
                                holder.progressBar.setProgress(0);
                            }

                        } else if (status == 8 && hasLoaClButton) {

                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.progressBar.updateProgress(100, "解压");

                        } else {
                        	if (hasLoaClButton) {

                                holder.progressContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.statusIcon.setVisibility(View.GONE);
                                holder.progressBar.updateProgress(100, "解压");

                            } else {
                            	holder.statusIcon.setVisibility(View.VISIBLE);
                                holder.progressContainer.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                            }
                        }

                    } else if (hasLoaClButton) {

                        holder.progressContainer.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.progressBar.updateProgress(100, "解压");

                    } else {
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.progressContainer.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    if (cursor != null) cursor.close();
                } else if (hasLoaClButton) {

                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.progressBar.updateProgress(100, "解压");

                } else {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.progressContainer.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    // 阅读笔记itemview的绑定
    private void bindNoteItem(ShelfItemHolder holder, BookListInfo bookInfo) {

        // The notes entry shows only its title and cover. updateCheckState is never called for it,
        // so it never shows a checkbox, even in edit mode.
        holder.favorTag.setVisibility(View.GONE);
        holder.recommendTag.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bookInfo.name)) {
            holder.titleView.setText(bookInfo.name);
        }
        loadCover(holder, bookInfo);
        holder.progressContainer.setVisibility(View.GONE);
        holder.checkBoxContainer.setVisibility(View.GONE);
        holder.lockContainer.setVisibility(View.GONE);
        holder.badgeView.setVisibility(View.GONE);
    }

    // tag绑定
    private void bindTags(ShelfItemHolder holder, BookListInfo bookInfo) {

        // Status "favor" or "cmfavor" shows the favourite tag, and "推荐" shows the recommend tag.
        // The two never show together, and any other status hides both.
        if ("favor".equals(bookInfo.bookStatus) || "cmfavor".equals(bookInfo.bookStatus)) {
            holder.favorTag.setVisibility(View.VISIBLE);
            holder.recommendTag.setVisibility(View.GONE);
        } else if ("推荐".equals(bookInfo.bookStatus)) {
            holder.favorTag.setVisibility(View.GONE);
            holder.recommendTag.setVisibility(View.VISIBLE);
        } else {
            holder.favorTag.setVisibility(View.GONE);
            holder.recommendTag.setVisibility(View.GONE);
        }
    }

    // 封面绑定
    private void loadCover(ShelfItemHolder holder, BookListInfo bookInfo) {

        // The file-type icon from MemberUtil is shown while loading, for an empty URI and on
        // failure. Covers are cached in memory and on disk, and CoverImageLoadListener sets the
        // final bitmap.
        Drawable drawable = MemberUtil.getFileIcon(mContext, bookInfo);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(bookInfo.icon, holder.coverImage, options, new CoverImageLoadListener(this));
    }

    // 书的vip状态绑定
    private void bindVipState(ShelfItemHolder holder, BookListInfo bookInfo) {

        // Read once per row. For a user without a subscription this hides the progress container
        // that bindDownloadState may have shown, so it must stay after that call.
        boolean isMember = SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed;
        if (isMember) {
            holder.lockContainer.setVisibility(View.GONE);
        } else {
            holder.lockContainer.setVisibility(View.VISIBLE);
            holder.progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 获取ItemView对象
     */
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // A reused convertView already has its holder as its tag. Since holders move between
        // positions, every bind step has to reset each view it may change.
        ShelfItemHolder holder;

        BookListInfo book = (BookListInfo) itemList.get(position);
        if (convertView != null) {
            holder = (ShelfItemHolder) convertView.getTag();
        } else {

            convertView = View.inflate(mContext, R.layout.ximalaya_list_item_shelf, null);

            holder = new ShelfItemHolder();
            findItemViews(convertView, holder);
            convertView.setTag(holder);
        }

        // 设置item的背景
        setItemBackground(convertView);
        bindItem(holder, book, position);

        return convertView;
    }

    public boolean isAllSelected() {
        // True only when both collections exist, the list is not empty and the map has as many
        // keys as the list has items. Example: 3 books with keys {0,1,2} gives true, and an empty
        // list gives false.
        return itemList == null || selectedMap == null ? false : itemList.size() == selectedMap.size() && itemList.size() > 0 ? true : false;
    }

    /**
     * 获取指定索引的item
     */
    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    /**
     * 获取item的数量
     */
    @Override
    public int getItemCount() {

        // Calls notifyDataSetChanged once whenever the list's size differs from the last call, for
        // example after the caller added to itemList directly. The cache is updated first, so a
        // later call at the same size does not notify again.
        if (cachedItemCount != itemList.size()) {
            cachedItemCount = itemList.size();
            notifyDataSetChanged();
        }

        return itemList.size();
    }

    /**
     * 获取指定索引的item的ID
     */
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list changes.
        return position;
    }

    /**
     * 根据分类的首字母的char ascii值获取其第一次出现的位置
     */
    @Override
    public int getPositionForSection(int section) {

        // Linear scan for the first item whose upper-cased sortLetter starts with the given char;
        // for example, section 'B' matches sortLetter "b". Returns -1 when no item matches. Each
        // loop test calls getItemCount, which may notify if the size changed.
        int position = 0;
        for (; position < getItemCount(); position += 1) {
            if (((BookListInfo) itemList.get(position)).sortLetter.toUpperCase().charAt(0) == section) {
                return position;
            }
        }

        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the first char of sortLetter as it stands, without changing case.
        return ((BookListInfo) itemList.get(position)).sortLetter.charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; sections are only the char values above.
        return null;
    }

    /**
     * Returns the live map, so any change a caller makes affects the next bind.
     */
    public Map getSelectedMap() {
        return selectedMap;
    }

    public void clearSelection() {
        if (null != selectedMap) {
            selectedMap.clear();
        }
        // Notifies even when the map is null, so every row rebinds its checkbox state.
        notifyDataSetChanged();
    }

    /**
     * Collects the books at the selected keys in HashMap iteration order, which is not guaranteed
     * to be ascending. Returns null, not an empty list, when itemList is null or empty or the map
     * is null. Every key must be a valid index into itemList.
     */
    public List getSelectedItems() {
        List itemMap;
        if (itemList != null && itemList.size() != 0 && selectedMap != null) {
            itemMap = new ArrayList();

            Iterator keys = selectedMap.entrySet().iterator();

            while (keys.hasNext()) {
                Map.Entry entry = (Map.Entry) keys.next();
                int tmpKey = (Integer) entry.getKey();
                BookListInfo removeItem = (BookListInfo) itemList.get(tmpKey);
                if (removeItem != null) {
                    itemMap.add(removeItem);
                }

            }
        } else {
            itemMap = null;
        }

        return itemMap;
    }

    public void selectAll() {
        if (itemList != null && selectedMap != null) {
            int count = itemList.size();

            // Puts true for positions 0 to size - 1. For a non-empty list with no other keys, the
            // map size then equals the list size and isAllSelected returns true.
            for (int i = 0; i < count; i += 1) {
                selectedMap.put(i, true);
            }
        }

        this.notifyDataSetChanged();
    }
}
