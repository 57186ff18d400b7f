/*
 * Serializable record for one scanned file with public fields; the selected flag carries the row's
 * selection state in FileCursorAdapter.
 */
package cn.velvinor.scan;

import java.io.Serializable;

public class FileInfo implements Serializable {
    public String fileName;
    public String filePath;
    public String fileSize;
    public boolean isDirectory;
    public boolean isFavorite;
    public boolean isHidden;
    public boolean isReadable;
    public boolean isWritable;
    public long lastModified;
    public String bookId;
    public long rowId;
    public boolean selected;

    /**
     * Only the name, path and size appear in the text.
     */
    public String toString() {
        return (new StringBuilder("fileName : ")).append(fileName).append("///filePath : ").append(filePath).append("/// fileSize : ").append(fileSize).toString();
    }

    public FileInfo() {
    }
}
