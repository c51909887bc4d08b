/*
 * Defines a binder contract for a location service, with a Stub that a service extends and a Proxy
 * that a client gets. A client obtains the interface through Stub.asInterface. Each Proxy call
 * writes the interface token and arguments into a Parcel, sends one numbered transaction, then
 * reads back any exception and the result. On the service side Stub.onTransact checks the token,
 * calls the matching method and writes the reply in the same order. Both sides must agree on
 * DESCRIPTOR and on the transaction numbers.
 */
package com.yunos.lifecard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import android.location.Location;
import android.os.Parcelable;

/**
 * The binder interface of LocationService: location updates and the last fix with its place names.
 */
public interface ILifeCenterLocationService extends IInterface {

    /**
     * The callback's binder travels to the service, which turns it back into an
     * ILifeCenterLocationResponse; a null callback arrives there as null.
     */
    void requestLocationUpdate(ILifeCenterLocationResponse callback) throws RemoteException;

    void removeLocationUpdate() throws RemoteException;

    Location getLastLoction() throws RemoteException;

    String getArea() throws RemoteException;

    String getCity() throws RemoteException;

    String getProvince() throws RemoteException;

    public static abstract class Stub extends Binder implements ILifeCenterLocationService {

        /**
         * Interface token: every Proxy call writes it first, and every Stub case except
         * INTERFACE_TRANSACTION checks it with enforceInterface, so a Parcel meant for another
         * interface throws instead of being misread.
         */
        private static final String DESCRIPTOR = "com.yunos.lifecard.ILifeCenterLocationService";

        /**
         * Codes are FIRST_CALL_TRANSACTION plus a fixed offset. Renumbering or reordering them
         * changes which method a peer's call reaches, so client and service must share these
         * values.
         */
        static final int TRANSACTION_requestLocationUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_removeLocationUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLastLoction = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getArea = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getCity = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getProvince = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILifeCenterLocationService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned as is, so calls
            // are direct Java calls with no parceling; otherwise the binder is remote and gets
            // wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILifeCenterLocationService) {
                return (ILifeCenterLocationService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the interface query with the descriptor, without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_requestLocationUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the callback from the binder the Proxy wrote; for a null binder
                    // asInterface returns null.
                    ILifeCenterLocationResponse callback = ILifeCenterLocationResponse.Stub.asInterface(data.readStrongBinder());
                    requestLocationUpdate(callback);
                    // Each reply starts with the no-exception header that the Proxy's
                    // readException consumes before it reads any result, so the write order in
                    // every case must mirror the read order in Proxy.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeLocationUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    removeLocationUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLastLoction: {
                    data.enforceInterface(DESCRIPTOR);
                    Location result = getLastLoction();
                    reply.writeNoException();
                    // A null Location is sent as a single 0; otherwise a 1 is followed by the
                    // Location itself. The Proxy reads this presence flag before calling
                    // Location.CREATOR.
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as being written as a
                        // return value.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getArea: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getArea();
                    reply.writeNoException();
                    // writeString also carries null, which readString on the Proxy side gives back
                    // as null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCity: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getCity();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getProvince: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getProvince();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the contract: each method sends one transaction with flags 0, so the call
         * blocks until the service replies.
         */
        private static class Proxy implements ILifeCenterLocationService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void requestLocationUpdate(ILifeCenterLocationResponse callback) throws RemoteException {
                // Both Parcels come from the pool and are recycled in the finally block, so they
                // are returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The service receives the callback's binder, not the object; a null callback
                    // is written as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_requestLocationUpdate, data, reply, 0);
                    // readException rethrows an exception that the service side wrote into the
                    // reply in place of the no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeLocationUpdate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_removeLocationUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Location getLastLoction() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLastLoction, data, reply, 0);
                    reply.readException();
                    // Reads the presence flag that Stub wrote: 0 gives null, and anything else
                    // means a parceled Location follows.
                    return reply.readInt() != 0 ? Location.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getArea() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getArea, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCity() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCity, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getProvince() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getProvince, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
