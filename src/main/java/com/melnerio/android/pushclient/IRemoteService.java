/*
 * Binder IPC contract for controlling the push service from another process: reconnect, query the
 * link state, and pass an airplane-mode flag. RemoteServiceStub is the service-side base; it
 * unpacks incoming transactions by code and calls the implementation. Its nested proxy does the
 * reverse for a caller, writing the interface token and arguments into a Parcel and reading the
 * reply. asInterface chooses between the two, so a caller in the same process gets the local
 * object without marshalling.
 */
package com.melnerio.android.pushclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IRemoteService
  extends IInterface
{
  public abstract void reconnect()
    throws RemoteException;
  
  public abstract boolean isConnected()
    throws RemoteException;
  
  public abstract void updateSettings(boolean isAirPlaneMode)
    throws RemoteException;


    /**
     * The proxy sends and the stub dispatches with the same transaction constants, so both sides
     * must keep them in step.
     */
    public static abstract class RemoteServiceStub
            extends Binder
            implements IRemoteService
    {
        private static final String DESCRIPTOR = "com.melnerio.android.pushclient.IRemoteService";
        static final int TRANSACTION_reconnect = 1;
        static final int TRANSACTION_isConnected = 2;
        static final int TRANSACTION_updateSettings = 3;

        public RemoteServiceStub()
        {
            // Registering the descriptor lets queryLocalInterface find this object when the binder
            // is used in its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteService asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A local object of the right type is returned directly; any other binder, such as one
            // from another process, is wrapped in a proxy.
            if ((localInterface != null) && ((localInterface instanceof IRemoteService)))
                return (IRemoteService)localInterface;
            return new RemoteServiceProxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each handled code checks that the caller wrote the matching interface token, runs the
         * method, and writes a no-exception header before any result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            boolean result = false;
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                // It replies with the descriptor only.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_reconnect:
                    data.enforceInterface(DESCRIPTOR);
                    reconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isConnected:
                    data.enforceInterface(DESCRIPTOR);
                    result = isConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                // This last case label has no statements, so control leaves the switch and the
                // update-settings handling below runs; every other case returns before that point.
                case TRANSACTION_updateSettings:
            }
            data.enforceInterface(DESCRIPTOR);
            // The flag arrives as an int, and any nonzero value decodes as true, matching the 1 or
            // 0 the proxy writes.
            if (data.readInt() != 0)
                result = true;
            updateSettings(result);
            reply.writeNoException();
            return true;
        }

        private static class RemoteServiceProxy
                implements IRemoteService
        {
            private IBinder mRemote;

            RemoteServiceProxy(IBinder remoteIBinder)
            {
                this.mRemote = remoteIBinder;
            }

            @Override
            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void reconnect()
                    throws RemoteException
            {
                // Parcels come from a pool, and the finally block recycles them even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_reconnect, data, reply, 0);
                    // readException rethrows any exception the remote side recorded in the reply
                    // header.
                    reply.readException();
                    return;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected()
                    throws RemoteException
            {
                // Starts as true and becomes false only when the reply int is 0; a nonzero reply
                // returns from inside the try, and finally still recycles both parcels.
                boolean connected = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    int value = reply.readInt();
                    if (value != 0)
                    {
                        return connected;
                    }
                    connected = false;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return connected;
            }

            @Override
            public void updateSettings(boolean isAirPlaneMode)
                    throws RemoteException
            {
                int value;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 for the stub's nonzero test.
                    if (isAirPlaneMode)
                    {
                        value = 1;
                    }
                    else
                    {
                        value = 0;
                    }
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_updateSettings, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
