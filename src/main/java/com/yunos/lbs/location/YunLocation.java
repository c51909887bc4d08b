/*
 * Holds one location result: coordinates, accuracy radius, a provider name, a timestamp and an
 * error code, plus optional altitude, speed and bearing. Each optional value has a flag that only
 * its setter turns on. It also carries address components, a mock marker and a Bundle of extras. A
 * location can be copied, written into a Parcel, or turned into Base64 text with Java
 * serialization and read back. Deserialization only resolves YunLocation classes, and the extras
 * are never included in that text form.
 */
package com.yunos.lbs.location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 响应请求的结果数据.
 * 
 */
public class YunLocation implements Parcelable, Serializable {
    
    /**
     * Error codes for the errorCode field; because that field is an int that defaults to 0, a new
     * location reports ERROR_NONE.
     */
    public static final int ERROR_NONE = 0;

    public static final int ERROR_IO = 21;

    public static final int ERROR_SOCKET = 22;

    public static final int ERROR_SOCKE_TIME_OUT = 23;

    public static final int ERROR_INVALID_PARAMETER = 24;

    public static final int ERROR_NULL_PARAMETER = 25;
    
    public static final int ERROR_URL = 26;

    public static final int ERROR_UNKNOW_HOST = 27;

    public static final int ERROR_UNKNOW_SERVICE = 28;

    public static final int ERROR_PROTOCOL = 29;

    public static final int ERROR_CONNECTION = 30;
    
    public static final int ERROR_UNKNOWN = 31;

    public static final int ERROR_FAILURE_AUTH = 32;
    
    public static final int ERROR_FAILURE_INFO = 33;
    
    public static final int ERROR_FAILURE_LOCATION = 34;

    public static final String PROVIDER_GPS = "gps";

    public static final String PROVIDER_NETWORK = "network";
    
    public static final String PROVIDER_OFFLINE = "offline";

    public static final String EXTRA_OFFSET_COORDS = "offsetCoords";

    public static final String EXTRA_NOT_OFFSET_COORDS = "notOffsetCoords";

    /**
     * Java serialization checks this ID when reading, so changing it makes strings produced
     * earlier by serialize fail to unserialize, which then returns null.
     */
    private static final long serialVersionUID = 1L;
    
    String provider;
       
    long time = 0;

    float speed = 0.0f;

    /**
     * The speedSet, altitudeSet and bearingSet flags separate "never set" from a real 0 value. The
     * setters turn them on, and nothing in this class turns them off.
     */
    boolean speedSet;

    double altitude = 0.0f;

    boolean altitudeSet;

    float bearing = 0.0f;

    boolean bearingSet;

    String adCode;

    String cityCode;

    String country;

    String province;

    String city;

    String district;

    String road;

    String poi;

    String area;
    
    String address;

    String floor;

    double latitude = 0.0f;

    double longitude = 0.0f;

    /**
     * toString labels the radius as "Accuracy".
     */
    double radius = 0.0f;

    int errorCode;
    
    boolean mockLocation = false;

    boolean offset = false;
    
    /**
     * Marked transient, so Java serialization skips the extras and unserialize yields null extras,
     * while writeToParcel does include them.
     */
    transient Bundle extras = null;

    public YunLocation() {

    }

