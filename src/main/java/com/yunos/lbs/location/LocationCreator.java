/*
 * Rebuilds a YunLocation from a parcel, assigning each field directly in a fixed order that must
 * match whatever wrote the parcel, since a parcel carries no field names. newArray returns a
 * correctly typed array.
 */
package com.yunos.lbs.location;

import android.os.Parcel;

final class LocationCreator implements android.os.Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      YunLocation location = new YunLocation();
      location.errorCode = parcel.readInt();
      location.time = parcel.readLong();
      location.provider = parcel.readString();
      location.latitude = parcel.readDouble();
      location.longitude = parcel.readDouble();
      location.radius = parcel.readDouble();
      // Booleans travel as ints: any nonzero value reads as true, and 0 reads as false.
      location.offset = parcel.readInt() != 0;
      location.adCode = parcel.readString();
      location.cityCode = parcel.readString();
      location.country = parcel.readString();
      location.province = parcel.readString();
      location.city = parcel.readString();
      location.district = parcel.readString();
      location.road = parcel.readString();
      location.poi = parcel.readString();
      location.area = parcel.readString();
      location.address = parcel.readString();
      location.floor = parcel.readString();
      location.extras = parcel.readBundle();
      // Altitude, speed and bearing are each read even when their flag is false, so the stream
      // stays aligned for the fields that follow.
      location.altitudeSet = parcel.readInt() != 0;
      location.altitude = parcel.readDouble();
      location.speedSet = parcel.readInt() != 0;
      location.speed = parcel.readFloat();
      location.bearingSet = parcel.readInt() != 0;
      location.bearing = parcel.readFloat();
      location.mockLocation = parcel.readInt() != 0;
      return location;
   }

   @Override
   public final Object[] newArray(int size) {
      return new YunLocation[size];
   }
}
