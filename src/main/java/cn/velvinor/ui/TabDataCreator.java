/*
 * Rebuilds CustomTabData from a Parcel by reading an int tab id and then a string name; the writer
 * must use the same order. newArray and createFromParcel delegate to the typed helpers.
 */
package cn.velvinor.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class TabDataCreator implements Parcelable.Creator {
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	public CustomTabData[] createArray(int size) {
		return new CustomTabData[size];
	}

	public CustomTabData readFromParcel(Parcel in) {
		CustomTabData tabData = new CustomTabData();
		tabData.setTabId(in.readInt());
		tabData.setTabName(in.readString());
		return tabData;
	}
}
