/*
 * Shows a directory listing held as a list of maps, one per row, with checkable file rows. Each
 * map supplies the display name, path, size, row type and icon resource under cxy_ keys; type 1
 * marks a file, and other types are drawn as folders without a visible check box. Check state is
 * kept apart from the rows in checkedStates, keyed by positions 0 to n-1 and rebuilt whenever the
 * rows are replaced. Listeners created in getView flip those entries or pass row clicks to
 * onItemClick, and because onItemClick and onSelectionChanged are empty here, reacting to them
 * takes an override.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.velvinor.reader.book706741.R;

public class FileListAdapter extends BaseAdapter {

    /**
     * Maps each row position to its checked flag; after init or replaceItems every position from 0
     * to items.size()-1 has an entry.
     */
    public Map checkedStates;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Private copy of the caller's list, so later changes to that list do not reach the adapter,
     * though the row maps themselves are shared.
     */
    private List items;

    public FileListAdapter(Context context, List list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        items = new ArrayList();
        if (list != null) {
            items.addAll(list);
        }
        init();
    }

    /**
     * The first state set means enabled and not checked, because a negative attribute is a negated
     * state; the second means enabled and checked, and states are matched in the order they were
     * added.
     */
    private Drawable makeCheckDrawable(Drawable drawable, Drawable drawable1) {
        StateListDrawable statelistdrawable = new StateListDrawable();
        statelistdrawable.addState(new int[] {
            -android.R.attr.state_checked, android.R.attr.state_enabled
        }, drawable);
        statelistdrawable.addState(new int[] {
            android.R.attr.state_checked, android.R.attr.state_enabled
        }, drawable1);
        return statelistdrawable;
    }

    /**
     * Starts every row unchecked and reports a count of 0; it runs during construction, before any
     * subclass field initializers.
     */
    private void init() {
        checkedStates = new HashMap();
        for (int i = 0; i < items.size(); i++)
            checkedStates.put(i, Boolean.valueOf(false));

        onSelectionChanged(getCheckedCount());
    }

    /**
     * Redraws the list after a check state change; the check box listener calls it.
     */
    final void refresh() {
        notifyDataSetChanged();
    }

    public Map getItemMap(int i) {
        return (Map) items.get(i);
    }

    public void onItemClick(int i) {
    }

    public void onSelectionChanged(int i) {
    }

    /**
     * Unchecks positions 0 to size-1 without redrawing or calling onSelectionChanged, so the
     * caller has to refresh and report.
     */
    public void cancelAll() {
        if (checkedStates != null && !checkedStates.isEmpty()) {
            int i = 0;
            while (i < checkedStates.size()) {
                checkedStates.put(i, Boolean.valueOf(false));
                i++;
            }
        }
    }

    /**
     * Builds a new position-keyed map of FileInfo from every row, checked or not and folders
     * included, copying only name, path and size as strings; returns null when there are no rows,
     * and a row missing any of those keys throws on toString.
     */
    public HashMap getFileInfos() {
        HashMap hashmap;
        FileInfo fileinfo;
        if (items != null && items.size() > 0) {
            hashmap = new HashMap();
            for (int i = 0; i < items.size(); i++) {
                fileinfo = new FileInfo();
                fileinfo.fileName = ((Map) items.get(i)).get("cxy_text").toString();
                fileinfo.filePath = ((Map) items.get(i)).get("cxy_path").toString();
                fileinfo.fileSize = ((Map) items.get(i)).get("cxy_size").toString();
                hashmap.put(Integer.valueOf(i), fileinfo);
            }

        } else {
            hashmap = null;
        }
        return hashmap;
    }

    // True only if at least one file row exists and every file row is checked
    public boolean areAllFilesChecked() {
        boolean allChecked = false;
        if (items == null) {
            return allChecked;
        }
        boolean anyFileChecked = false;
        for (int i = 0; i < items.size(); i++) {
            int rowType = ((Integer) ((Map) items.get(i)).get("cxy_type")).intValue();
            boolean checked;
            // A position beyond the allChecked map counts as unchecked.
            if (i < checkedStates.size())
                checked = ((Boolean) checkedStates.get(Integer.valueOf(i))).booleanValue();
            else
                checked = false;
            // Rows of other types neither count nor block: types [0,1,1] with flags
            // [false,true,true] give true, while a list with no type-1 row gives false.
            if (rowType == 1 && checked)
                anyFileChecked = true;
            else if (rowType == 1 && !checked)
                return allChecked;
        }
        allChecked = anyFileChecked;
        return allChecked;
    }

    /**
     * Counts true entries for keys 0 to size-1, with i as the running total and k the total after
     * the current entry, so {0:true, 1:false, 2:true} gives 2; an absent or empty map gives 0.
     */
    public int getCheckedCount() {
        int i = 0;
        if (checkedStates != null && !checkedStates.isEmpty()) {
            int j = 0;
            do {
                i = j;
                if (j >= checkedStates.size())
                    break;
                int k = i;
                if (((Boolean) checkedStates.get(Integer.valueOf(j))).booleanValue())
                    k = i + 1;
                j++;
                i = k;
            } while (true);
        }
        return i;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return getItemMap(i);
    }

    /**
     * The position is the id, so ids do not survive replaceItems.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Takes the holder from the tag of a recycled view, then fills the row only if the position
     * has a non-null map; otherwise the view is returned as it was.
     */
    public View getView(int position, View view, ViewGroup viewgroup) {
        FileViewHolder fileviewholder;
        if (view == null) {
            fileviewholder = new FileViewHolder(this);
            view = mInflater.inflate(R.layout.file_list_item, null);
            fileviewholder.iconView = (ImageView) view.findViewById(R.id.cxy_lietubiao);
            fileviewholder.nameView = (TextView) view.findViewById(R.id.cxy_text);
            fileviewholder.sizeView = (TextView) view.findViewById(R.id.cxy_size);
            fileviewholder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            fileviewholder.container = (FrameLayout) view.findViewById(R.id.bookItemFrameLayout);
            view.setTag(fileviewholder);
        } else {
            fileviewholder = (FileViewHolder) view.getTag();
        }
        if (items != null && items.size() > position && items.get(position) != null) {
            fileviewholder.nameView.setText(((Map) items.get(position)).get("cxy_text").toString());
            fileviewholder.sizeView.setText(((Map) items.get(position)).get("cxy_size").toString());
            // A new state drawable is built from the off and on images on every bind.
            fileviewholder.checkBox.setButtonDrawable(makeCheckDrawable(mContext.getResources().getDrawable(R.drawable.file_check_off), mContext.getResources().getDrawable(R.drawable.file_check_on)));
            boolean hideCheckBox;
            // The up-folder row, recognised by its icon resource, hides its check box; 8 is
            // View.GONE and 0 is View.VISIBLE.
            if (R.drawable.file_icon_folder_up == ((Integer) ((Map) items.get(position)).get("cxy_lietubiao")).intValue())
                hideCheckBox = true;
            else
                hideCheckBox = false;
            int i;
            String s;
            if (hideCheckBox)
                i = 8;
            else
                i = 0;
            fileviewholder.checkBox.setVisibility(i);
            i = ((Integer) ((Map) items.get(position)).get("cxy_type")).intValue();
            s = (String) ((Map) items.get(position)).get("cxy_text");
            // File rows take their icon from the name's extension, compared case-insensitively, so
            // "Tale.PDF" gives ".PDF" and the pdf icon; a name with no dot makes substring throw,
            // the exception is caught and the full name matches nothing. Other rows get the folder
            // icon and an invisible check box, which overrides the visibility set above.
            if (i == 1) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        s = s.substring(s.lastIndexOf("."), s.length());
                    } catch (IndexOutOfBoundsException indexoutofboundsexception) {
                        indexoutofboundsexception.printStackTrace();
                    }
                    if (s.trim().equalsIgnoreCase(".txt"))
                        fileviewholder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_txt));
                    else if (s.trim().equalsIgnoreCase(".pdf"))
                        fileviewholder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_pdf));
                    else if (s.trim().equalsIgnoreCase(".epub"))
                        fileviewholder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_epub));
                    else if (s.trim().equalsIgnoreCase(".umd"))
                        fileviewholder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_umd));
                }
            } else {
                fileviewholder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.file_icon_folder));
                fileviewholder.checkBox.setVisibility(View.INVISIBLE);
            }
            // A position past the state map keeps whatever check state the view already had.
            if (checkedStates.size() > position)
                fileviewholder.checkBox.setChecked(((Boolean) checkedStates.get(Integer.valueOf(position))).booleanValue());
            // Listeners are recreated on each bind so they carry this row's position, not the one
            // a recycled view last showed.
            fileviewholder.checkBox.setOnClickListener(new FileCheckClickListener(this, position));
            fileviewholder.container.setBackgroundResource(R.drawable.file_row_bg);
            fileviewholder.container.setOnClickListener(new FileRowClickListener(this, position));
            fileviewholder.container.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Swaps in the new rows, resets every row to unchecked and redraws; onSelectionChanged is not
     * called, so the caller has to reset any shown count.
     */
    public void replaceItems(List list) {
        checkedStates.clear();
        items.clear();
        items.addAll(list);
        for (int i = 0; i < items.size(); i++)
            checkedStates.put(i, Boolean.valueOf(false));

        notifyDataSetChanged();
    }

    /**
     * Checks positions 0 to size-1 without redrawing or reporting; an empty map leaves nothing to
     * do.
     */
    public void selectAll() {
        if (checkedStates != null && !checkedStates.isEmpty()) {
            int i = 0;
            while (i < checkedStates.size()) {
                checkedStates.put(i, Boolean.valueOf(true));
                i++;
            }
        }
    }
}
