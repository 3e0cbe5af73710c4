/*
 * Robolectric tests of the core library's rules after a full app init on the Robolectric
 * application. They cover path schemes mapped to files and assets, parent steps in page paths, AES
 * round trips and session variables, and HTTP requests and a slow XML download against a JDK
 * HttpServer on loopback. The last test decodes a socket reply by a field spec. Before each test,
 * settings runs processAppInit, which loads the settings that later calls such as
 * requestDataUsingNetworkInfo read. Network results arrive asynchronously in Recorder, and await
 * idles the main looper until enough of them are recorded.
 */
package m.client.android.library.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import m.client.android.library.core.common.CommonLibFunctions;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.networks.http.AsyncHttpNetwork;
import m.client.android.library.core.networks.socket.SocketPacketManager;
import m.client.android.library.core.utils.AESUtil;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Utils;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	private Context context;

	@Before
	public void settings() {
		context = RuntimeEnvironment.getApplication();
		CommonLibHandler.getInstance().processAppInit(context, false);
	}

	@Test
	public void pathSchemesAndFiles() {
		String doc = IOUtils.getRealPath(context, "doc://notes/a.txt");
		assertEquals(context.getFilesDir().getPath() + "/notes/a.txt", doc);
		assertEquals("doc://", IOUtils.getSchemeFromFullpath(doc));
		assertEquals("notes/a.txt", IOUtils.getRelativePathFromFullpath(doc));
		String app = IOUtils.getRealPath(context, "app://www/html/index.html");
		assertTrue(IOUtils.isAssetResource(app));
		assertTrue(FileUtil.isExistAssetsFile(context, app));
		assertTrue(new String(IOUtils.getBytesFromAsset(context, app)).contains("Native.wnMoveToHtmlPage"));

		// write2File reports OK. After removal, a second remove returns false and reading returns
		// null instead of throwing, and a missing asset likewise gives null and false.
		assertEquals("OK", IOUtils.write2File(doc, "hello".getBytes()));
		assertArrayEquals("hello".getBytes(), FileUtil.readFile(doc));
		assertTrue(FileUtil.removeFile(doc));
		assertFalse(FileUtil.removeFile(doc));
		assertNull(FileUtil.readFile(doc));
		assertNull(IOUtils.getBytesFromAsset(context, "res/none.html"));
		assertFalse(FileUtil.isExistAssetsFile(context, "res/none.html"));
	}

	@Test
	public void aParentStepInARelativePagepath() {
		// A parent step drops the segment before it: html/../b.html keeps only b.html, and
		// www/html/../b.html keeps www/b.html.
		assertEquals("b.html", Utils.makePath("html/../b.html"));
		assertEquals("www/b.html", Utils.makePath("www/html/../b.html"));
	}

	@Test
	public void aesAndSessionVariables() throws Exception {
		AESUtil aes = new AESUtil();
		// Encrypting the same text twice gives the same output, so the result is deterministic,
		// and decrypting it gives the input back.
		String enc = aes.encrypt("JSESSIONID=abc");
		assertEquals(enc, aes.encrypt("JSESSIONID=abc"));
		assertNotEquals("JSESSIONID=abc", enc);
		assertEquals("JSESSIONID=abc", aes.decrypt(enc));
		try {
			// A base64 string not produced by encrypt must make decrypt throw; reaching the next
			// line fails the test.
			aes.decrypt("bm90IGVuY3J5cHRlZA==");
			throw new AssertionError("garbage decrypted");
		} catch (Exception expected) {
		}

		// A variable stored with the true flag can only be read back with the same flag. Reading
		// without the flag, or asking for an unknown name, gives an empty string rather than null.
		CommonLibUtil.setVariable("JSESSIONID", "s1", true);
		assertEquals("s1", CommonLibUtil.getVariable("JSESSIONID", true));
		assertEquals("", CommonLibUtil.getVariable("JSESSIONID"));
		assertEquals("", CommonLibUtil.getVariable("unknown", true));
	}

	/** A network manager as an app supplies one (the settings' NETWORKMANAGER), recording what comes back. */
	public static class Recorder extends AsyncHttpNetwork {
		/**
		 * Callbacks append here in arrival order, and await reads the size from the test thread.
		 */
		final List<String> results = new ArrayList<>();

		public void requestData(String id, DataHandler h, String msg, Object p, NetReqOptions o) {
		}

		/**
		 * Success and both error callbacks each record one line, which is what the assertions
		 * compare, for example ok GET x=1 gmobile.
		 */
		public void getResponseData(Header[] headers, String message, int handlerID) {
			results.add("ok " + message);
		}

		public void handlingError(int statusCode, String errorMessage, int handlerID) {
			results.add("error " + statusCode);
		}

		public void handlingError(int statusCode, String errorMessage, String errorResponse, int handlerID) {
			results.add("error " + statusCode + " " + errorResponse);
		}

		public String setRequestData(JSONObject d, DataHandler h, NetReqOptions o, int id) {
			return null;
		}

		public JSONObject setRequestHeader(String e, int id, NetReqOptions o) {
			return null;
		}

		public JSONObject setRequestHttpHeader(String e, NetReqOptions o, int id) {
			return null;
		}

		public void disconnect() {
		}
	}

	@Test
	public void httpRequestsAgainstALocalServer() throws Exception {
		// Port 0 takes a free loopback port. The handler echoes the method, the raw query and the
		// X-App header, and answers 404 only for /missing.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String header = exchange.getRequestHeaders().getFirst("X-App");
			byte[] body = (exchange.getRequestMethod() + " " + query + " " + header).getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			Recorder network = new Recorder();
			network.initFoundationInfo(base, "test", 5000, "UTF-8", null);
			assertTrue(network.connect(1));
			JSONObject headers = new JSONObject().put("X-App", "gmobile");
			// A GET with query x=1 and header X-App comes back as ok GET x=1 gmobile.
			network.requestAndReceiveData(base + "api?x=1", headers, null, "UTF-8", options("GET"), 1);
			await(network, 1);
			assertEquals("ok GET x=1 gmobile", network.results.get(0));

			// A POST to /missing has no query, so the echo holds null, and the 404 reaches the
			// four-argument handlingError with the body as errorResponse.
			network.requestAndReceiveData(base + "missing", headers, null, "UTF-8", options("POST"), 1);
			await(network, 2);
			assertEquals("error 404 POST null gmobile", network.results.get(1));

			// An ftp address fails with code 9994 and is recorded before the call returns, which
			// is why no await comes before the check.
			network.requestAndReceiveData("ftp://elsewhere/", headers, null, "UTF-8", options("GET"), 1);
			assertEquals("error 9994", network.results.get(2));
		} finally {
			// Runs even when an assertion fails; 0 stops the server without a grace period.
			server.stop(0);
		}
		// A target server name that the settings do not contain makes the request return false.
		NetReqOptions unknown = options("GET");
		unknown.targetServerName = "UNKNOWN";
		assertFalse(CommonLibHandler.getInstance().requestDataUsingNetworkInfo("tr", "cb", null, null, unknown));
	}

	@Test
	public void xmlFileArrivingInTwoPartsIsReadWhole() throws Exception {
		// The body is 10 + 3000 + 11 = 3021 bytes. The handler sends 100 bytes, flushes, waits 300
		// ms and sends the other 2921, so a reader that kept only the first available bytes would
		// come back short.
		byte[] xml = ("<calendar>" + new String(new char[3000]).replace('\0', 'x') + "</calendar>").getBytes();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, xml.length);
			exchange.getResponseBody().write(xml, 0, 100);
			exchange.getResponseBody().flush();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			exchange.getResponseBody().write(xml, 100, xml.length - 100);
			exchange.close();
		});
		server.start();
		try {
			assertArrayEquals(xml, CommonLibFunctions.downloadXmlFile("http://127.0.0.1:" + server.getAddress().getPort() + "/data.xml"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void socketReplyWithTwoRepeatGroups() throws Exception {
		// The expected JSON splits the payload 2aabb2cccddd into first holding aa and bb, and
		// second holding ccc and ddd.
		String spec = "{\"data\":{\"vo\":[[4,0,1],[5,\"first\",0],[0,\"x\",2],[6],[4,0,1],[5,\"second\",0],[0,\"y\",3],[6]]}}";
		assertEquals("{\"first\":[{\"x\":\"aa\"},{\"x\":\"bb\"}],\"second\":[{\"y\":\"ccc\"},{\"y\":\"ddd\"}]}",
				SocketPacketManager.getInstance().convertReceivedPacketToJson(new DataHandler("2aabb2cccddd".getBytes()), spec, "UTF-8"));
	}

	private static NetReqOptions options(String method) {
		// Every option is fixed except the HTTP method.
		return new NetReqOptions(false, false, "", false, 0, "MAIN", "", "", false, "tag", -1, method, "{}", "");
	}

	/**
	 * Waits up to 200 rounds of 20 ms, about 4 s, idling the main looper so posted callbacks run,
	 * until count results exist. It returns quietly on timeout, and the following get is what
	 * reports it.
	 */
	private static void await(Recorder network, int count) throws InterruptedException {
		for (int i = 0; i < 200 && network.results.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
