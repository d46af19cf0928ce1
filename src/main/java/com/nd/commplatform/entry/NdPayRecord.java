/*
 * Parcelable consume record built by setters and passed between components. writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

/** One consume record. */
public class NdPayRecord implements Parcelable {
	private String serial;
	private String appName;
	private String productName;
	private String time;
	private int count;
	private float pay91Bean;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getPay91Bean() {
		return pay91Bean;
	}

	public void setPay91Bean(float pay91Bean) {
		this.pay91Bean = pay91Bean;
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The order is serial, appName, productName, time, count, pay91Bean: four strings, then an
	 * int, then a float.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serial);
		dest.writeString(appName);
		dest.writeString(productName);
		dest.writeString(time);
		dest.writeInt(count);
		dest.writeFloat(pay91Bean);
	}

	public static final Parcelable.Creator<NdPayRecord> CREATOR = new Parcelable.Creator<NdPayRecord>() {
		public NdPayRecord createFromParcel(Parcel in) {
			// Reads the same six values in the same order. Reading count before time, for example,
			// would misread the bytes.
			NdPayRecord r = new NdPayRecord();
			r.serial = in.readString();
			r.appName = in.readString();
			r.productName = in.readString();
			r.time = in.readString();
			r.count = in.readInt();
			r.pay91Bean = in.readFloat();
			return r;
		}

		// The platform calls this to size arrays when a list of records is unparceled.
		public NdPayRecord[] newArray(int size) {
			return new NdPayRecord[size];
		}
	};
}
