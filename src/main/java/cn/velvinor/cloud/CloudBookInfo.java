package cn.velvinor.cloud;

/**
 * Plain data holder for a book in cloud sync; toString shows only title and sortId.
 */
public class CloudBookInfo {
    public String title;

    public int sortId;

    public String author;
    public String cover;
    public String url;
    /**
     * localPath is kept apart from url, so a book can carry both a remote and an on-device
     * location.
     */
    public String localPath;

    public String md5;
    public String format;
    public long lastModified;
    public long size;
    public int status;

    @Override
    public String toString() {
        return "title=" + this.title + " sortId=" + this.sortId;
    }
}
