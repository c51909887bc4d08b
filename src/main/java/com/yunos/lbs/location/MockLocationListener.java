/*
 * Binder interface with one call, which delivers a YunLocation to a mock-location listener. Stub
 * is the receiving side: its onTransact unmarshals transaction 1 and calls onLocationChanged.
 * Proxy is the sending side and marshals the location into the same layout.
 * YunLocationService.Stub wraps a remote listener's binder in this Proxy.
 */
package com.yunos.lbs.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MockLocationListener extends IInterface {

   void onLocationChanged(YunLocation location) throws RemoteException;
   
   abstract class Stub extends Binder implements MockLocationListener {

       public Stub() {
           // Registering under the descriptor lets queryLocalInterface on this binder return the
           // object itself, so callers in the same process skip the proxy.
           this.attachInterface(this, "com.yunos.lbs.location.IYunMockLocationListener");
       }

       @Override
       public IBinder asBinder() {
          return this;
       }

       @Override
       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
          boolean result = true;
          switch(code) {
          case 1:
             data.enforceInterface("com.yunos.lbs.location.IYunMockLocationListener");
             YunLocation location = null;
             // An int presence flag comes before the location: 0 means null, and null is passed on
             // to onLocationChanged.
             if(data.readInt() != 0) {
            	 location = (YunLocation)YunLocation.CREATOR.createFromParcel(data);
             }

             this.onLocationChanged(location);
             reply.writeNoException();
             break;
          // Replies with this listener's descriptor.
          case INTERFACE_TRANSACTION:
             reply.writeString("com.yunos.lbs.location.IYunMockLocationListener");
             break;
          default:
             result = super.onTransact(code, data, reply, flags);
          }

          return result;
       }

       static final class Proxy implements MockLocationListener {
          private IBinder remote;

          Proxy(IBinder ibinder) {
             this.remote = ibinder;
          }

          @Override
          public final void onLocationChanged(YunLocation location) throws RemoteException {
             Parcel data = Parcel.obtain();
             Parcel reply = Parcel.obtain();

             try {
                data.writeInterfaceToken("com.yunos.lbs.location.IYunMockLocationListener");
                if(location != null) {
                   data.writeInt(1);
                   location.writeToParcel(data, 0);
                } else {
                   data.writeInt(0);
                }

                // Transaction 1 with flags 0 blocks until the listener replies; readException then
                // rethrows any exception recorded on the receiving side.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
             } finally {
                // Both parcels are recycled even when transact or readException throws.
                reply.recycle();
                data.recycle();
             }

          }

          @Override
          public final IBinder asBinder() {
              return this.remote;
           }

        }
    }
}
