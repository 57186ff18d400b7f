/*
 * Parcelable carrying a JSON string and a Bundle between processes. writeToParcel writes the
 * string and then the Bundle, and both readFromParcel and CREATOR read them back in that order, so
 * any new field must sit at the same position in all three.
 */
package com.obletec.sdk.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obletec.sdk.util.NLog;

/**
 * 网络传输的数据
 */

public class BlockParcel implements Parcelable
{
	protected String mJsonString = null;

	public Bundle mData;

	public BlockParcel()
	{

	}

	public BlockParcel(String str)
	{
		mJsonString = str;
	}

	public int describeContents()
	{
		return 0;
	}

	public String getJSONString()
	{
		return mJsonString;
	}

	public void readFromParcel(Parcel source)
	{
		mJsonString = source.readString();
		mData = source.readBundle();
		NLog.i("", "readFromParcel");
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mJsonString);
		dest.writeBundle(mData);
		NLog.i("", "writeToParcel");
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public BlockParcel createFromParcel(Parcel in)
		{
		    String str = in.readString();
			BlockParcel ir = new BlockParcel(str);
			// Set directly because the constructor only takes the string.
			ir.mData = in.readBundle();
			return ir;
		}

		public BlockParcel[] newArray(int size)
		{
			return new BlockParcel[size];
		}
	};
}
