package com.welvirix.champions;

import java.io.IOException;
import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

import stubs.StubServer;

/** Runs the stand-in server, with the data it ships, around each test. */
public class StandIn extends ExternalResource {

	private StubServer server;

	@Override
	protected void before() throws IOException {
		// A new server per test, so the recorded requests start empty in each test.
		server = new StubServer(Paths.get("stubs/data"), 80);
		server.start();
	}

	@Override
	protected void after() {
		// ExternalResource calls this even when the test fails.
		server.stop();
	}

	public StubServer server() {
		return server;
	}
}
