/*
 * Parcelable holder for one tab's URL, icon, title, subtitle, group id and an extra string, filled
 * through plain setters. writeToParcel writes the six strings in a fixed order, and
 * CustomWebviewTabCreator rebuilds tabs from the parcel.
 */
package cn.velvinor.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomWebviewTab implements Parcelable {

    String url;
    String icon;
    String title;
    String subtitle;
    String groupId;
    String extra;

    public void setUrl (String url) {
        this.url = url;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public void setSubtitle (String title) {
        this.subtitle = title;
    }

    public void setIcon (String icon) {
        this.icon = icon;
    }

    public void setGroupId (String id) {
        this.groupId = id;
    }

    public void setExtra (String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is title, subtitle, url, icon, groupId, extra; the creator must read
        // them back in the same order or the values shift.
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(groupId);
        dest.writeString(extra);
    }

    /**
     * Raw Creator used when tabs are read back from a Parcel.
     */
    public final static Parcelable.Creator CREATOR = new CustomWebviewTabCreator();
}
