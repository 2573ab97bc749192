/*
 * Plain holder for one recognition result: a status int plus text fields filled through setters.
 * sex, ethnicity, birth and memo have setters but no getters in this class.
 */
package com.fenvatia.android.vo;

/**
 * 身份证识别结果
 * 
 * 
 */
public class IDCard {
	// 识别状态，见 OcrEngine.RECOG_*；未设置时为 RECOG_NONE
	private int recogStatus;
	/**
	 * Each text field stays null until its setter is called.
	 */
	private String name;
	private String sex;
	private String ethnicity;
	private String birth;
	private String address;
	private String cardNo;
	private String authority;
	private String period;
	private String memo;

	public int getRecogStatus() {
		return recogStatus;
	}

	public void setRecogStatus(int recogStatus) {
		this.recogStatus = recogStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
