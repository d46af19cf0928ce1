/*
 * Carries the five string fields of one recharge record and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order and CREATOR reads
 * them back in that same order, so the two must always change together.
 */
package com.nd.commplatform.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeInfo implements Parcelable {
	private String time;
	private String cooOrderSerial;
	private String channel;
	private String rechargeVirtualAmount;
	private String rechargeStutas;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCooOrderSerial() {
		return cooOrderSerial;
	}

	public void setCooOrderSerial(String cooOrderSerial) {
		this.cooOrderSerial = cooOrderSerial;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getRechargeVirtualAmount() {
		return rechargeVirtualAmount;
	}

	public void setRechargeVirtualAmount(String rechargeVirtualAmount) {
		this.rechargeVirtualAmount = rechargeVirtualAmount;
	}

	public String getRechargeStutas() {
		return rechargeStutas;
	}

	public void setRechargeStutas(String rechargeStutas) {
		this.rechargeStutas = rechargeStutas;
	}

	@Override
	public int describeContents() {
		// No file descriptors are among the contents, so no special flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is time, order serial, channel, amount, status; reordering here without doing
		// the same in createFromParcel would swap values between fields.
		dest.writeString(getTime());
		dest.writeString(getCooOrderSerial());
		dest.writeString(getChannel());
		dest.writeString(getRechargeVirtualAmount());
		dest.writeString(getRechargeStutas());
	}

	public static final Creator<RechargeInfo> CREATOR = new Creator<RechargeInfo>() {

		@Override
		public RechargeInfo createFromParcel(Parcel source) { // 生成相应的对象
			// Rebuilds the object with the no-arg constructor and setters; null strings come
			// through, since Parcel's writeString and readString accept null.
			RechargeInfo obj = new RechargeInfo();
			obj.setTime(source.readString());
			obj.setCooOrderSerial(source.readString());
			obj.setChannel(source.readString());
			obj.setRechargeVirtualAmount(source.readString());
			obj.setRechargeStutas(source.readString());
			return obj;
		}

		@Override
		public RechargeInfo[] newArray(int size) {
			// The array's slots start as null; the framework fills them.
			return new RechargeInfo[size]; // 返回规定长度的数组就可以了
		}
	};
}
