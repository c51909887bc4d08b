/*
 * Defines a one-method Binder interface that carries a TrackObject between processes. Stub is the
 * receiving side: onTransact checks the interface token, reads a presence flag and the parceled
 * object, then calls process. Proxy is the sending side: it writes the same layout and sends it as
 * a one-way transaction, so callers never wait and get no reply. asInterface hands back the local
 * object when the binder lives in the same process, and otherwise wraps the binder in a Proxy.
 */
package com.yunos.lifecard.track;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILifeCardTrack extends IInterface {

    public void process(TrackObject trackObj) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ILifeCardTrack {

        /**
         * Both sides must use the same descriptor: Proxy writes it as the interface token, and
         * onTransact checks it with enforceInterface, which throws SecurityException on a
         * mismatch.
         */
        private static final String DESCRIPTOR = "com.yunos.lifecard.track.ILifeCardTrack";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.yunos.lifecard.track.ILifeCardTrack interface,
         * generating a proxy if needed.
         */
        public static ILifeCardTrack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof ILifeCardTrack)) {
                return ((ILifeCardTrack) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_process: {
                data.enforceInterface(DESCRIPTOR);
                TrackObject _arg0;
                // A leading int of 0 marks a null object; any other value means a TrackObject
                // follows. This matches the 1 or 0 that Proxy.process writes.
                if (data.readInt() != 0) {
                    _arg0 = TrackObject.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                // Nothing is written to reply, because the Proxy sends this call one-way and
                // passes no reply parcel.
                this.process(_arg0);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILifeCardTrack {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void process(TrackObject trackObj) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (trackObj != null) {
                        _data.writeInt(1);
                        trackObj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the remote process, so
                    // a slow service does not block the caller, and exceptions thrown inside the
                    // remote process are not passed back.
                    mRemote.transact(Stub.TRANSACTION_process, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if writing or
                    // transact throws.
                    _data.recycle();
                }
            }

        }

        /**
         * Transaction codes start at FIRST_CALL_TRANSACTION, and process is the only one.
         * onTransact hands any other code to Binder's default handling.
         */
        static final int TRANSACTION_process = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

}
