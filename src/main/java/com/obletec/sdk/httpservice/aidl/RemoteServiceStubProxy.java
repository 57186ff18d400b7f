/*
 * Client side of RemoteService. Each method takes two pooled Parcels, writes the interface token
 * and its arguments in the order the stub reads them, and calls transact with the stub's
 * transaction code. It then calls readException, which rethrows any exception the service
 * reported, before reading a result. Both Parcels are recycled in a finally block whether or not
 * the call succeeded.
 */
package com.obletec.sdk.httpservice.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RemoteServiceStubProxy implements RemoteService
{
    private IBinder mRemote;

    RemoteServiceStubProxy(IBinder remote)
    {
        mRemote = remote;
    }

    public IBinder asBinder()
    {
        return mRemote;
    }

    public String getInterfaceDescriptor()
    {
        return "com.obletec.sdk.httpservice.aidl.RemoteService";
    }

    public void sendRequest(RemoteRequest request, IRemoteCallBack callback) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.obletec.sdk.httpservice.aidl.RemoteService");
            // The presence flag lets the stub tell a null request from an empty one: 1 is followed
            // by the request's name and Bundle, 0 by nothing.
            if (request != null)
            {
                _data.writeInt(1);
                request.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            // A null callback is sent as a null binder, which the stub turns back into null.
            _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
            mRemote.transact(RemoteService$Stub.TRANSACTION_sendRequest, _data, _reply, 0);
            // Throws here if the service reported an exception; nothing else is read from the
            // reply.
            _reply.readException();
        }
        finally
        {
            // Recycled on both the success path and the exception path.
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean checkIsCurrentUserRegisterred() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.obletec.sdk.httpservice.aidl.RemoteService");
            mRemote.transact(RemoteService$Stub.TRANSACTION_checkIsCurrentUserRegisterred, _data,
                    _reply, 0);
            // Must come before readInt, since the reply starts with the exception marker the stub
            // wrote.
            _reply.readException();
            // Any nonzero int means true.
            _result = (0 != _reply.readInt());
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public String getCachedResponseFromServer(String urlString, String userToken)
            throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // Assigned only after a successful transact and readException; if either throws, the
        // method exits through the exception.
        String _result;
        try
        {
            _data.writeInterfaceToken("com.obletec.sdk.httpservice.aidl.RemoteService");
            _data.writeString(urlString);
            _data.writeString(userToken);
            mRemote.transact(RemoteService$Stub.TRANSACTION_getCachedResponseFromServer, _data,
                    _reply, 0);
            _reply.readException();
            // A null string written by the service reads back as null.
            _result = _reply.readString();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    public boolean autoLogin(IRemoteLoginCallBack callback) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try
        {
            _data.writeInterfaceToken("com.obletec.sdk.httpservice.aidl.RemoteService");
            // As in sendRequest, a null callback travels as a null binder.
            _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
            mRemote.transact(RemoteService$Stub.TRANSACTION_autoLogin, _data, _reply, 0);
            _reply.readException();
            // Reads the 1 or 0 that the stub wrote after the no-exception marker.
            _result = (0 != _reply.readInt());
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
