/*
 * Runs one loopback HTTP server for the whole process, created on the first successful start.
 * getLocalServerDomain builds the base URL from the port that the server was given.
 */
package m.client.android.library.core.lws.webserver;

import android.content.Context;

import java.net.InetAddress;

import m.client.android.library.core.utils.PLog;

import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;

/**
 * The local web server: serves the app's pages through HomePageHandler on the loopback interface.
 */
public class WebServer {
	private static HttpServer server = null;

	public static synchronized void start(Context context) {
		if (server != null) return;
		try {
			// Port 0 lets the system choose a free port; getLocalServerDomain reads it back with
			// getLocalPort.
			server = ServerBootstrap.bootstrap().setLocalAddress(InetAddress.getLoopbackAddress()).setListenerPort(0)
					.registerHandler("*", new HomePageHandler(context)).create();
			server.start();
		} catch (Exception e) {
			PLog.printTrace(e);
			// Resetting to null lets a later start try again.
			server = null;
		}
	}

	public static String getLocalServerDomain() {
		return "http://127.0.0.1:" + (server == null ? 0 : server.getLocalPort());
	}
}
