package com.obletec.sdk.httpservice.aidl;

abstract public class IRemoteCallBack$Stub extends android.os.Binder implements
		com.obletec.sdk.httpservice.aidl.IRemoteCallBack
{
	private static final java.lang.String DESCRIPTOR = "com.obletec.sdk.httpservice.aidl.IRemoteCallBack";

	public IRemoteCallBack$Stub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * A null binder yields null; a caller in this process gets the stub itself, otherwise a proxy.
	 */
	public static com.obletec.sdk.httpservice.aidl.IRemoteCallBack asInterface(final android.os.IBinder obj)
	{
		if ((obj == null))
		{
			return null;
		}
		android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof com.obletec.sdk.httpservice.aidl.IRemoteCallBack)))
		{
			return ((com.obletec.sdk.httpservice.aidl.IRemoteCallBack) iin);
		}
		return new IRemoteCallBack()
		{
			public android.os.IBinder asBinder()
			{
				return obj;
			}
		};
	}

	public android.os.IBinder asBinder()
	{
		return this;
	}
}
