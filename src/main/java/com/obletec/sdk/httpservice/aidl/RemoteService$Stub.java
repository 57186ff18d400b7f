/*
 * Server side of the RemoteService Binder interface: a subclass supplies the service methods, and
 * onTransact decodes each call from the Parcel in the exact order RemoteServiceStubProxy encodes
 * it, invokes the method, then writes the no-exception marker followed by any result. asInterface
 * returns the local object inside the same process and otherwise wraps the binder in a
 * RemoteServiceStubProxy. Descriptor and transaction codes must stay identical on both sides.
 */
package com.obletec.sdk.httpservice.aidl;

import android.os.RemoteException;

abstract public class RemoteService$Stub extends android.os.Binder implements
		com.obletec.sdk.httpservice.aidl.RemoteService
{
	private static final java.lang.String DESCRIPTOR = "com.obletec.sdk.httpservice.aidl.RemoteService";

	/** Construct the stub at attach it to the interface. */
	public RemoteService$Stub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an com.obletec.sdk.httpservice.aidl.RemoteService interface,
	 * generating a proxy if needed.
	 */
	public static com.obletec.sdk.httpservice.aidl.RemoteService asInterface(android.os.IBinder obj)
	{
		// Null binder gives a null service.
		if ((obj == null))
		{
			return null;
		}
		android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof com.obletec.sdk.httpservice.aidl.RemoteService)))
		{
			return ((com.obletec.sdk.httpservice.aidl.RemoteService) iin);
		}
		return new RemoteServiceStubProxy(obj);
	}

	public android.os.IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
			throws RemoteException
	{
		switch (code)
		{
			case INTERFACE_TRANSACTION :
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_sendRequest :
			{
				// Rejects calls whose interface token differs from DESCRIPTOR by throwing
				// SecurityException.
				data.enforceInterface(DESCRIPTOR);
				RemoteRequest _arg0;
				// A leading int says whether a request follows: 0 means the caller passed null and
				// no Parcelable data is read, so _arg0 stays null.
				if ((0 != data.readInt()))
				{
					_arg0 = (RemoteRequest) com.obletec.sdk.httpservice.aidl.RemoteRequest.CREATOR.createFromParcel(data);
				}
				else
				{
					_arg0 = null;
				}
				// The callback arrives as a binder written after the request data, so it must be
				// read second.
				IRemoteCallBack _arg1 = IRemoteCallBack$Stub.asInterface(data.readStrongBinder());
				this.sendRequest(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_checkIsCurrentUserRegisterred :
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.checkIsCurrentUserRegisterred();
				reply.writeNoException();
				// The no-exception marker goes before the result, because the proxy calls
				// readException before readInt; true is sent as 1 and false as 0.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_getCachedResponseFromServer :
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				String _result = this.getCachedResponseFromServer(_arg0, _arg1);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_autoLogin :
			{
				data.enforceInterface(DESCRIPTOR);
				// A null binder becomes a null callback through asInterface.
				IRemoteLoginCallBack _arg0 = IRemoteLoginCallBack$Stub
						.asInterface(data.readStrongBinder());
				boolean _result = this.autoLogin(_arg0);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
		}
		// Codes not handled here go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Offsets 0 to 3 from FIRST_CALL_TRANSACTION; the proxy sends these same constants, so
	 * renumbering one side alone would route calls to the wrong method.
	 */
	static final int TRANSACTION_sendRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_checkIsCurrentUserRegisterred = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_getCachedResponseFromServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_autoLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
}
