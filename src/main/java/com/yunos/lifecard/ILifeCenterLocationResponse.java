/*
 * Defines a Binder callback interface that delivers a single Location update across processes.
 * Stub runs on the receiving side: it checks the interface token, reads an int presence flag
 * followed by an optional Location, and calls onLocationChanged. Proxy runs on the calling side
 * and writes the same layout before sending a one-way transaction. asInterface picks between them,
 * handing back the local object when caller and implementation share a process and a Proxy
 * otherwise.
 */
package com.yunos.lifecard;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract interface ILifeCenterLocationResponse
        extends IInterface {

    public abstract void onLocationChanged(Location location)
            throws RemoteException;

    public static abstract class Stub
            extends Binder
            implements ILifeCenterLocationResponse {

        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both sides must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.yunos.lifecard.ILifeCenterLocationResponse";

        /**
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the first code free for user-defined
         * calls.
         */
        static final int TRANSACTION_onLocationChanged = 1;

        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface return it directly within the same process.
            attachInterface(this, "com.yunos.lifecard.ILifeCenterLocationResponse");
        }

        /**
         * A null binder yields null, a same-process binder is cast straight to the interface, and
         * any other binder is wrapped in a Proxy.
         */
        public static ILifeCenterLocationResponse asInterface(IBinder obj) {
            ILifeCenterLocationResponse response;
            if (obj == null) {
                response = null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.yunos.lifecard.ILifeCenterLocationResponse");
                if ((iin != null) && ((iin instanceof ILifeCenterLocationResponse)))
                    response = (ILifeCenterLocationResponse) iin;
                else
                    response = new Proxy(obj);
            }
            return response;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result = true;
            switch (code) {
                // Binder's built-in descriptor query is answered with the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.yunos.lifecard.ILifeCenterLocationResponse");
                    break;
                case TRANSACTION_onLocationChanged:
                    data.enforceInterface("com.yunos.lifecard.ILifeCenterLocationResponse");
                    Location location;
                    // The leading int is a presence flag: nonzero means a Location parcel follows,
                    // and 0 means the callback receives null.
                    if (data.readInt() != 0)
                        location = android.location.Location.CREATOR.createFromParcel(data);
                    else
                        location = null;
                    onLocationChanged(location);
                    if (location != null) {
                        reply.writeInt(1);
                        location.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                default:
                    // Unknown codes fall back to Binder's default handling, which returns false
                    // for codes it does not recognise.
                    result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }

        private static class Proxy
                implements ILifeCenterLocationResponse {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.yunos.lifecard.ILifeCenterLocationResponse";
            }

            public void onLocationChanged(Location location)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token must come first so the Stub's enforceInterface on the other side
                    // accepts the parcel.
                    data.writeInterfaceToken("com.yunos.lifecard.ILifeCenterLocationResponse");
                    if (location != null) {
                        data.writeInt(1);
                        location.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting for the receiver, which is why no reply
                    // parcel is passed.
                    this.mRemote.transact(Stub.TRANSACTION_onLocationChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    data.recycle();
                }
            }
        }
    }
}
