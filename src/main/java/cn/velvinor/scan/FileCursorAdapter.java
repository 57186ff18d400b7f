/*
 * Binds scanned files from a database cursor to checkable list rows and tracks which rows are
 * selected. Rows are turned into FileInfo objects by FileInfoReader and cached by cursor position
 * in selectedItems, so each row is read once until the cursor is replaced, and each FileInfo
 * carries its own selected flag. Alongside the cache, selectedPositions holds the selected
 * positions, and its size is the selected count. The bulk methods walk the shared cursor from the
 * first row to past the last and fill the cache as they go, while per-row click listeners call
 * back into select, deselect and onSelectionChanged.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.velvinor.reader.book706741.R;

public class FileCursorAdapter extends CursorAdapter {
    /**
     * Cache of FileInfo per cursor position holding every row read so far, selected or not;
     * changeCursor clears it.
     */
    HashMap selectedItems;
    private final LayoutInflater inflater;
    private ScanCountListener countListener;
    private Context mContext;

    /**
     * Positions of selected rows as boxed Integers; getSelectedCount returns its size.
     */
    private List selectedPositions;

    public FileCursorAdapter(Context context, Cursor cursor, ScanCountListener scancountlistener) {
        super(context, cursor);
        selectedItems = new HashMap();
        selectedPositions = new ArrayList();
        mContext = context;
        inflater = LayoutInflater.from(context);
        countListener = scancountlistener;
    }

    /**
     * Fills a row from its FileInfo and picks the icon by the path's extension, compared
     * case-insensitively: a path ending in "Book.EPUB" gives ".EPUB" and the epub icon.
     */
    private void bindFileRow(FileCursorViewHolder fileviewholder, Cursor cursor, FileInfo fileinfo) {
        fileviewholder.container.setVisibility(View.VISIBLE);
        fileviewholder.titleView.setText(fileinfo.fileName);
        fileviewholder.sizeView.setText(fileinfo.fileSize);
        String rest = fileinfo.filePath;
        // A path with no dot makes lastIndexOf return -1 and substring throw; the exception is
        // caught and the whole path is compared instead, which matches none of the extensions.
        try {
            rest = rest.substring(rest.lastIndexOf("."), rest.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rest.trim().equalsIgnoreCase(".txt")) {
            fileviewholder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_txt));
        } else
        if (rest.trim().equalsIgnoreCase(".pdf")) {
            fileviewholder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_pdf));
        } else
        if (rest.trim().equalsIgnoreCase(".epub")) {
            fileviewholder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_epub));
        } else
        if (rest.trim().equalsIgnoreCase(".umd")) {
            fileviewholder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_umd));
        }
        fileviewholder.checkBox.setChecked(fileinfo.selected);
        fileviewholder.container.setBackgroundResource(R.drawable.file_cursor_row_bg);
        // The listeners capture the cursor's current position, which is the row being bound, so
        // their clicks refer to that row's cache entry.
        fileviewholder.container.setOnClickListener(new FileRowClickListener2(this, cursor.getPosition()));
        fileviewholder.checkBox.setButtonDrawable(R.drawable.file_cursor_check_button);
        fileviewholder.checkBox.setOnClickListener(new FileCheckClickListener2(this, cursor.getPosition()));
    }

    /**
     * Removes by value because the parameter is an Object: a boxed 3 is removed wherever it sits,
     * not the element at index 3, and a failed removal is ignored.
     */
    public void deselect(Object obj) {
        if (selectedPositions != null)
        try {
            selectedPositions.remove(obj);
        }catch(Exception e) {

        }
    }

    /**
     * Returns the cached FileInfo, or reads the row through getItem, which moves the cursor there,
     * and caches it with column 0 stored as rowId; a null result is not cached, so that row is
     * read again on every call.
     */
    public FileInfo getFileInfo(int i) {
        Integer integer = Integer.valueOf(i);
        FileInfo fileinfo;
        if (selectedItems.containsKey(integer)) {
            fileinfo = (FileInfo)selectedItems.get(integer);
        } else {
            Cursor cursor = (Cursor)getItem(i);
            fileinfo = FileInfoReader.readFileInfo(cursor);
            if (fileinfo == null) {
                fileinfo = null;
            } else {
                fileinfo.rowId = cursor.getLong(0);
                selectedItems.put(integer, fileinfo);
            }
        }
        return fileinfo;
    }

    public void onItemClick(int i) {
    }

    public void onSelectionChanged(int i) {
    }

    /**
     * Appends without checking for duplicates; selectAll clears the list before adding.
     */
    public void select(int i) {
        if (selectedPositions != null)
        try {
            selectedPositions.add(i);
        } catch(Exception e) {

        }
    }

    /**
     * A row whose FileInfo cannot be read is left unbound and keeps whatever the view already
     * showed.
     */
    public void bindView(View view, Context context, Cursor cursor) {
        FileCursorViewHolder fileviewholder = (FileCursorViewHolder)view.getTag();
        FileInfo fileinfo = getFileInfo(cursor.getPosition());
        if (fileinfo != null)
            bindFileRow(fileviewholder, cursor, fileinfo);
    }

    /**
     * Empties the selected list, then walks every cursor row, clearing the flag on its cached
     * FileInfo and caching rows not read yet; it needs a cursor to be set and neither redraws nor
     * calls onSelectionChanged.
     */
    public void cancelAll() {
        if (selectedItems == null)
            selectedItems = new HashMap();
        selectedPositions.clear();
        Cursor cursor = getCursor();
        if (cursor.moveToFirst())
            do {
                Integer integer = Integer.valueOf(cursor.getPosition());
                if (selectedItems.containsKey(integer)) {
                    ((FileInfo)selectedItems.get(integer)).selected = false;
                    deselect(integer);
                } else {
                    FileInfo fileinfo = FileInfoReader.readFileInfo(cursor);
                    if (fileinfo != null) {
                        fileinfo.selected = false;
                        selectedItems.put(integer, fileinfo);
                        deselect(integer);
                    }
                }
            } while (cursor.moveToNext());
    }

    /**
     * Clears the cache first because its keys are positions in the old cursor and would attach
     * stale FileInfo to the new rows.
     */
    public void changeCursor(Cursor cursor) {
        selectedItems.clear();
        super.changeCursor(cursor);
    }

    /**
     * Makes sure every readable row is cached and returns the cache map itself, keyed by position
     * and holding selected and unselected rows alike; when the cache already has one entry per
     * row, the cursor is not walked.
     */
    public HashMap getSelectedFileInfos() {
        HashMap hashmap;
        if (selectedItems.size() == getCount()) {
            hashmap = selectedItems;
        } else {
            Cursor cursor = getCursor();
            if (cursor.moveToFirst())
                do {
                    Integer integer = Integer.valueOf(cursor.getPosition());
                    if (!selectedItems.containsKey(integer)) {
                        FileInfo fileinfo = FileInfoReader.readFileInfo(cursor);
                        if (fileinfo != null)
                            selectedItems.put(integer, fileinfo);
                    }
                } while (cursor.moveToNext());
            hashmap = selectedItems;
        }
        return hashmap;
    }

    /**
     * Walks the rows in order, caching unread ones, and returns false at the first unselected row;
     * for flags [true, false, true] it stops at the second. A null or empty cursor also gives
     * false, and unreadable rows are skipped.
     */
    public boolean areAllChecked() {
        boolean selected;
        if (selectedItems == null)
            selectedItems = new HashMap();
        Cursor cursor = getCursor();
        selected = false;
        if (cursor != null && cursor.moveToFirst()) {
            Integer integer;
            do {
                integer = Integer.valueOf(cursor.getPosition());
                if (selectedItems.containsKey(integer)) {
                    selected = ((FileInfo)selectedItems.get(integer)).selected;
                    if (!selected)
                        return selected;
                } else {
                    FileInfo fileinfo = FileInfoReader.readFileInfo(cursor);
                    if (fileinfo != null) {
                        selected = fileinfo.selected;
                        selectedItems.put(integer, fileinfo);
                        if (!selected)
                            return selected;
                    }
                }
            } while (cursor.moveToNext());
        }
        return selected;
    }

    public int getSelectedCount() {
        return selectedPositions == null ? 0 : selectedPositions.size();
    }

    /**
     * Every inflation reports the cursor's total row count to the listener, so the same count can
     * be reported several times.
     */
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
        FileCursorViewHolder fileviewholder = new FileCursorViewHolder(this);
        countListener.onScanCountChanged(cursor.getCount());
        // Inflated against the parent for its layout params but not attached, since the list
        // attaches row views itself.
        View view = inflater.inflate(R.layout.file_list_item, viewgroup, false);
        fileviewholder.titleView = (TextView)view.findViewById(R.id.cxy_text);
        fileviewholder.sizeView = (TextView)view.findViewById(R.id.cxy_size);
        fileviewholder.iconView = (ImageView)view.findViewById(R.id.cxy_lietubiao);
        fileviewholder.checkBox = (CheckBox)view.findViewById(R.id.cb);
        fileviewholder.container = (FrameLayout)view.findViewById(R.id.bookItemFrameLayout);
        view.setTag(fileviewholder);
        return view;
    }

    /**
     * Rebuilds the selected list: after clearing it, every readable row is flagged selected,
     * cached if new and has its position appended, so five readable rows give a count of 5; like
     * cancelAll it neither redraws nor calls onSelectionChanged.
     */
    public void selectAll() {
        if (selectedItems == null)
            selectedItems = new HashMap();
        selectedPositions.clear();
        Cursor cursor = getCursor();
        if (cursor.moveToFirst())
            do {
                Integer integer = Integer.valueOf(cursor.getPosition());
                if (selectedItems.containsKey(integer)) {
                    ((FileInfo)selectedItems.get(integer)).selected = true;
                    select(integer);
                } else {
                    FileInfo fileinfo = FileInfoReader.readFileInfo(cursor);
                    if (fileinfo != null) {
                        fileinfo.selected = true;
                        selectedItems.put(integer, fileinfo);
                        select(integer);
                    }
                }
            } while (cursor.moveToNext());
    }
}
