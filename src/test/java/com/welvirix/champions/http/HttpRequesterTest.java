/*
 * Checks that a GET to a closed loopback port returns the requester's IO-exception response code
 * instead of throwing.
 */
package com.welvirix.champions.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	@Test
	public void aFailedConnectionAnswersTheLocalCode() {
		ResponseObject down = HttpRequester.requestGet("http://127.0.0.1:1/readNews.php", RuntimeEnvironment.getApplication());
		assertEquals(ResponseCodes.IOEXCEPTION_ERROR_CODE, down.getResponseCode());
	}
}
