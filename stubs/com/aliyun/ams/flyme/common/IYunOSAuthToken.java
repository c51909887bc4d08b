/*
 * Stand-in for the account bridge's binder interface to the account token service
 * (com.aliyun.ams.flyme.common), which no registry serves. No such service runs here: asInterface
 * gives the local implementation a binder carries, and null for anything else (a null binder
 * included), so the bridge stays unbound and reports logged out.
 */
package com.aliyun.ams.flyme.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IYunOSAuthToken extends IInterface {

    AccountParameter getAuthToken(AccountParameter parameter) throws RemoteException;

    String getKP() throws RemoteException;

    String getLoginId() throws RemoteException;

    boolean isLogined() throws RemoteException;

    int validateUserInfo(AccountParameter parameter) throws RemoteException;

    abstract class Stub extends Binder implements IYunOSAuthToken {
        private static final String DESCRIPTOR = "com.aliyun.ams.flyme.common.IYunOSAuthToken";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IYunOSAuthToken asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IYunOSAuthToken ? (IYunOSAuthToken) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
