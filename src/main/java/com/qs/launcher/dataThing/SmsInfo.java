package com.qs.launcher.dataThing;

/**
 * An SMS found by local search: sender address and body.
 */
public class SmsInfo {
	private String address;
	private String body;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