    /**
     * Copies every field. The extras get a new Bundle, so putting or removing keys on one object
     * does not affect the other, although the values inside are shared because Bundle's copy
     * constructor is shallow.
     */
    public YunLocation(YunLocation l) {
        this.errorCode = l.errorCode;

        this.time = l.time;
        this.provider = l.provider;

        this.latitude = l.latitude;
        this.longitude = l.longitude;
        this.radius = l.radius;
        this.offset = l.offset;

        this.adCode = l.adCode;
        this.cityCode = l.cityCode;
        this.country = l.country;
        this.province = l.province;
        this.city = l.city;
        this.district = l.district;
        this.road = l.road;
        this.poi = l.poi;
        this.area = l.area;
        this.address = l.address;
        this.floor = l.floor;
        this.extras = (l.extras == null) ? null : new Bundle(l.extras);

        this.altitudeSet = l.altitudeSet;
        this.altitude = l.altitude;
        this.speedSet = l.speedSet;
        this.speed = l.speed;
        this.bearingSet = l.bearingSet;
        this.bearing = l.bearing;
        
        this.mockLocation = l.mockLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAdCode() {
        return this.adCode;
    }
    
    public String getAddress() {
        return this.address;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public String getArea() {
        return this.area;
    }

    public float getBearing() {
        return this.bearing;
    }

    public String getCity() {
        return this.city;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDistrict() {
        return this.district;
    }

    public int getErrorCode() {
        return errorCode;
    }
    
    /**
     * Returns the internal Bundle itself rather than a copy, so changes made by the caller show up
     * in this location.
     */
    public Bundle getExtras() {
        return this.extras;
    }
    
    public String getFloor() {
        return this.floor;
    }
    
    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getPoi() {
        return this.poi;
    }
    
    public String getProvider() {
        return this.provider;
    }

    public String getProvince() {
        return this.province;
    }

    public double getRadius() {
        return this.radius;
    }

    public String getRoad() {
        return this.road;
    }
    
    public float getSpeed() {
        return this.speed;
    }

    public long getTime() {
        return this.time;
    }

    public boolean hasAltitude() {
        return this.altitudeSet;
    }

    public boolean hasBearing() {
        return this.bearingSet;
    }

    public boolean hasSpeed() {
        return this.speedSet;
    }
    
    public boolean isMockLocation() {
        return mockLocation;
    }
    
    public boolean isOffset() {
        return this.offset;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
        this.altitudeSet = true;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBearing(float bearing) {
        // Wraps the bearing into [0, 360). For example, -30 becomes 330, and 725 becomes 365 and
        // then 5. A very large magnitude takes many loop passes.
        while (bearing < 0) {
            bearing += 360;
        }
        while (bearing >= 360) {
            bearing -= 360;
        }
        this.bearing = bearing;
        this.bearingSet = true;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Stores a copy, so later changes to the caller's Bundle don't leak in; passing null clears
     * the extras.
     */
    public void setExtras(Bundle extras) {
        this.extras = (extras == null) ? null : new Bundle(extras);
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }
        
    public void setIsMockLocation(boolean mockLocation) {
        this.mockLocation = mockLocation;
    }
    
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOffset(boolean offset) {
        this.offset = offset;
    }
    
    public void setPoi(String poi) {
        this.poi = poi;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProvince(String province) {
        this.province = province;
    }
    
    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setRoad(String road) {
        this.road = road;
    }
    
    public void setSpeed(float speed) {
        this.speed = speed;
        this.speedSet = true;
    }

    public void setTime(long time) {
        this.time = time;
    }
    
    /**
     * Writes the object with Java serialization and encodes the bytes with Base64.DEFAULT, which
     * inserts line breaks. Any exception is printed and null is returned, so callers must check
     * for null.
     */
    public static String serialize(YunLocation location) {
        String value = null;
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            out = new ObjectOutputStream(content);
            out.writeObject(location);
            value = Base64.encodeToString(content.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * Reverses serialize. Malformed Base64, a corrupt stream or a rejected class is caught,
     * printed, and gives null.
     */
    public static YunLocation unserialize(String string) {
        YunLocation loc = null;
        ObjectInputStream in = null;
        try {
            ByteArrayInputStream content = new ByteArrayInputStream(Base64.decode(string,
                    Base64.DEFAULT));
            in = new ObjectInputStream(content) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    Class<?> cls = super.resolveClass(desc);
                    if (!YunLocation.class.isAssignableFrom(cls)) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class");
                    }
                    return cls;
                }
            };
            loc = (YunLocation) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }
    
    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append("[");
        output.append("Provider:").append(provider);
        // String.format here uses the default locale, so the separators in the text can differ by
        // device.
        output.append(" Latitude:").append(String.format("%.6f", latitude));
        output.append(" Longitude:").append(String.format("%.6f", longitude));
        output.append(" Accuracy:").append(String.format("%.2f", radius));
        Locale locale = Locale.getDefault();
        // A new formatter is made on each call and uses the default time zone, so time 0 prints as
        // the epoch in local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd H:mm:ss.SSS", locale);
        output.append(" Time:").append(format.format(new Date(time)));
        if (this.mockLocation) {
            output.append(" mock");
        }
        output.append(']');
        return output.toString();
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order defines the parcel layout, and any reader must follow it exactly. Booleans
        // are written as int 1 or 0, and the extras Bundle sits between the address strings and
        // the altitude, speed and bearing block.
        out.writeInt(this.errorCode);

        out.writeLong(this.time);
        out.writeString(this.provider);

        out.writeDouble(this.latitude);
        out.writeDouble(this.longitude);
        out.writeDouble(this.radius);
        out.writeInt(this.offset ? 1 : 0);

        out.writeString(this.adCode);
        out.writeString(this.cityCode);
        out.writeString(this.country);
        out.writeString(this.province);
        out.writeString(this.city);
        out.writeString(this.district);
        out.writeString(this.road);
        out.writeString(this.poi);
        out.writeString(this.area);
        out.writeString(this.address);
        out.writeString(this.floor);

        out.writeBundle(this.extras);

        out.writeInt(this.altitudeSet ? 1 : 0);
        out.writeDouble(this.altitude);
        out.writeInt(this.speedSet ? 1 : 0);
        out.writeFloat(this.speed);
        out.writeInt(this.bearingSet ? 1 : 0);
        out.writeFloat(this.bearing);
        out.writeInt(this.mockLocation ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR = new LocationCreator();
}
