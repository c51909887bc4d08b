/*
 * Defines a Binder interface that delivers location updates across processes. ListenerStub is the
 * receiving side. Its asInterface hands back the local object when the binder lives in the same
 * process, and otherwise wraps it in ListenerProxy. The proxy writes the interface token, a
 * presence flag and the location's parcel fields, then makes a synchronous transact call.
 * onTransact checks the token, rebuilds the location through YunLocation.CREATOR, or uses null
 * when the flag is 0, and calls onLocationChanged.
 */
package com.yunos.lbs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface YunLocationListener2 extends IInterface {

    public void onLocationChanged(YunLocation location) throws RemoteException;
    
    static abstract class ListenerStub extends Binder implements YunLocationListener2 {

        /**
         * Both sides must use this same token: writeInterfaceToken sends it and enforceInterface
         * checks it on arrival.
         */
        private static final String DESCRIPTOR = "com.yunos.lbs.location.IYunLocationListener";

        static final int LOCATION_CHANGED_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;

        public ListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process object is returned directly, so no marshalling
         * happens.
         */
        public static YunLocationListener2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof YunLocationListener2)) {
                return (YunLocationListener2) iin;
            }
            return new ListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the standard interface query with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case LOCATION_CHANGED_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence int written by the proxy: 0 means null, and any other
                    // value is followed by the location fields in writeToParcel order.
                    YunLocation location = (data.readInt() != 0) ? (YunLocation) YunLocation.CREATOR
                            .createFromParcel(data) : null;
                    onLocationChanged(location);
                    // Tells the proxy's readException that the call succeeded.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        private static final class ListenerProxy implements YunLocationListener2 {

            private IBinder remote;

            ListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void onLocationChanged(YunLocation location) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (location != null) {
                        _data.writeInt(1);
                        location.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that waits for the reply, so
                    // readException can rethrow a remote failure.
                    remote.transact(LOCATION_CHANGED_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }
    }

}
