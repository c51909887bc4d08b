/*
 * Holds one tracking request: a type, a name, optional string args, optional properties, a boolean
 * and an int. It flattens itself into a Parcel and back so it can cross the Binder interface.
 * writeToParcel and the Parcel constructor must agree field by field on this order: type as int,
 * name, args, props, the boolean as a byte, then the int. The Stub rebuilds objects on the service
 * side through CREATOR.
 */
package com.yunos.lifecard.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.lifecard.utils.StringUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TrackObject implements Parcelable {
    public TrackType type;
    public String name;

    public String[] args;
    public Properties props;
    public boolean bVal;
    public int iVal;

    public TrackObject(TrackType type, String name, String[] args, Properties props,
            boolean bVal, int iVal) {
        this.type = type;
        this.name = name;
        this.args = args;
        this.props = props;
        this.bVal = bVal;
        this.iVal = iVal;
    }

    public TrackObject(Parcel p) {
        // A code that matches no TrackType comes back as UNKNOWN instead of failing.
        type = TrackType.fromInt(p.readInt());
        name = p.readString();
        readArgs(p);
        readProp(p);
        bVal = (p.readByte() != 0);
        iVal = p.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must be non-null, because getInt is called on it directly.
        dest.writeInt(type.getInt());
        dest.writeString(name);
        writeArgs(dest);
        writeProp(dest);
        dest.writeByte((byte) (bVal ? 1 : 0));
        dest.writeInt(iVal);
    }

    private void writeArgs(Parcel dest) {
        // A null args array and an empty one are both written as count 0 and read back as null, so
        // an empty array does not survive the round trip.
        if(args == null || args.length <= 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(args.length);
            dest.writeStringArray(args);
        }
    }

    private void readArgs(Parcel p) {
        final int N = p.readInt();
        if(N <= 0) {
            args = null;
            return;
        }

        // The count read first sizes the array that readStringArray fills, so it must equal the
        // length that writeArgs wrote.
        args = new String[N];
        p.readStringArray(args);
    }

    // 属性以key、value交替的字符串数组写入
    private void writeProp(Parcel dest) {
        String[] sl = null;
        if(props != null && props.size() > 0) {
            // Two slots per entry, key then value; for example, two properties give a four-element
            // array and a written count of 4.
            sl = new String[props.size()*2];
            Set<Map.Entry<Object, Object>> entry = props.entrySet();
            int i = 0;
            for(Iterator<Map.Entry<Object, Object>> it = entry.iterator(); it.hasNext();) {
                Map.Entry<Object, Object> o = it.next();
                Object k = o.getKey();
                Object v = o.getValue();
                if(k != null && v != null) {
                    sl[i ++] = k.toString();
                    sl[i ++] = v.toString();
                }
            }
        }
        if(sl != null) {
            dest.writeInt(sl.length);
            dest.writeStringArray(sl);
        } else {
            dest.writeInt(0);
        }
    }

    private void readProp(Parcel p) {
        final int n = p.readInt();
        if(n <= 0) {
            props = null;
            return;
        }

        String[] pl = new String[n];
        p.readStringArray(pl);
        props = new Properties();
        // Rebuilds a new Properties by reading element i as the key and element i+1 as its value,
        // stepping two at a time.
        for(int i = 0; i < n; i += 2) {
            props.put(pl[i], pl[i+1]);
        }
    }

    public static final Creator<TrackObject> CREATOR = new Creator<TrackObject>() {
        @Override
        public TrackObject createFromParcel(Parcel p) {
            return new TrackObject(p);
        }

        @Override
        public TrackObject[] newArray(int size) {
            return new TrackObject[size];
        }
    };

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "TrackObject, type:%s, name:%s, args:%s, props:%s, bVal:%b, iVal:%d",
                type, name, StringUtils.join(args, null), props, bVal, iVal);
    }
}
