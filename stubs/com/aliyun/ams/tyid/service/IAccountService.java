/*
 * Stand-in for the device account service's binder interface (com.aliyun.ams.tyid.service), which
 * no registry serves. No such service runs here: asInterface gives the local implementation a
 * binder carries, and null for anything else (a null binder included).
 */
package com.aliyun.ams.tyid.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAccountService extends IInterface {

    Bundle yunosGetLoginInfo() throws RemoteException;

    Bundle yunosGetUserInfo() throws RemoteException;

    abstract class Stub extends Binder implements IAccountService {
        private static final String DESCRIPTOR = "com.aliyun.ams.tyid.service.IAccountService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAccountService ? (IAccountService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
