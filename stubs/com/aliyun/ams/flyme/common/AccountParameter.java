/*
 * Stand-in for the account bridge's parcel (com.aliyun.ams.flyme.common), which no registry
 * serves: a status code and string values, passed to and from the account token service.
 */
package com.aliyun.ams.flyme.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AccountParameter implements Parcelable {

    public int status;
    private final Bundle mValues;

    public AccountParameter() {
        mValues = new Bundle();
    }

    private AccountParameter(Parcel in) {
        status = in.readInt();
        mValues = in.readBundle(AccountParameter.class.getClassLoader());
    }

    public void put(String key, String value) {
        mValues.putString(key, value);
    }

    public String getValue(String key) {
        return mValues.getString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeBundle(mValues);
    }

    public static final Creator<AccountParameter> CREATOR = new Creator<AccountParameter>() {
        @Override
        public AccountParameter createFromParcel(Parcel in) {
            return new AccountParameter(in);
        }

        @Override
        public AccountParameter[] newArray(int size) {
            return new AccountParameter[size];
        }
    };
}
