/*
 * Carries two lists of lists and a list of NdBuyInfo across a Parcel, so they can be passed in an
 * Intent or Bundle. writeToParcel writes the primary, secondary and buy-info lists in that order,
 * and CREATOR reads them back in the same order, so the two must change together.
 */
package com.nd.commplatform.icon;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.commplatform.NdBuyInfo;

import java.util.ArrayList;
import java.util.List;

public class BuyInfoBundle implements Parcelable {

	public static final Parcelable.Creator<BuyInfoBundle> CREATOR = new Creator<BuyInfoBundle>() {

		@Override
		public BuyInfoBundle createFromParcel(Parcel source) {
			BuyInfoBundle bundle = new BuyInfoBundle();
			// Inner list elements are resolved with this class's loader; the buy-info list below
			// uses the NdBuyInfo loader.
			bundle.setPrimaryLists(source.readArrayList(BuyInfoBundle.class.getClassLoader()));
			bundle.setSecondaryLists(source.readArrayList(BuyInfoBundle.class.getClassLoader()));
			ArrayList<NdBuyInfo> tmpBuyInfoList = source.readArrayList(NdBuyInfo.class.getClassLoader());
			bundle.setBuyInfoList(tmpBuyInfoList);
			
			return bundle;
		}

		@Override
		public BuyInfoBundle[] newArray(int size) {
			return null;
		}

	};

	public BuyInfoBundle() {
		// All three lists start empty until a setter replaces them.
		primaryLists = new ArrayList<ArrayList>();
		secondaryLists = new ArrayList<ArrayList>();
		buyInfoList = new ArrayList<NdBuyInfo>();
	}

	private ArrayList<ArrayList> primaryLists;
	private ArrayList<ArrayList> secondaryLists;
	private List<NdBuyInfo> buyInfoList;

	public ArrayList<ArrayList> getPrimaryLists() {
		return primaryLists;
	}

	public void setPrimaryLists(ArrayList<ArrayList> primaryLists) {
		this.primaryLists = primaryLists;
	}
	
	public void setBuyInfoList(List<NdBuyInfo> buyInfoList) {
		this.buyInfoList = buyInfoList;
	}

	public List<NdBuyInfo> getBuyInfoList() {
		return buyInfoList;
	}

	public void setSecondaryLists(ArrayList<ArrayList> secondaryLists) {
		this.secondaryLists = secondaryLists;
	}

	public ArrayList<ArrayList> getSecondaryLists() {
		return secondaryLists;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(primaryLists);
		dest.writeList(secondaryLists);
		// Any List implementation is written here, but createFromParcel always restores an
		// ArrayList.
		dest.writeList(buyInfoList);
	}

}
