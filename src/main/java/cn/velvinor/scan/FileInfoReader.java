/*
 * Queries the platform media store for book files on external storage and turns the rows into
 * FileInfo records. Callers configure it with setFilter or setKeyword, then call query with a
 * SortOrder. query builds a SQL selection and an ORDER BY clause, drops rows whose file no longer
 * exists, and returns an in-memory copy of the rest. buildFileMap and readFileInfo then convert
 * such a cursor into FileInfo objects keyed by row position, reading the path from column 1.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import cn.velvinor.ui.softwaresetting.FileUtils;

public class FileInfoReader {
    private Context mContext;
    /**
     * When non-empty, buildSelection matches paths containing this text instead of using the type
     * flags.
     */
    private String keyword = null;
    private boolean includeTxt;
    private boolean includePdf;
    private boolean includeEpub;
    private boolean includeUmd;
    /**
     * Returned by getOrderType; no method in this class assigns it, so it stays name_asc.
     */
    private SortOrder orderType = SortOrder.name_asc;

    HashSet fileSet = new FileSet(this);

    /**
     * Maps a sort order to a media store ORDER BY clause. type sorts by MIME type and then by
     * title, so files of one type stay together in alphabetical order. An order not listed leaves
     * the clause null, which leaves the ordering to the provider.
     */
    private String sortClause(SortOrder ordertype) {
        String sortClause = null;
        switch (ordertype) {
            case size_asc:
                sortClause = "_size asc";
                break;
            case size_desc:
                sortClause = "_size desc";
                break;
            case date_asc:
                sortClause = "date_modified asc";
                break;
            case date_desc:
                sortClause = "date_modified desc";
                break;
            case name_asc:
                sortClause = "title asc";
                break;
            case name_desc:
                sortClause = "title desc";
                break;
            case path:
                sortClause = "_data asc";
                break;
            case type:
                sortClause = "mime_type asc, title asc";
                break;
        }
        return sortClause;
    }

    public FileInfoReader(Context context) {
        this.mContext = context;

    }

    /**
     * Walks from the cursor's current position to the end, so a fresh cursor is read in full. Rows
     * whose file is missing are skipped, so keys can have gaps: if only rows 0 and 2 exist on
     * disk, the keys are 0 and 2. An empty cursor gives an empty map.
     */
    public static HashMap<Integer, FileInfo> buildFileMap(Cursor cursor) {
        if (cursor == null)
            return null;
        HashMap<Integer, FileInfo> map = new HashMap<Integer, FileInfo>();
        while (cursor.moveToNext()) {
            FileInfo file = readFileInfo(cursor);
            if (file != null) {
                map.put(cursor.getPosition(), file);
            }
        }
        return map;
    }

    public static FileInfo createFileInfo(String path) {
        // Returns null when nothing exists at the path; directories are accepted and flagged
        // through isDirectory.
        File file = new File(path);
        if (!file.exists())
            return null;
        FileInfo info = new FileInfo();
        info.isReadable = file.canRead();
        info.isWritable = file.canWrite();
        info.isHidden = file.isHidden();
        info.fileName = getFileName(path);
        info.lastModified = file.lastModified();
        info.isDirectory = file.isDirectory();
        info.filePath = path;
        // The size is stored as text already formatted by FileUtils.formatSize, not as a byte
        // count.
        info.fileSize = FileUtils.formatSize(file.length());
        info.selected =  false;
        return info;
    }

    public static String getFileName(String path) {
        String fullName = "";
        // Takes the text after the last slash, e.g. "/sdcard/a/b.txt" gives "b.txt". A path with
        // no slash, or one ending in a slash, gives an empty string.
        int p = path.lastIndexOf('/');
        if (p != -1) {
            fullName = path.substring(p + 1);
        }
        return fullName;
    }

    /**
     * Column 1 is "_data" in the projection that query builds. Returns null for a null or empty
     * cursor, or when the file is gone.
     */
    public static FileInfo readFileInfo(Cursor cursor) {
        // getCount checks the whole cursor, not the current row, so the caller must already have
        // moved to a valid row.
        if (cursor == null || cursor.getCount() == 0)
            return null;
        return createFileInfo(cursor.getString(1));
    }

    // Skips paths inside hidden folders and keeps only the enabled book extensions.
    private String buildSelection() {
        // With '/' declared as the escape character, the pattern '%//.%' matches a literal "/."
        // anywhere in the path, meaning a path segment that starts with a dot.
        String selection = "_data NOT LIKE '%//.%' escape '/' and (_data";
        if (!TextUtils.isEmpty(keyword)) {

            // With a keyword, the type flags are ignored and all four extensions are accepted.
            // Single quotes in the keyword are doubled so the text stays inside the SQL string
            // literal, e.g. it's becomes it''s.
            return "_data NOT LIKE '%//.%' escape '/' and (_data"
                    + " LIKE '%" + keyword.replace("'", "''")
                    + "%' and (_data LIKE '%.txt' " +
                    "or _data LIKE '%.pdf' or _data LIKE '%.epub' or _data LIKE '%.umd'))";
        } else {

            // Each enabled type appends one LIKE test to the group whose parenthesis opens at the
            // end of the initial selection; the closing parenthesis is added after the last test.
            if (includeTxt) {
                selection = selection + " LIKE '%.txt'";
            }

            if (includePdf) {
                selection = selection + " or _data LIKE '%.pdf'";
            }

            if (includeEpub) {
                selection = selection + " or _data LIKE '%.epub'";
            }

            if (includeUmd) {
                selection = selection + " or _data LIKE '%.umd'";

            }

            selection = selection + ")";
        }

        return selection;
    }

    public Cursor query(SortOrder ordertype) {
        // The external volume of MediaStore.Files covers every indexed file type, not only media.
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String selection = buildSelection();
        String sortClause = sortClause(ordertype);
        if (fileUri == null)
            return null;
        // This column order fixes the indexes used below and in readFileInfo: 0 is _id, 1 is
        // _data, 2 is _size and 3 is date_modified.
        String[] projection = new String[] {
                "_id", "_data",
                "_size", "date_modified"
        };
        try {
            Cursor cursor = mContext.getContentResolver().query(fileUri, projection, selection, null, sortClause);

            // A MatrixCursor keeps the surviving rows in memory, so the provider cursor can be
            // closed before the result is returned.
            MatrixCursor matrix = new MatrixCursor(projection);
            if (cursor == null)
                return null;
            try {
                while (cursor.moveToNext()) {
                    File file = new File(cursor.getString(1));
                    // Rows whose file was removed after the media store indexed it are dropped
                    // here.
                    if (file.exists()) {
                        matrix.addRow(new Object[] {
                                cursor.getLong(0),
                                cursor.getString(1),
                                cursor.getLong(2),
                                cursor.getLong(3)
                        });
                    }
                }
            } finally {
                cursor.close();
            }
            return matrix;
        } catch (Exception e) {
            // Any exception is logged and null is returned, the same result as a missing URI or a
            // null provider cursor.
            e.printStackTrace();
        }
        return null;

    }

    /**
     * The flags take effect at the next query and are read only when no keyword is set.
     */
    public void setFilter(boolean txt_enable, boolean pdf_enable, boolean epub_enable,
            boolean umd_enable) {
        this.includeTxt = txt_enable;
        this.includePdf = pdf_enable;
        this.includeEpub = epub_enable;
        this.includeUmd = umd_enable;
    }

    /**
     * The keyword is kept until it is replaced; pass null or an empty string to go back to the
     * type flags.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public SortOrder getOrderType() {
        return orderType;
    }

}
