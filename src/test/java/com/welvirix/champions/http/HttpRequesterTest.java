package com.welvirix.champions.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(Paths.get("stubs/data"), 80);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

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
