/*
 * Plain mutable holder for a card's ID, picture, name, description and an integer checker value,
 * with one getter and one setter per field and no validation.
 */
package com.yunos.alimobilesearch.util;

public class MSearchCardInfo {

	private String mCardID;

	private String mCardPic;

	private String mCardName;
	
	private String mCardDisc;
	
	/**
	 * The string fields start as null and this one starts at 0 until a setter is called.
	 */
	private int mCardChecker;

	public String getCardID() {
		return mCardID;
	}

	public void setCardID(String cardID) {
		this.mCardID = cardID;
	}

	public String getCardPic() {
		return mCardPic;
	}

	public void setCardPic(String cardPic) {
		this.mCardPic = cardPic;
	}
	
	public String getCardName() {
		return mCardName;
	}

	public void setCardName(String cardName) {
		this.mCardName = cardName;
	}
	
	public String getCardDisc() {
		return mCardDisc;
	}

	public void setCardDisc(String cardDisc) {
		this.mCardDisc = cardDisc;
	}
	
	public int getCardChecker() {
		return mCardChecker;
	}

	public void setCardChecker(int checker) {
		this.mCardChecker = checker;
	}
	
}
