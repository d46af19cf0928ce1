/*
 * Parcelable recharge entry: setters fill it, writeToParcel flattens it, and CREATOR rebuilds it
 * by reading in the write order.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

/** One recharge record. */
public class NdReChargingRecord implements Parcelable {
	private String time;
	private String serial;
	private String type;
	private float beanAmount;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getBeanAmount() {
		return beanAmount;
	}

	public void setBeanAmount(float beanAmount) {
		this.beanAmount = beanAmount;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes three strings (time, serial, type) and then one float; createFromParcel must read
	 * exactly this sequence.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(time);
		dest.writeString(serial);
		dest.writeString(type);
		dest.writeFloat(beanAmount);
	}

	public static final Parcelable.Creator<NdReChargingRecord> CREATOR = new Parcelable.Creator<NdReChargingRecord>() {
		public NdReChargingRecord createFromParcel(Parcel in) {
			// Assigns the fields directly, in the order they were written, so serial is restored
			// even though the class exposes only a setter for it.
			NdReChargingRecord r = new NdReChargingRecord();
			r.time = in.readString();
			r.serial = in.readString();
			r.type = in.readString();
			r.beanAmount = in.readFloat();
			return r;
		}

		public NdReChargingRecord[] newArray(int size) {
			return new NdReChargingRecord[size];
		}
	};
}
