package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page a push message opens: its url; subclasses add their own fields after it.
 */
public class SecondPageData implements Parcelable {

	private String url;

	public SecondPageData(Parcel parcel) {
		url = parcel.readString();
	}

	public SecondPageData(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public static final Parcelable.Creator CREATOR = new SecondPageDataCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(url);
	}
}
