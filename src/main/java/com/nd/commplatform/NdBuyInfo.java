/*
 * Carries one purchase between Android components as a Parcelable: setters fill the fields,
 * writeToParcel flattens them and CREATOR rebuilds an equal object. The parcel holds no field
 * names, only the order of writes and reads, so a field that is added or moved must change in both
 * places at once.
 */
package com.nd.commplatform;

import android.os.Parcel;
import android.os.Parcelable;

/** One purchase: order serial, product, prices and count. */
public class NdBuyInfo implements Parcelable {
	private String serial;
	private String productId;
	private String productName;
	private float productPrice;
	private float productOrginalPrice;
	private int count;
	private String desription;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public float getProductOrginalPrice() {
		return productOrginalPrice;
	}

	public void setProductOrginalPrice(float productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDesription() {
		return desription;
	}

	public void setDesription(String desription) {
		this.desription = desription;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes serial, id, name, price, original price, count and description in that order.
	 * createFromParcel reads in the same order, so a mismatch would shift every later value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serial);
		dest.writeString(productId);
		dest.writeString(productName);
		dest.writeFloat(productPrice);
		dest.writeFloat(productOrginalPrice);
		dest.writeInt(count);
		dest.writeString(desription);
	}

	public static final Parcelable.Creator<NdBuyInfo> CREATOR = new Parcelable.Creator<NdBuyInfo>() {
		// Sets the private fields directly, which the nested class may do, and reads the types in
		// the exact order writeToParcel used.
		public NdBuyInfo createFromParcel(Parcel in) {
			NdBuyInfo b = new NdBuyInfo();
			b.serial = in.readString();
			b.productId = in.readString();
			b.productName = in.readString();
			b.productPrice = in.readFloat();
			b.productOrginalPrice = in.readFloat();
			b.count = in.readInt();
			b.desription = in.readString();
			return b;
		}

		public NdBuyInfo[] newArray(int size) {
			return new NdBuyInfo[size];
		}
	};
}
