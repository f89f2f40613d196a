/*
 * Builds one app-wide Picasso on first use and caches it in a static field. Its downloader opens
 * each URL connection as usual. For HTTPS connections, it then installs a TLS socket factory whose
 * trust manager accepts every certificate chain, and a hostname verifier that accepts every name.
 */
package com.welvonex.voyage_app.utility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

/**
 * One Picasso for the app whose downloads accept any server certificate.
 */
public class PicassoTrustAll {

	/**
	 * Set by the first getInstance call and returned unchanged by every later one.
	 */
	private static Picasso mInstance = null;

	/**
	 * synchronized on the class, so two threads calling at once build only one instance.
	 */
	public static synchronized Picasso getInstance(Context context) {
		if (mInstance == null) {
			// The builder gets the application context, not the caller's. Contexts passed in later
			// calls are ignored.
			mInstance = new Picasso.Builder(context.getApplicationContext())
					.downloader(new UrlConnectionDownloader(context) {
						@Override
						protected HttpURLConnection openConnection(Uri path) throws IOException {
							HttpURLConnection connection = super.openConnection(path);
							// Plain HTTP connections are returned untouched.
							if (connection instanceof HttpsURLConnection) {
								trustAll((HttpsURLConnection) connection);
							}
							return connection;
						}
					}).build();
		}
		return mInstance;
	}

	private static void trustAll(HttpsURLConnection connection) throws IOException {
		try {
			// A new SSLContext is made for every HTTPS connection.
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered. A null SecureRandom makes
			// the context use its default source.
			sc.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					// Returns an empty array, so no issuer is listed.
					return new X509Certificate[0];
				}
			} }, null);
			connection.setSSLSocketFactory(sc.getSocketFactory());
			connection.setHostnameVerifier((hostname, session) -> true);
		} catch (Exception e) {
			// Setup errors are wrapped in IOException to fit openConnection's throws clause, so
			// that download fails.
			throw new IOException(e);
		}
	}
}
