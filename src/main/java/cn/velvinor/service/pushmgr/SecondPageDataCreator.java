/*
 * Parcelable creator for SecondPageData: createFromParcel rebuilds an object through its Parcel
 * constructor, and newArray allocates a typed array. Both interface methods delegate to public
 * helpers.
 */
package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

final class SecondPageDataCreator implements
		Parcelable.Creator<SecondPageData> {

	@Override
	public SecondPageData createFromParcel(Parcel parcel) {
		return createSecondPageData(parcel);
	}

	public SecondPageData[] createArray(int i) {
		return new SecondPageData[i];
	}

	public SecondPageData createSecondPageData(Parcel parcel) {
		return new SecondPageData(parcel);
	}

	@Override
	public SecondPageData[] newArray(int i) {
		return createArray(i);
	}

}
