/*
 * Holds HTTP and local error codes; the error values start at 1000, outside the three-digit HTTP
 * status range, so they cannot be mistaken for server replies.
 */
package com.welvirix.champions.http;

public class ResponseCodes {

	public final static int RESPONSE_OK = 200;
	public final static int IOEXCEPTION_ERROR_CODE = 1000;
	public final static int UNSUPPORTED_ENCODING_EXCEPTION = 1001;
	public final static int ILLEGAL_STATE_EXCEPTION_ERROR_CODE = 1002;
	public final static int EXCEPTION_ERROR_CODE = 1003;
	public final static int NO_CONNECTION = 1010;
	
	public static String USERNAME = null;
}
