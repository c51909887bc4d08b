/*
 * Holds a kp and a token as a Parcelable so they can be passed between Android components.
 * writeToParcel writes kp and then token, and the private Parcel constructor used by CREATOR reads
 * them in the same order. A new field must be added at matching positions in both.
 */
package com.aliyun.poppy.apigateway.client;

import android.os.Parcel;
import android.os.Parcelable;

public class YunOSIdentity implements Parcelable {
	private String kp;
	private String token;
	
	
	public YunOSIdentity() {
		super();
	}

	public String getKp() {
		return kp;
	}

	public void setKp(String kp) {
		this.kp = kp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(kp);
		dest.writeString(token);
	}
	
	public static final Parcelable.Creator<YunOSIdentity> CREATOR = new Parcelable.Creator<YunOSIdentity>(){

		@Override
		public YunOSIdentity[] newArray(int size) {
			return new YunOSIdentity[size];
		}

		@Override
		public YunOSIdentity createFromParcel(Parcel source) {
			return new YunOSIdentity(source);
		}
		
	};
	private YunOSIdentity(Parcel in) {
		kp = in.readString();
		token = in.readString();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
}
