/*
 * Binder contract for a music-playing service. The service extends Stub, which turns incoming
 * transaction codes into method calls. Clients get a Proxy from asInterface, which turns calls
 * into parcels sent to the remote binder. Both sides must agree on the descriptor and the five
 * transaction codes. Each call writes the interface token and then its arguments, and each reply
 * carries an exception marker before any result.
 */
package com.yunos.lifecard.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of LifecardMusicService: playback control and the current item as JSON.
 */
public interface IMusicService extends IInterface {

    void play() throws RemoteException;

    void playUrl(String value) throws RemoteException;

    void stop() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    String getMusicItemInfo() throws RemoteException;

    public static abstract class Stub extends Binder implements IMusicService {

        private static final String DESCRIPTOR = "com.yunos.lifecard.music.IMusicService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. If a client and a
         * service numbered them differently, a call would run the wrong method.
         */
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_playUrl = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getMusicItemInfo = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMusicService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned directly, so calls
            // skip parceling; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMusicService) {
                return (IMusicService) iin;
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
                case INTERFACE_TRANSACTION:
                    // Answers the descriptor query without calling into the service.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_play: {
                    // enforceInterface throws a SecurityException when the caller's token does not
                    // match the descriptor, so mismatched clients never reach play.
                    data.enforceInterface(DESCRIPTOR);
                    play();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String value = data.readString();
                    playUrl(value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isPlaying();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 or 0, and the proxy reads any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getMusicItemInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getMusicItemInfo();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMusicService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void play() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_play, data, reply, 0);
                    // readException throws when the reply carries an exception marker instead of
                    // the no-exception marker written by onTransact.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void playUrl(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string follows the token, in the same order onTransact reads it, and a
                    // null string arrives as null.
                    data.writeString(value);
                    mRemote.transact(Stub.TRANSACTION_playUrl, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getMusicItemInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicItemInfo, data, reply, 0);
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
