/*
 * Client side of the login callback. Each method takes two pooled Parcels, writes the interface
 * token and its arguments, sends them to the remote binder under the stub's transaction code, and
 * rethrows any exception the other side reported before recycling both Parcels.
 */
package com.obletec.sdk.httpservice.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteLoginCallBackStubProxy implements IRemoteLoginCallBack
{
	private IBinder mRemote;

	RemoteLoginCallBackStubProxy(IBinder remote)
	{
		mRemote = remote;
	}

	public IBinder asBinder()
	{
		return mRemote;
	}

	public String getInterfaceDescriptor()
	{
		return "com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack";
	}

    public void onLoginOver(boolean isSuccess, int resultCode) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack");

	        // Sent as 1 or 0; the stub treats any nonzero value as true.
	        _data.writeInt(isSuccess ? 1 : 0);
            _data.writeInt(resultCode);
			
			mRemote.transact(IRemoteLoginCallBack$Stub.TRANSACTION_onLoginOver, _data, _reply, 0);
			// Throws if the receiver wrote an exception instead of the no-exception marker.
			_reply.readException();
		}
		finally
		{
			// Both Parcels go back to the pool even when transact or readException throws.
			_reply.recycle();
			_data.recycle();
		}
	}

    public void onNeedUpdate(String version, String updateurl, boolean isMust, String updateXMLInfo)
            throws RemoteException
	{
    	Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.obletec.sdk.httpservice.aidl.IRemoteLoginCallBack");
			
			// Order must match the stub's reads: version, updateurl, isMust, updateXMLInfo.
			_data.writeString(version);
			_data.writeString(updateurl);
            _data.writeInt(isMust ? 1 : 0);
            _data.writeString(updateXMLInfo);
            
			mRemote.transact(IRemoteLoginCallBack$Stub.TRANSACTION_onNeedUpdate, _data, _reply, 0);
			_reply.readException();
		}
		finally 
		{
			_reply.recycle();
			_data.recycle();
		}
	}
}
