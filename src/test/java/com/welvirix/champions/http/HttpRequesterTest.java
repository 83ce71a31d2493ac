package com.welvirix.champions.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvirix.champions.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void answersCarryTheStatusAndBodyAndAFailedConnectionTheLocalCode() {
		ResponseObject ok = HttpRequester.requestGet("http://feeds.example/apiFootballScores/readNews.php", context);
		assertEquals(ResponseCodes.RESPONSE_OK, ok.getResponseCode());
		assertTrue(ok.getResponseBody().contains("Transfer window closes"));

		assertEquals(404, HttpRequester.requestGet("http://feeds.example/missing.php", context).getResponseCode());

		ResponseObject down = HttpRequester.requestGet("http://127.0.0.1:1/readNews.php", context);
		assertEquals(ResponseCodes.IOEXCEPTION_ERROR_CODE, down.getResponseCode());
	}
}
