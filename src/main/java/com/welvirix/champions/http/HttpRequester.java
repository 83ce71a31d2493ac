/*
 * Sends Apache HttpClient requests through one lazily created, shared client and packs the status
 * code and body into a ResponseObject. Failures are not thrown; they come back as a ResponseObject
 * whose code is one of the ResponseCodes error values and whose body is the exception message.
 */
package com.welvirix.champions.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequester {
	
	private static HttpClient client;
	
	/**
	 * Returns null when the response has no entity, so request can return null; otherwise the body
	 * bytes are decoded with the platform default charset.
	 */
	private static ResponseHandler<ResponseObject> responseHandler = new ResponseHandler<ResponseObject>() {
		
		public ResponseObject handleResponse(HttpResponse pResponse)
				throws ClientProtocolException, IOException {
			
			HttpEntity entity = pResponse.getEntity();
			ResponseObject retValue = null;
			
			if (entity != null) {
				retValue = new ResponseObject();
				retValue.setResponseCode(pResponse.getStatusLine().getStatusCode());
				retValue.setResponseBody(new String(EntityUtils.toByteArray(entity)));
			}
			return retValue;
		}
	};
	
	public static ResponseObject request(HttpRequestBase pRequest, Context context) {
	    // Only used when execute throws, since a successful call replaces it with the handler's
	    // result.
	    ResponseObject responseObject = new ResponseObject();
		if (client == null) {
			client = new DefaultHttpClient();
		}
		try {
			responseObject = client.execute(pRequest, responseHandler);
		} catch (IOException e) {
		    responseObject.setResponseCode(ResponseCodes.IOEXCEPTION_ERROR_CODE);
		    responseObject.setResponseBody(e.getMessage());
		} catch (IllegalStateException e) { 
		    responseObject.setResponseCode(ResponseCodes.ILLEGAL_STATE_EXCEPTION_ERROR_CODE);
		    responseObject.setResponseBody(e.getMessage());
		} catch (Exception e) {
		    responseObject.setResponseCode(ResponseCodes.EXCEPTION_ERROR_CODE);
		    responseObject.setResponseBody(e.getMessage());
		}
		return responseObject;
	}

	public static ResponseObject requestGet(String url, Context context) {
		HttpGet httpGet = new HttpGet(url);
		return request(httpGet, context);
	}
}
