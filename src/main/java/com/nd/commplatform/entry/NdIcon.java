package com.nd.commplatform.entry;

import android.graphics.Bitmap;

/** A user's head icon: id, size index, checksum, image and whether it came from the cache. */
public class NdIcon {
	private String id;
	private String checkSum;
	private int dimension;
	private Bitmap img;
	private boolean cached;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public int getDimension() {
		return dimension;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}
}
