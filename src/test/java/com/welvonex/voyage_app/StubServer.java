package com.welvonex.voyage_app;

import android.support.v4.content.FileProvider;

import eventstub.EventServer;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The event server stand-in (stubs/server/eventstub) for the tests: one server per JVM, started on a free
 * loopback port. Each get() points the app at it (Constants.WEBSERVICE_URL through voyage.webservice.url, the
 * fixed http:// hosts through the proxy settings) and reloads its seed, so every test starts from seed.json.
 * It also makes FileProvider forget the file roots of an earlier test's data folder (each test has its own).
 */
public class StubServer {

	private static EventServer server;

	public static synchronized EventServer get() {
		try {
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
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
