package com.welvonex.voyage_app;

import eventstub.EventServer;

/**
 * The event server stand-in (stubs/server/eventstub) for the tests: one server per JVM, started on a free
 * loopback port. Each get() points the app at it (Constants.WEBSERVICE_URL through voyage.webservice.url, the
 * fixed http:// hosts through the proxy settings) and reloads its seed, so every test starts from seed.json.
 */
public class StubServer {

	private static EventServer server;

	public static synchronized EventServer get() {
		if (server == null) {
			server = EventServer.start(0);
		}
		System.setProperty("voyage.webservice.url", server.baseUrl());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		server.reset();
		return server;
	}
}
