/*
 * Value object filled through setters. The ratio and every face value stay strings, and setDenom
 * keeps the caller's list itself rather than a copy.
 */
package com.nd.commplatform.entry;

import java.util.List;

/** A recharge card type: id, name, exchange ratio and face values. */
public class CardInfo {
	private int cardId;
	private String cardName;
	private String cardRatio;
	private List<String> denom;

	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardRatio(String cardRatio) {
		this.cardRatio = cardRatio;
	}

	public void setDenom(List<String> denom) {
		this.denom = denom;
	}
}
