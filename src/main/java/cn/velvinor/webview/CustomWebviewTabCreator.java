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
     * Reads six strings in a fixed order: id, name, url, icon, selectedIcon, type. The writer must
     * use the same order.
     */
    public CustomWebviewTab readTab(Parcel source) {
        CustomWebviewTab tab = new CustomWebviewTab();
        tab.setId(source.readString());
        tab.setName(source.readString());
        tab.setUrl(source.readString());
        tab.setIcon(source.readString());
        tab.setSelectedIcon(source.readString());
        tab.setType(source.readString());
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
