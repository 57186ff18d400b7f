package cn.velvinor.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of a tab bar: its title and, when positive, the drawable id of its icon. Written to a
 * parcel as the id, then the name (TabDataCreator reads them back in that order).
 */
public class CustomTabData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new TabDataCreator();

	public int tabId;
	public String tabName;

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(tabId);
		out.writeString(tabName);
	}
}
