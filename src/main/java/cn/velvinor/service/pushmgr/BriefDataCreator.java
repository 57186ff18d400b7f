package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

final class BriefDataCreator implements Parcelable.Creator {
	public BriefData createBriefData(Parcel parcel) {
		return new BriefData(parcel);
	}

	public BriefData[] newBriefArray(int size) {
		return new BriefData[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return createBriefData(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newBriefArray(size);
	}
}
