/*
 * Carries eleven location calls, codes 1 to 11, between processes over Binder. Stub runs on the
 * service side: onTransact unmarshals each code, calls the matching abstract method and marshals
 * the result. Proxy runs on the client side, writing arguments and reading results in the layout
 * Stub expects. asInterface hands out a Proxy for a remote binder, as LocationServiceConnection
 * does with the bound service. Nullable parcelable values go behind an int presence flag (1
 * present, 0 null), booleans go as ints, and listeners go as strong binders so the service can
 * call back into the client.
 */
package com.yunos.lbs.location;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the location service. Transaction codes do not follow declaration order:
 * setMockLocation is 9 and enableMockMode is 8. Stub and Proxy must agree on each code and on the
 * order of every argument written.
 */
public interface YunLocationService extends IInterface {

   /**
    * Code 1; the location may be null, in which case it crosses as a presence flag of 0.
    */
   YunLocation getCurrentLocation() throws RemoteException;

   YunLocation getLastLocation() throws RemoteException;

   /**
    * Code 9; the service's boolean answer comes back as an int.
    */
   boolean setMockLocation(YunLocation location) throws RemoteException;

   /**
    * Code 3; the listener is sent as its binder so the service can call into it later.
    */
   boolean requestLocationUpdates(YunLocationRequest request, YunLocationListener2 listener) throws RemoteException;

   /**
    * Code 5; the request and the intent each go behind their own presence flag, request first.
    */
   boolean requestPendingUpdates(YunLocationRequest request, PendingIntent pendingIntent) throws RemoteException;

   boolean removeLocationUpdates(YunLocationListener2 listener) throws RemoteException;

   boolean removeUpdates(PendingIntent pendingIntent) throws RemoteException;

   /**
    * Code 7, and the only void call: the reply holds just the exception header.
    */
   void registerListener(YunLocationListener2 listener) throws RemoteException;

   /**
    * Code 8; the listener travels as a binder and is rebuilt on the service side as a
    * MockLocationListener.
    */
   boolean enableMockMode(boolean enable, MockLocationListener listener) throws RemoteException;

   /**
    * Code 10; pkg is a plain string written after the geofence and the intent, and it may be null.
    */
   boolean addGeofence(YunGeofence geofence, PendingIntent pendingIntent, String pkg) throws RemoteException;

   boolean removeGeofence(YunGeofence geofence, PendingIntent pendingIntent, String pkg) throws RemoteException;

   /**
    * Base for the service-side implementation: a subclass supplies the eleven methods, and
    * onTransact turns each incoming parcel into one of those calls.
    */
   public abstract static class Stub extends Binder implements YunLocationService {
      public Stub() {
      }

      /**
       * Returns null for a null binder. If the binder holds an in-process implementation under
       * this descriptor, that object is returned directly; otherwise calls are wrapped in Proxy
       * and go through transact.
       */
      public static YunLocationService asInterface(IBinder ibinder) {
         if(ibinder == null) {
            return null;
         } else {
            IInterface ii = ibinder.queryLocalInterface("com.yunos.lbs.location.IYunLocationService");
            return ii != null && ii instanceof YunLocationService?(YunLocationService)ii:new Stub.Proxy(ibinder);
         }
      }

