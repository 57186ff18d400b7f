/*
 * Receiving side of the login callback over Binder: a subclass implements the two callback
 * methods, and onTransact reads each call's arguments in the order RemoteLoginCallBackStubProxy
 * writes them, then invokes the matching method. asInterface returns the local object when the
 * binder lives in this process and otherwise wraps it in that proxy. The descriptor and
 * transaction codes are shared with the proxy and must match on both ends.
 */
package com.obletec.sdk.httpservice.aidl;

import android.os.RemoteException;

abstract public class IRemoteLoginCallBack$Stub extends android.os.Binder implements
		com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack
{
	private static final java.lang.String DESCRIPTOR = "com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack";

	/** Construct the stub at attach it to the interface. */
	public IRemoteLoginCallBack$Stub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack interface,
	 * generating a proxy if needed.
	 */
	public static com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack asInterface(android.os.IBinder obj)
    {
        // A null binder gives a null callback rather than an exception.
        if ((obj == null))
        {
            return null;
        }
        // Returns the stub itself only when the binder was created in this process; a binder from
        // another process yields null here.
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack)))
        {
            return ((com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack) iin);
        }
        return new RemoteLoginCallBackStubProxy(obj);
    }

	public android.os.IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
			int flags) throws RemoteException
	{
		switch (code)
		{
			// Answers the framework's interface query with the descriptor string.
			case INTERFACE_TRANSACTION :
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onNeedUpdate :
			{
				// Checks the interface token written by the proxy; a mismatch throws
				// SecurityException before any argument is read.
				data.enforceInterface(DESCRIPTOR);

				String version = data.readString();
				String updateurl = data.readString();
				// Booleans travel as an int, and any nonzero value counts as true.
				boolean isMust = (0 != data.readInt());
				String updateXMLInfo = data.readString();
				
				this.onNeedUpdate(version, updateurl, isMust, updateXMLInfo);
				// Writes the no-exception marker that the proxy's readException expects.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onLoginOver:
			{
				data.enforceInterface(DESCRIPTOR);
				
				boolean isSuccess = (0 != data.readInt());
				int resultCode = data.readInt();
				
				this.onLoginOver(isSuccess, resultCode);
				reply.writeNoException();
				return true;
			}
		}
		// Codes not handled here fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION: onLoginOver is +0 and onNeedUpdate +1, and
	 * the proxy sends the same constants.
	 */
	static final int TRANSACTION_onNeedUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_onLoginOver = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
