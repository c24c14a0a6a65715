package com.melnerio.android.pushclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the push service. Stub and proxy must agree on descriptor, codes and
 * argument order.
 */
public abstract interface IRemoteService
  extends IInterface
{
  public abstract void reconnect()
    throws RemoteException;
  
  public abstract boolean isConnected()
    throws RemoteException;
  
  public abstract void updateSettings(boolean paramBoolean)
    throws RemoteException;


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
            // Attaching this makes queryLocalInterface return the stub itself, so same-process
            // callers skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when it lives in this process, and a
         * proxy otherwise.
         */
        public static IRemoteService asInterface(IBinder obj)
        {
            if (obj == null)
                return null;
            IInterface localIInterface = obj.queryLocalInterface(DESCRIPTOR);
            if ((localIInterface != null) && ((localIInterface instanceof IRemoteService)))
                return (IRemoteService)localIInterface;
            return new RemoteServiceProxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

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
                    // Checks the interface token the proxy wrote with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    reconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isConnected:
                    data.enforceInterface(DESCRIPTOR);
                    result = isConnected();
                    reply.writeNoException();
                    // The boolean travels as an int: 1 for true, 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                // Case 3 falls through to the code after the switch, which reads the boolean as an
                // int where any nonzero value means true.
                case TRANSACTION_updateSettings:
            }
            data.enforceInterface(DESCRIPTOR);
            if (data.readInt() != 0)
                result = true;
            updateSettings(result);
            reply.writeNoException();
            return true;
        }

        /**
         * Client-side proxy. Each call writes the token and arguments, transacts, rethrows remote
         * exceptions via readException, and recycles both parcels in finally.
         */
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
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_reconnect, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    return;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }

            @Override
            public boolean isConnected()
                    throws RemoteException
            {
                boolean bool = true;
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isConnected, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    // Any nonzero reply means connected.
                    int i = localParcel2.readInt();
                    if (i != 0)
                    {
                        return bool;
                    }
                    bool = false;
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return bool;
            }

            @Override
            public void updateSettings(boolean isAirPlaneMode)
                    throws RemoteException
            {
                int i;
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                    localParcel1.writeInterfaceToken(DESCRIPTOR);
                    if (isAirPlaneMode)
                    {
                        i = 1;
                    }
                    else
                    {
                        i = 0;
                    }
                    localParcel1.writeInt(i);
                    this.mRemote.transact(TRANSACTION_updateSettings, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                }
                finally
                {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }
}
