package cn.velvinor.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recreates CustomWebviewTab objects from a Parcel.
 */
final class CustomWebviewTabCreator implements Parcelable.Creator {
    public CustomWebviewTab[] createArray(int size) {
        return new CustomWebviewTab[size];
    }

    /**
     * Reads six strings in a fixed order: title, subtitle, url, icon, groupId, extra. The writer must
     * use the same order.
     */
    public CustomWebviewTab readTab(Parcel source) {
        CustomWebviewTab tab = new CustomWebviewTab();
        tab.setTitle(source.readString());
        tab.setSubtitle(source.readString());
        tab.setUrl(source.readString());
        tab.setIcon(source.readString());
        tab.setGroupId(source.readString());
        tab.setExtra(source.readString());
        return tab;
    }

    @Override
    public Object[] newArray(int size) {
    	return createArray(size);
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return readTab(source);
	}
}
