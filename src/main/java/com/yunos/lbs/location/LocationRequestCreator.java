/*
 * Rebuilds a YunLocationRequest from a parcel field by field, in a fixed order that must match the
 * writer; needAddress arrives as an int, where any nonzero value means true.
 */
package com.yunos.lbs.location;

import android.os.Parcel;

final class LocationRequestCreator implements android.os.Parcelable.Creator {

   @Override
   public final Object createFromParcel(Parcel parcel) {
      YunLocationRequest request = new YunLocationRequest();
      request.interval = parcel.readLong();
      request.fastestInterval = parcel.readLong();
      request.priority = parcel.readInt();
      request.smallestDisplacement = parcel.readFloat();
      request.timeout = parcel.readLong();
      request.needAddress = parcel.readInt() != 0;
      request.tag = parcel.readString();
      return request;
   }

   @Override
   public final Object[] newArray(int size) {
      return new YunLocationRequest[size];
   }
}
