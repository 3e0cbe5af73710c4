/*
 * Sends the net addon's HTTP, socket, resource-update, download, upload and FTP jobs from an
 * AddonPage against servers on the loopback interface, then waits for each job's callback script.
 * An HttpServer started on a free port before every test echoes the method and body length under
 * /api/ and serves one fixed text file; tests write its address into the MAIN server settings so
 * the jobs reach it. Socket and FTP tests start their own short-lived servers inside the test.
 * Checks match substrings or a regex in the callback text rather than parsing it.
 */
package m.client.library.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.FileIoUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** addon Net and NetExt as the page calls them, against servers on this machine (loopback). */
@RunWith(RobolectricTestRunner.class)
public class AddonNetTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer http;
	private String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound once
		// the server has started.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// echoes the method and the body of each request
		http.createContext("/api/", exchange -> {
			byte[] body = read(exchange.getRequestBody());
			// The reply reports the body's byte count, so a POST that carried data answers with a
			// length above zero.
			byte[] reply = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"length\":" + body.length + "}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		// HttpServer matches contexts by path prefix, so a path under neither /api/ nor this
		// file's path is answered with 404.
		http.createContext("/files/report.txt", exchange -> {
			byte[] reply = "report body".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		// A delay of 0 closes the listener at once, so the next test's server starts on its own
		// port.
		http.stop(0);
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop; each round copies up to
		// 4096 bytes.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/**
	 * Builds the wn2NetHttpSend argument for MAIN and api/echo with callbacks cbOk and cbErr, tag
	 * t1, a 5000 ms timeout and encryption, indicator and dummy mode off; only the method and data
	 * vary.
	 */
	private static JSONObject send(String method, String data) throws Exception {
		return new JSONObject().put("server", "MAIN").put("path", "api/echo").put("method", method).put("success", "cbOk")
				.put("error", "cbErr").put("data", data).put("isEncrypt", "N").put("isIndicator", "N").put("indicatorMessage", "")
				.put("isDummy", "N").put("isCancelable", "N").put("tagId", "t1").put("timeout", "5000").put("userData", "{}").put("href", "");
	}

	@Test
	public void getAndPostReachTheServerAndAnswerThePage() throws Exception {
		AddonPage page = new AddonPage();
		CommonLibHandler.getInstance().getSelectedNetInfo("MAIN").put("ADDRESS", base);

		// The call answers PROCESSING at once; the server's answer arrives later as a separate
		// script.
		assertTrue(page.call("wn2NetHttpSend", send("GET", "")).contains("PROCESSING"));
		String script = page.await("WNResponseJsonDataFromServer(");
		assertTrue(script, script.contains("cbOk") && script.contains("GET") && script.contains("t1"));

		page.call("wn2NetHttpSend", send("POST", "{\"a\":\"b\"}"));
		script = page.await("WNResponseJsonDataFromServer(");
		// The reply sits inside the script as an escaped string, so its quotes carry backslashes;
		// an empty POST body would show as length\":0.
		assertTrue(script, script.contains("POST") && !script.contains("length\\\":0"));
	}

	@Test
	public void unreachableHostEndsInTheErrorCallback() throws Exception {
		AddonPage page = new AddonPage();
		// Stopping the server frees its port, so connecting to that same number fails.
		int closed = http.getAddress().getPort();
		http.stop(0);
		CommonLibHandler.getInstance().getSelectedNetInfo("MAIN").put("ADDRESS", "http://127.0.0.1:" + closed + "/");
		page.call("wn2NetHttpSend", send("GET", ""));
		String script = page.await("CBCommonNetworkHandlingError(");
		// The error callback names the server and path in single quotes and also carries the tag.
		assertTrue(script, script.contains("'MAIN', 'api/echo'") && script.contains("'t1'"));
	}

	@Test
	public void socketRequestAnswersThePageInItsTemplate() throws Exception {
		// Backlog 1 and a single accept: this server answers one connection only.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// answers a packet (tr 20 bytes, seq, body length, body) with "re:" + its body in a 10-byte field
			new Thread(() -> {
				try (Socket socket = server.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					byte[] head = new byte[28];
					in.readFully(head);
					// The body length is the big-endian int at offsets 24 to 27, after the 20-byte
					// tr code and the 4-byte sequence number.
					byte[] body = new byte[ByteBuffer.wrap(head, 24, 4).getInt()];
					in.readFully(body);
					// "re:hello" is 8 characters, padded with two spaces to 10; the field stays 10
					// bytes only while "re:" plus the trimmed body fits in 10 characters.
					String reply = String.format("%-10s", "re:" + new String(body, StandardCharsets.UTF_8).trim());
					// 24 copied header bytes plus a 4-byte length of 10 plus the 10-byte body make
					// the 38-byte reply.
					socket.getOutputStream().write(ByteBuffer.allocate(38).put(head, 0, 24).putInt(10).put(reply.getBytes(StandardCharsets.UTF_8)).array());
				} catch (java.io.IOException e) {
					throw new RuntimeException(e);
				}
			}).start();
			AddonPage page = new AddonPage();
			// Only the SOCKET server's port is pointed at this listener; its other settings are
			// kept.
			CommonLibHandler.getInstance().getSelectedNetInfo("SOCKET").put("PORT", "" + server.getLocalPort());
			// The page packs "hello" into one 10-byte field, and the template reads the 10-byte
			// reply back as a field named reply.
			page.call("wn2NetSocketSend", new JSONObject().put("server", "SOCKET").put("trcode", "TR01").put("success", "cbSock")
					.put("data", "{\"data\":{\"length\":10,\"dataArray\":[[0,\"hello\",10]]}}").put("templeteData", "{\"data\":{\"vo\":[[0,\"reply\",10]]}}")
					.put("isEncrypt", "N").put("isIndicator", "N").put("indicatorMessage", "").put("isDummy", "N").put("isCancelable", "N")
					.put("tagId", "s1").put("userData", "{}"));
			String script = page.await("WNResponseSocketDataFromServer(");
			assertTrue(script, script.contains("\"TR01\", cbSock") && script.contains("re:hello") && script.contains("s1"));
		}
	}

	@Test
	public void resourceUpdateEndsAtTheLicenceCheck() throws Exception {
		AddonPage page = new AddonPage();
		CommonLibHandler.getInstance().getSelectedNetInfo("MAIN").put("ADDRESS", base);
		// With MAIN on the echo server, the update run stops at its licence step and reports it
		// through UpdateResourceFiles.
		page.call("wn2NetResUpdate", new JSONObject().put("server", "MAIN").put("mode", "REAL"));
		String script = page.await("UpdateResourceFiles('");
		assertTrue(script, script.contains("LICENSE"));
	}

	@Test
	public void downloadAndUploadAgainstTheLocalServer() throws Exception {
		AddonPage page = new AddonPage();
		page.call("wn2NetHttpFileDownload", new JSONObject().put("url", base + "files/report.txt").put("directory", "doc://down/")
				.put("method", "GET").put("headers", "{}").put("parameters", "").put("timeout", "5000").put("encoding", "UTF-8")
				.put("isOverwrite", "Y").put("finish", "cbDown").put("progress", "cbDownProgress").put("useIndicator", "N"));
		String script = page.await("cbDown(");
		assertTrue(script, script.contains("\"status\":\"SUCCESS\""));
		assertEquals("report body", FileIoUtil.readFile(new File(context.getFilesDir(), "down/report.txt").getPath(), "UTF-8"));
		// No context covers files/missing.txt, so the server answers 404 and the job reports FAIL
		// with that status code.
		page.call("wn2NetHttpFileDownload", new JSONObject().put("url", base + "files/missing.txt").put("directory", "doc://down/")
				.put("method", "GET").put("headers", "{}").put("parameters", "").put("timeout", "5000").put("encoding", "UTF-8")
				.put("isOverwrite", "Y").put("finish", "cbMissing").put("progress", "cbDownProgress").put("useIndicator", "N"));
		script = page.await("cbMissing(");
		assertTrue(script, script.contains("\"status\":\"FAIL\"") && script.contains("\"statusCode\":404"));

		String local = new File(context.getFilesDir(), "down/report.txt").getPath();
		// The upload goes to api/upload, which the /api/ echo context answers, so the callback
		// shows POST.
		page.call("wn2NetHttpFileUpload", new JSONObject().put("url", base + "api/upload").put("headers", "{}").put("parameters", "{\"k\":\"v\"}")
				.put("files", "[{\"name\":\"file\",\"localpath\":\"" + local + "\",\"mimetype\":\"text/plain\"}]").put("timeout", "5000")
				.put("encoding", "UTF-8").put("progress", "cbUpProgress").put("finish", "cbUp").put("isAsync", "Y").put("useIndicator", "N"));
		script = page.await("cbUp(");
		assertTrue(script, script.contains("\"status\":\"SUCCESS\"") && script.contains("POST"));
	}

	@Test
	public void ftpDownloadFromTheLocalFtpServer() throws Exception {
		FakeFtpServer ftp = new FakeFtpServer();
		// Port 0 lets the FTP server choose too; getServerControlPort gives the bound port once it
		// has started.
		ftp.setServerControlPort(0);
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new FileEntry("/pub/data.txt", "ftp data"));
		ftp.setFileSystem(fs);
		ftp.addUserAccount(new UserAccount("user", "pw", "/"));
		ftp.start();
		try {
			AddonPage page = new AddonPage();
			JSONObject conn = new JSONObject().put("host", "127.0.0.1").put("username", "user").put("password", "pw").put("port", "" + ftp.getServerControlPort());
			page.call("wn2NetFtpFileDownload", new JSONObject().put("connectionInfo", conn.toString())
					.put("files", new JSONObject().put("localpath", "ftp").put("serverfiles", new org.json.JSONArray().put("/pub/data.txt")).toString())
					.put("progress", "cbFtpProgress").put("finish", "cbFtp").put("willWaitResult", "TRUE"));
			String script = page.await("cbFtp(");
			assertTrue(script, script.contains("\"status\":\"SUCCESS\""));
			// The local path "ftp" lands under the external storage directory's Android/data/test
			// folder, as this assertion expects.
			File got = new File(Environment.getExternalStorageDirectory(), "Android/data/test/ftp/data.txt");
			assertEquals("ftp data", FileIoUtil.readFile(got.getPath(), "UTF-8"));

			page.call("wn2NetFtpListDownload", new JSONObject().put("connectionInfo", conn.toString())
					.put("path", new JSONObject().put("serverpath", "/pub").toString()).put("progress", "cbListProgress").put("finish", "cbList").put("willWaitResult", "TRUE"));
			script = page.await("cbList(");
			// The list must hold one raw LIST line ending in the file name, with the server's
			// other columns before it.
			assertTrue(script, script.matches(".*\"status\":\"SUCCESS\",\"list\":\\[\"[^\"]* data\\.txt\"\\].*"));   // the server's LIST lines
		} finally {
			// Stopped in finally so a failed assertion does not leave the FTP port open.
			ftp.stop();
		}
	}
}
