package com.welvirix.champions.http;

/**
 * Status code and body of one request; codes from 1000 up are the local failures of ResponseCodes.
 */
public class ResponseObject {

	/**
	 * Both fields stay 0 and null until their setters are called.
	 */
	private int responseCode;
	private String responseBody;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}
}
