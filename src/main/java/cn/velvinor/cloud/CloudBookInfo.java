/*
 * Plain data holder for one book entry in cloud sync, with public fields for its identifiers,
 * category, links, dates, size and status; toString shows only title and sortId.
 */
package cn.velvinor.cloud;

public class CloudBookInfo {
    public String title;

    public int sortId;

    public String resourceId;
    public String sortName;
    public String url;
    public String uuid;

    public String coverUrl;
    public String origin;
    public long createDate;
    public long size;
    public int status;

    @Override
    public String toString() {
        return "title=" + this.title + " sortId=" + this.sortId;
    }
}
