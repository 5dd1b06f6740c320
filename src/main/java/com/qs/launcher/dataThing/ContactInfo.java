package com.qs.launcher.dataThing;

import android.graphics.Bitmap;

/**
 * A contact found by local search: display name, first phone number and picture (null shows the
 * default picture).
 */
public class ContactInfo {
	private String name;
	private String phone;
	private Bitmap pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Bitmap getPic() {
		return pic;
	}
}
