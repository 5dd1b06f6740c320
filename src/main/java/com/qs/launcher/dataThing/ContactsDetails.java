/*
 * A plain holder for one contact or call entry: ID, date text, icon, phone number, name, call
 * state and photo ID. Each value is kept in a private field reached through a getter and setter
 * pair. No method validates or converts its value.
 */
package com.qs.launcher.dataThing;

import android.graphics.Bitmap;

public class ContactsDetails {
	
	
	
	private long m_Id;

	/**
	 * Leaves the long fields at 0 and the String and Bitmap fields null until their setters are
	 * called.
	 */
	public ContactsDetails()
	{	
	}
	
	public long getM_Id() {
		return m_Id;
	}

	public void setM_Id(long m_Id) {
		this.m_Id = m_Id;
	}

	/**
	 * Kept as text, so no date parsing or formatting happens here.
	 */
	private String date; // 时间

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private Bitmap m_Icon;

	public Bitmap getM_Icon() {
		return m_Icon;
	}

	public void setM_Icon(Bitmap m_Icon) {
		this.m_Icon = m_Icon;
	}

	private String m_PhoneNum;

	public String getM_PhoneNum() {
		return m_PhoneNum;
	}

	public void setM_PhoneNum(String m_PhoneNum) {
		this.m_PhoneNum = m_PhoneNum;
	}

	private String m_ContactsName;

	public String getM_ContactsName() {
		return m_ContactsName;
	}

	public void setM_ContactsName(String m_ContactsName) {
		this.m_ContactsName = m_ContactsName;
	}

	private long m_CallState;

	public long getM_CallState() {
		return m_CallState;
	}

	public void setM_CallState(long m_CallState) {
		this.m_CallState = m_CallState;
	}
	
	private long m_PhotoId;

	public long getM_PhotoId() {
		return m_PhotoId;
	}

	public void setM_PhotoId(long m_PhotoId) {
		this.m_PhotoId = m_PhotoId;
	}

}
