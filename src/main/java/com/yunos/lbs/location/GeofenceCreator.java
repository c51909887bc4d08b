/*
 * Rebuilds a YunGeofence from a parcel by reading type, latitude, longitude, radius, accuracy and
 * timeout in that order, which must match the writer's order. It returns null if the type,
 * accuracy or timeout fails its check or createCircle yields null. The type is checked but never
 * stored.
 */
package com.yunos.lbs.location;

import android.os.Parcel;

final class GeofenceCreator implements android.os.Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      int type = parcel.readInt();
      double latitude = parcel.readDouble();
      double longitude = parcel.readDouble();
      float radius = parcel.readFloat();
      int accuracy = parcel.readInt();
      long timeout = parcel.readLong();
      YunGeofence geofence = null;
      if(YunGeofence.isValidType(type) && YunGeofence.isValidAccuracy(accuracy) && YunGeofence.isValidTimeout(timeout)) {
         geofence = YunGeofence.createCircle(latitude, longitude, radius);
         if(geofence != null) {
        	 geofence.setAccuracy(accuracy);
        	 geofence.setTimeout(timeout);
         }
      }

      return geofence;
   }

   @Override
   public final Object[] newArray(int size) {
      return new YunGeofence[size];
   }
}
