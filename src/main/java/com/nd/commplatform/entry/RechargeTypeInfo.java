/*
 * Holds the recharge options: balance, exchange ratios per payment method, shop address, SMS
 * billing points and supported card types. The setters assign the passed list references directly,
 * so later changes the caller makes to those lists show through the getters.
 */
package com.nd.commplatform.entry;

import java.util.List;

public class RechargeTypeInfo {
	private String balance;// 当前账户余额

	private String smsRatio; // 短信支付兑换比例
	private int canPayType;
	/**
	 * Raw List with no declared element type, so callers must cast what they read from it.
	 */
	private List sMSPayType; // 短信计费点

	private String shop91Url; // 91地址

	private String aliPayRatio; // 支付宝兑换比例
	private List<CardInfo> payCardType; // 支持的卡类型

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getSmsRatio() {
		return smsRatio;
	}

	public void setSmsRatio(String smsRatio) {
		this.smsRatio = smsRatio;
	}

	public int getCanPayType() {
		return canPayType;
	}

	public void setCanPayType(int canPayType) {
		this.canPayType = canPayType;
	}

	public String getShop91Url() {
		return shop91Url;
	}

	public void setShop91Url(String shop91Url) {
		this.shop91Url = shop91Url;
	}

	@SuppressWarnings("unchecked")
	public List getSMSPayType() {
		return sMSPayType;
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setSMSPayType(List payType) {
		sMSPayType = payType;
	}

	public List<CardInfo> getPayCardType() {
		return payCardType;
	}

	public void setPayCardType(List<CardInfo> payCardType) {
		this.payCardType = payCardType;
	}

	public String getAliPayRatio() {
		return aliPayRatio;
	}

	public void setAliPayRatio(String aliPayRatio) {
		this.aliPayRatio = aliPayRatio;
	}

}
