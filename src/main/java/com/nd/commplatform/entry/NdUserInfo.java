/*
 * Holds a user's profile fields plus a bitmask that records which groups of fields have been set.
 * The nickname, point and emotion setters OR their group bit into the mask through setMask, which
 * only adds bits and never clears them. The other setters store their value directly. Nickname and
 * true name are length-checked, and a value out of range is silently ignored.
 */
package com.nd.commplatform.entry;

public class NdUserInfo {
	private String uin;
	private String checkSum;
	/**
	 * Starts at 0, meaning no group is flagged; the bits used are MASK_BASE_INFO, MASK_POINT and
	 * MASK_EMOTION.
	 */
	private int mask = 0;

	private String nickName;
	private String bornYear;
	private String bornMonth;
	private String bornDay;
	private NdSex sex;
	private String province;
	private String city;
	private String trueName;

	private String point;
	private String emotion;

	public static final int MASK_BASE_INFO = 0x0001;
	public static final int MASK_POINT = 0x0002;
	public static final int MASK_EMOTION = 0x0004;

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public int getMask() {
		return mask;
	}

	/**
	 * ORs rather than assigns, so calling with 0x0002 after 0x0001 leaves 0x0003, and no call can
	 * clear a bit.
	 */
	public void setMask(int mask) {
		this.mask |= mask;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		final int MIN_NICK_NAME_LENGTH = 1;
		final int MAX_NICK_NAME_LENGTH = 20;
		// Only names of 1 to 20 chars are stored, and they flag base info; a null, empty or longer
		// name keeps the old nickname and leaves the mask untouched.
		if (nickName != null && nickName.length() >= MIN_NICK_NAME_LENGTH
				&& nickName.length() <= MAX_NICK_NAME_LENGTH) {
			this.nickName = nickName;
			setMask(MASK_BASE_INFO);
		}
	}

	public String getBornYear() {
		return bornYear;
	}

	public void setBornYear(String bornYear) {
		this.bornYear = bornYear;
	}

	public String getBornMonth() {
		return bornMonth;
	}

	public void setBornMonth(String bornMonth) {
		this.bornMonth = bornMonth;
	}

	public String getBornDay() {
		return bornDay;
	}

	public void setBornDay(String bornDay) {
		this.bornDay = bornDay;
	}

	public NdSex getSex() {
		return sex;
	}

	public void setSex(NdSex sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		final int MIN_TRUE_NAME_LENGTH = 2;
		final int MAX_TRUE_NAME_LENGTH = 4;
		// Lengths 2 to 4 are stored; a length of 1, or 5 or more, keeps the previous value, and no
		// mask bit is set either way.
		if (trueName != null && trueName.length() >= MIN_TRUE_NAME_LENGTH
				&& trueName.length() <= MAX_TRUE_NAME_LENGTH) {
			this.trueName = trueName;
		}
		// Null or empty resets the field to "" instead of keeping the old value.
		if (trueName == null || trueName.length() == 0) {
			this.trueName = "";
		}
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
		// A null point is still stored but does not flag the mask.
		if (null != point) {
			setMask(MASK_POINT);
		}
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
		if (null != emotion) {
			setMask(MASK_EMOTION);
		}
	}
}
