/*
 * Describes a circular geofence: a center latitude and longitude, a radius in meters, a location
 * accuracy level and a timeout. The private constructor means instances come only from
 * createCircle, which returns null for out-of-range coordinates or a non-positive radius. Accuracy
 * and timeout are the only mutable fields, and their setters silently ignore values that fail the
 * isValid checks. The object can be compared, hashed, printed and flattened into a Parcel with a
 * fixed field order.
 */
package com.yunos.lbs.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class YunGeofence implements Parcelable {

    /**
     * setAccuracy accepts only these two values, and a new geofence starts at ACCURACY_HIGH.
     */
    public static final int ACCURACY_HIGH = 0;
    public static final int ACCURACY_LOW = 1;
    
    public static final String KEY_PROXIMITY_ENTERING = "entering";
    
    /**
     * This is the only type value; the constructor always assigns it, and isValidType accepts
     * nothing else.
     */
    public static final int TYPE_HORIZONTAL_CIRCLE = 1;
    
    private final double latitude;
    private final double longitude;
    private final float radius;
    private int accuracy = ACCURACY_HIGH;
    /**
     * The timeout starts at 0, which isValidTimeout accepts, so it counts as a legal value.
     */
    private long timeout;

    private final int type;

    /**
     * The constructor is private and does no checking of its own, so every instance has passed the
     * range checks in createCircle.
     */
    private YunGeofence(double lat, double lon, float r) {
        this.type = TYPE_HORIZONTAL_CIRCLE;
        this.latitude = lat;
        this.longitude = lon;
        this.radius = r;
    }

    static boolean isValidType(int type) {
        return type == TYPE_HORIZONTAL_CIRCLE;
    }

    /**
     * Zero is allowed and any negative timeout is rejected.
     */
    static boolean isValidTimeout(long timeout) {
        return timeout >= 0;
    }
    
    static boolean isValidAccuracy(int accuracy) {
        return (accuracy == ACCURACY_HIGH || accuracy == ACCURACY_LOW);
    }

    /**
     * 创建圆形围栏.
     * 
     * @param lat 纬度
     * @param lon 经度
     * @param radius 半径,单位米
     * @return 圆形地理围栏
     */
    public static YunGeofence createCircle(double lat, double lon, float radius) {
        // The bounds are inclusive, so lat 90.0 is accepted and 90.1 returns null. Callers must
        // handle a null result.
        if (lat > 90 || lat < -90) {
            return null;
        }
        if (lon > 180 || lon < -180) {
            return null;
        }
        // The radius must be strictly positive: 0.0f and negative radii give null.
        if (radius <= 0.0f) {
            return null;
        }
        return new YunGeofence(lat, lon, radius);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof YunGeofence)) {
            return false;
        }
        YunGeofence g = (YunGeofence) o;
        // The type is not compared because every instance holds TYPE_HORIZONTAL_CIRCLE.
        return this.latitude == g.latitude && this.longitude == g.longitude
                && this.radius == g.radius && this.accuracy == g.accuracy
                && this.timeout == g.timeout;
    }

    /**
     * 获取地理围栏使用的定位精度.
     * 
     * @return 定位精度，默认为：ACCURACY_HIGH
     */
    public int getAccuracy() {
        return accuracy;
    }
    
    /**
     * 获取纬度.
     * 
     * @return the latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 获取经度.
     * 
     * @return the longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 获取半径，单位米.
     * 
     * @return 半径
     */
    public float getRadius() {
        return radius;
    }

    /**
     * 获取超时时间.
     * 
     * @return 超时时间
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * 获取围栏类型.
     * 
     * @return 围栏类型信息
     */
    public int getType() {
        return type;
    }
    
    @Override
    public int hashCode() {
        long lngTemp;
        int result;
        lngTemp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit double bits into 32 bits by XOR-ing the high half onto the low half,
        // the same way Double.hashCode does.
        result = 31 + (int) (lngTemp ^ (lngTemp >>> 32));
        lngTemp = Double.doubleToLongBits(longitude);
        result = result * 31 + (int) (lngTemp ^ (lngTemp >>> 32));
        result = result * 31 + Float.floatToIntBits(radius);
        // Stands for type, which the constructor always sets to TYPE_HORIZONTAL_CIRCLE.
        result = result * 31 + TYPE_HORIZONTAL_CIRCLE;
        result = result * 31 + accuracy;
        result = result * 31 + Float.floatToIntBits(timeout);
        return result;
    }

    /**
     * 设置地理围栏相关的定位精度.
     * 
     * @param accuracy 定位精度
     */
    public void setAccuracy(int accuracy) {
        // An out-of-range value is dropped without error and the previous accuracy is kept; for
        // example, setAccuracy(5) leaves ACCURACY_HIGH in place.
        if (isValidAccuracy(accuracy)) {
            this.accuracy = accuracy;
        }
    }
    
    /**
     * 设置围栏过期时间.
     * 
     * @param timeout 过期时间
     */
    public void setTimeout(long timeout) {
        // A negative timeout is ignored and the old value stays.
        if (isValidTimeout(timeout)) {
            this.timeout = timeout;
        }
    }
    
    @Override
    public String toString() {
        String type = null;
        switch (this.type) {
            case TYPE_HORIZONTAL_CIRCLE:
                type = "CIRCLE";
                break;
        }
        // Prints coordinates to six decimals and the radius rounded to whole meters, using the
        // default locale, so the decimal separator can vary by device.
        return String.format(Locale.getDefault(), "Geofence[%s %.6f, %.6f %.0fm (%d %d)]", type,
                this.latitude, this.longitude, this.radius, this.accuracy, this.timeout);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (type, lat, lon, radius, accuracy, timeout) is the parcel layout, so
        // any reader of this parcel must consume the fields in exactly this order.
        dest.writeInt(this.type);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeFloat(this.radius);
        dest.writeInt(this.accuracy);
        dest.writeLong(this.timeout);
    }

    public static final Parcelable.Creator CREATOR = new GeofenceCreator();
}
