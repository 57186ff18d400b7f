/*
 * Plain mutable holder for one share entry's type, title and summary, with no validation.
 */
package cn.velvinor.tabview.share;

public class ShareItem {
    public int type;
    public String title;
    public String summary;

    public ShareItem() {}

    public ShareItem(int t, String s, String h) {
        this.type = t;
        this.title = s;
        this.summary = h;
    }
}
