package com.yunos.baseservice.cmns_client.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder callback that a push-channel client passes with a message it sends.
 */
public interface MessageResult extends IInterface {

    abstract class Stub extends Binder implements MessageResult {
        private static final String DESCRIPTOR = "com.yunos.baseservice.cmns_client.sdk.MessageResult";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local callback a binder carries, else a wrapper of the remote binder; null for null. */
        public static MessageResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MessageResult) {
                return (MessageResult) iin;
            }
            final IBinder remote = obj;
            return new MessageResult() {
                @Override
                public IBinder asBinder() {
                    return remote;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