      /**
       * Each case checks the interface token first, then reads arguments in the order the matching
       * Proxy method wrote them. It writes the no-exception header before any result, because the
       * proxy calls readException before reading the result.
       */
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Stays true for every code handled here; only the default branch can change it, to
         // whatever Binder.onTransact returns.
         boolean result = true;
         int removeFenceResult;
         boolean success;
         switch(code) {
         case 1:
        	 // enforceInterface throws SecurityException when the caller's token is not this
        	 // descriptor, so a parcel meant for another interface is rejected before any argument
        	 // is read.
        	 data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
             YunLocation location = this.getCurrentLocation();
             reply.writeNoException();
             if(location != null) {
                reply.writeInt(1);
                // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the location as
                // a return value; Proxy reads the presence int and then the location through
                // YunLocation.CREATOR.
                location.writeToParcel(reply, 1);
             } else {
                reply.writeInt(0);
             }
             break;
         case 2:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
            // Same reply layout as code 1: header, presence int, then the location.
            YunLocation lastLocation = this.getLastLocation();
            reply.writeNoException();
            if(lastLocation != null) {
               reply.writeInt(1);
               lastLocation.writeToParcel(reply, 1);
            } else {
               reply.writeInt(0);
            }
            break;
         case 3:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
            YunLocationRequest locationRequest;
            // A presence int of 0 means the Proxy was given a null request, which is passed on as
            // null.
            if(data.readInt() != 0) {
               locationRequest = (YunLocationRequest)YunLocationRequest.CREATOR.createFromParcel(data);
            } else {
               locationRequest = null;
            }

            // The listener binder comes after the request, matching the Proxy's write order, and
            // is turned back into a YunLocationListener2 by ListenerStub.asInterface.
            boolean requestResult = this.requestLocationUpdates(locationRequest, YunLocationListener2.ListenerStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            // The boolean goes back as 1 or 0; Proxy treats any nonzero int as true.
            reply.writeInt(requestResult?1:0);
            break;
         case 4:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
            // Code 4 carries only the listener binder, with no presence flag.
            boolean removeResult = this.removeLocationUpdates(YunLocationListener2.ListenerStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            reply.writeInt(removeResult?1:0);
            break;
         case 5:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
            YunLocationRequest pendingRequest;
            // Two presence flags in a row: the first for the request, then one for the
            // PendingIntent, which is rebuilt through PendingIntent.CREATOR.
            if(data.readInt() != 0) {
               pendingRequest = (YunLocationRequest)YunLocationRequest.CREATOR.createFromParcel(data);
            } else {
               pendingRequest = null;
            }

            PendingIntent requestPendingIntent = null;
            if(data.readInt() != 0) {
               requestPendingIntent = PendingIntent.CREATOR.createFromParcel(data);
            }

            boolean pendingResult = this.requestPendingUpdates(pendingRequest, requestPendingIntent);
            reply.writeNoException();
            reply.writeInt(pendingResult?1:0);
            break;
         case 6:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");

            PendingIntent removePendingIntent = null;
            // Code 6 carries only the intent behind its presence flag; its result goes into the
            // shared success local.
            if(data.readInt() != 0) {
               removePendingIntent = PendingIntent.CREATOR.createFromParcel(data);
            }

            success = this.removeUpdates(removePendingIntent);
            reply.writeNoException();
            reply.writeInt(success?1:0);
            break;
         case 7:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
            // No result follows the header, so Proxy reads nothing after readException.
            this.registerListener(YunLocationListener2.ListenerStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            break;
         case 8:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
            // The enable argument arrives as an int, and any nonzero value means true. Example:
            // enableMockMode(true, l) on the Proxy writes 1, so flag becomes true here.
            boolean flag = false;
            if(data.readInt() != 0) {
               flag = true;
            }

            MockLocationListener mockListener = null;
            IBinder mockBinder = data.readStrongBinder();
            if(mockBinder != null) {
               // Same resolution as asInterface. A listener from this process registered under the
               // mock descriptor is used directly; any other is wrapped in
               // MockLocationListener.Stub.Proxy. A null binder leaves the listener null.
               IInterface ii = mockBinder.queryLocalInterface("com.yunos.lbs.location.IYunMockLocationListener");
               mockListener = ii != null && ii instanceof MockLocationListener?(MockLocationListener)ii:new MockLocationListener.Stub.Proxy(mockBinder);
            }
            success = this.enableMockMode(flag, mockListener);
            reply.writeNoException();
            reply.writeInt(success?1:0);
            break;
         case 9:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
            YunLocation mockLocation = null;
            // Example: setMockLocation(null) on the Proxy writes only the token and a 0, so
            // mockLocation stays null here and is passed on as null.
            if(data.readInt() != 0) {
               mockLocation = (YunLocation)YunLocation.CREATOR.createFromParcel(data);
            }

            success = this.setMockLocation(mockLocation);
            reply.writeNoException();
            reply.writeInt(success?1:0);
            break;
         case 10:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
            YunGeofence fence = null;
            // Reads mirror addGeofence in the Proxy: the geofence flag and geofence, the intent
            // flag and intent, then the package string.
            if(data.readInt() != 0) {
               fence = (YunGeofence)YunGeofence.CREATOR.createFromParcel(data);
            }

            PendingIntent addPendingIntent = null;
            if(data.readInt() != 0) {
               addPendingIntent = PendingIntent.CREATOR.createFromParcel(data);
            }

            String addPkg = data.readString();
            boolean addResult = this.addGeofence(fence, addPendingIntent, addPkg);
            reply.writeNoException();
            reply.writeInt(addResult ? 1 : 0);
            break;
         case 11:
            data.enforceInterface("com.yunos.lbs.location.IYunLocationService");
            YunGeofence rmfence = null;
            if(data.readInt() != 0) {
               rmfence = (YunGeofence)YunGeofence.CREATOR.createFromParcel(data);
            }

            PendingIntent rmPendingIntent = null;
            if(data.readInt() != 0) {
               rmPendingIntent = PendingIntent.CREATOR.createFromParcel(data);
            }

            String rmPkg = data.readString();
            // Same layout as code 10; the result is turned into 1 or 0 before the header is
            // written.
            removeFenceResult = this.removeGeofence(rmfence, rmPendingIntent, rmPkg)?1:0;
            reply.writeNoException();
            reply.writeInt(removeFenceResult);
            break;
         // Replies with the descriptor without checking the interface token.
         case INTERFACE_TRANSACTION:
            reply.writeString("com.yunos.lbs.location.IYunLocationService");
            break;
         default:
            // Codes not listed fall through to Binder.onTransact, whose return value becomes the
            // result.
            result = super.onTransact(code, data, reply, flags);
         }

         return result;
      }

      /**
       * Client-side implementation, created only by asInterface when the binder is not local. Each
       * method writes the token, then its arguments in Stub's order, sends its code and reads the
       * reply.
       */
      private static final class Proxy implements YunLocationService {
         private IBinder remote;

         Proxy(IBinder ibinder) {
            this.remote = ibinder;
         }

         @Override
         public final YunLocation getCurrentLocation() throws RemoteException {
            // Both parcels come from the pool and go back in the finally block, even when transact
            // or readException throws; the location is read out before the parcels are recycled.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            YunLocation location;
            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               // Flags 0 make this a blocking call that returns after the service has filled the
               // reply.
               this.remote.transact(1, data, reply, 0);
               // readException rethrows any exception the service side recorded in the reply, so a
               // failed call never reaches the result read.
               reply.readException();
               // Example: a reply of header, 1, location yields the location; a reply of header, 0
               // yields null.
               if(reply.readInt() != 0) {
                  location = (YunLocation)YunLocation.CREATOR.createFromParcel(reply);
               } else {
                  location = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return location;
         }

         @Override
         public final YunLocation getLastLocation() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            YunLocation location;
            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               // Code 2, with the same reply layout as code 1.
               this.remote.transact(2, data, reply, 0);
               reply.readException();
               if(reply.readInt() != 0) {
                  location = (YunLocation)YunLocation.CREATOR.createFromParcel(reply);
               } else {
                  location = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return location;
         }

         @Override
         public final boolean setMockLocation(YunLocation location) throws RemoteException {
            // success starts true and is cleared only when the reply int is 0, so 1 or any other
            // nonzero value gives true.
            boolean success = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               if(location != null) {
                  data.writeInt(1);
                  // Arguments are written with flag 0, unlike the Stub's return values.
                  location.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               this.remote.transact(9, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0) {
            	   success = false;
               }

               result = success;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final boolean requestLocationUpdates(YunLocationRequest request, YunLocationListener2 listener) throws RemoteException {
            boolean success = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               if(request != null) {
                  data.writeInt(1);
                  request.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Written after the request and read by the Stub in that order; a null listener is
               // sent as a null binder.
               data.writeStrongBinder(listener != null?listener.asBinder():null);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0) {
                  success = false;
               }

               result = success;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final boolean requestPendingUpdates(YunLocationRequest request, PendingIntent pendingIntent) throws RemoteException {
            boolean success = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               if(request != null) {
                  data.writeInt(1);
                  request.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               if(pendingIntent != null) {
                  data.writeInt(1);
                  pendingIntent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Code 5; the Stub reads the request flag before the intent flag, matching the
               // writes above.
               this.remote.transact(5, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0) {
                  success = false;
               }

               result = success;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final boolean removeLocationUpdates(YunLocationListener2 listener) throws RemoteException {
            // Starts false and becomes true on any nonzero reply int, the same mapping the other
            // calls reach from a true start.
            boolean result = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               // Code 4 sends only the listener's binder, with no presence flag.
               data.writeStrongBinder(listener != null?listener.asBinder():null);

               this.remote.transact(4, data, reply, 0);

               reply.readException();
               if(reply.readInt() != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final boolean removeUpdates(PendingIntent pendingIntent) throws RemoteException {
            boolean success = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               if(pendingIntent != null) {
                  data.writeInt(1);
                  pendingIntent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Code 6; only the intent and its flag are sent.
               this.remote.transact(6, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0) {
                  success = false;
               }

               result = success;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final void registerListener(YunLocationListener2 listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               data.writeStrongBinder(listener != null?listener.asBinder():null);
               this.remote.transact(7, data, reply, 0);
               // Nothing is read after readException, since code 7 returns no value.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public final boolean enableMockMode(boolean enable, MockLocationListener listener) throws RemoteException {
            boolean success = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               // The boolean goes as 1 or 0 ahead of the listener binder, the order in which the
               // Stub's case 8 reads them.
               data.writeInt(enable?1:0);
               data.writeStrongBinder(listener != null?listener.asBinder():null);
               this.remote.transact(8, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0) {
                  success = false;
               }

               result = success;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public final IBinder asBinder() {
            return this.remote;
         }

		@Override
		public final boolean addGeofence(YunGeofence geofence,
				PendingIntent pendingIntent, String pkg)
				throws RemoteException {
            boolean success = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               if(geofence != null) {
                  data.writeInt(1);
                  geofence.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               if(pendingIntent != null) {
                  data.writeInt(1);
                  pendingIntent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               
               // The package string goes last, after both presence-flagged values, and may be
               // null.
               data.writeString(pkg);

               // Code 10; a 0 in the reply becomes false.
               this.remote.transact(10, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0){
            	   success = false;
               }

               result = success;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
		}

		@Override
		public final boolean removeGeofence(YunGeofence geofence,
				PendingIntent pendingIntent, String pkg)
				throws RemoteException {
            boolean success = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.yunos.lbs.location.IYunLocationService");
               if(geofence != null) {
                  data.writeInt(1);
                  geofence.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               if(pendingIntent != null) {
                  data.writeInt(1);
                  pendingIntent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               
               data.writeString(pkg);

               // Code 11, with the same argument layout as addGeofence; a reply int of 0 becomes
               // false.
               this.remote.transact(11, data, reply, 0);
               reply.readException();
               if(reply.readInt() == 0){
            	   success = false;
               }

               result = success;
            } finally {
               // Parcels are recycled here on every path, including when transact throws.
               reply.recycle();
               data.recycle();
            }

            return result;
		}
      }
   }
}
