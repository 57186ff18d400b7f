/*
 * Parcelable request made of a name string and a Bundle of parameters. writeToParcel writes the
 * name and then the Bundle, and readFromParcel reads them in that order; CREATOR reuses
 * readFromParcel on a fresh instance.
 */
package com.obletec.sdk.httpservice.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求的参数封装
 */
public class RemoteRequest implements Parcelable
{

	protected String mStr_req = null;

	protected Bundle mParams = null;

	public RemoteRequest()
	{

	}

	public RemoteRequest(String str_req, Bundle params)
	{
		mStr_req = str_req;
		mParams = params;
	}

	public int describeContents()
	{
		return 0;
	}

    public String getReqName()
    {
        return mStr_req;
    }

    public Bundle getReqParam()
    {
        return mParams;
    }

	public void readFromParcel(Parcel source)
	{
		mStr_req = source.readString();
		mParams = source.readBundle();
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mStr_req);
		dest.writeBundle(mParams);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public RemoteRequest createFromParcel(Parcel in)
		{
			// The no-argument constructor leaves both fields null until readFromParcel fills them.
			RemoteRequest ir = new RemoteRequest();
			ir.readFromParcel(in);
			return ir;
		}

		public RemoteRequest[] newArray(int size)
		{
			return new RemoteRequest[size];
		}
	};
}
