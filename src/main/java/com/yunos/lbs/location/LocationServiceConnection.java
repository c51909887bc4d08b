/*
 * Receives bind and unbind callbacks for a YunLocationClient. It stores or clears the client's
 * service proxy while holding the lock in YunLocationClient.mLocationClient, then tells the
 * client's connection listener.
 */
package com.yunos.lbs.location;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class LocationServiceConnection implements ServiceConnection {

    private YunLocationClient mClient;

   LocationServiceConnection(YunLocationClient client) {
      this.mClient = client;
   }

   @Override
   public final void onServiceConnected(ComponentName componentName, IBinder ibinder) {
      synchronized(YunLocationClient.mLocationClient) {
         // A callback that arrives while the client's mConnected flag is false is dropped without
         // touching the service or the listener.
         if(!this.mClient.mConnected) {
            return;
         }

         this.mClient.mService = YunLocationService.Stub.asInterface(ibinder);
         this.mClient.mBackupService = mClient.mService;
         Log.d("YunLocationClient", "service connected.");
      }

      // The listener is called after the lock has been released.
      if(this.mClient.mConnectionListener != null) {
         this.mClient.mConnectionListener.onConnected();
      }

   }

   @Override
   public final void onServiceDisconnected(ComponentName componentName) {
      synchronized(YunLocationClient.mLocationClient) {
         if(!this.mClient.mConnected) {
            return;
         }

         // Only mService is cleared; mBackupService keeps the last proxy.
         this.mClient.mService = null;
         Log.d("YunLocationClient", "service disconnected.");
      }

      if(this.mClient.mConnectionListener != null) {
         this.mClient.mConnectionListener.onDisconnected();
      }

   }
}
