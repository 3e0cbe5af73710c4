/*
 * Runs FTP transfers through java.net.URL connections built from one base URL, so no socket is
 * kept open between calls. ftpConnect sets the base from the credentials, host and port, and
 * checks it with a root listing. Every later call goes through open, which appends the encoded
 * path and a ;type= suffix, so transfers and listings need a successful ftpConnect first. The
 * control encoding set by toggleControlEncodingType applies to path segments and to decoding
 * listings, but not to the user and password.
 */
package m.client.android.library.core.networks.commonnet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import m.client.android.library.core.utils.PLog;

import org.json.JSONArray;

/**
 * FTP transfers over the platform's ftp: URL handler (binary mode); paths are sent in the control encoding,
 * UTF-8 or EUC-KR (toggleControlEncodingType).
 */
public class FtpClient {
	private String base = null;
	private String encoding = "UTF-8";
	private FtpSetupOptions options = new FtpSetupOptions();

	public boolean ftpConnect(String host, String user, String password, int port, FtpSetupOptions options) {
		try {
			this.options = options;
			base = "ftp://" + URLEncoder.encode(user, "UTF-8") + ":" + URLEncoder.encode(password, "UTF-8") + "@" + host + ":" + port;
			// Opening and closing the root listing is the only check that the host and credentials
			// work. Any failure clears base, so ftpIsAvailable then reports false.
			open("/", "d").getInputStream().close();
			return true;
		} catch (Exception e) {
			PLog.printTrace(e);
			base = null;
			return false;
		}
	}

	public boolean ftpIsAvailable() {
		return base != null;
	}

	public void ftpDisconnect() {
		base = null;
	}

	public void toggleControlEncodingType() {
		encoding = "UTF-8".equals(encoding) ? "EUC-KR" : "UTF-8";
	}

	private URLConnection open(String path, String type) throws Exception {
		// With base null (never connected, or disconnected), new StringBuilder(null) throws
		// NullPointerException, which each public method catches and returns as false.
		StringBuilder sb = new StringBuilder(base);
		for (String part : path.split("/")) {
			// Each non-empty segment is encoded on its own so that slashes stay separators. The +
			// is replaced with %20 because URLEncoder writes spaces as +. For example, "/my
			// docs/a.txt" with type i gives base + "/my%20docs/a.txt;type=i".
			if (part.length() > 0) sb.append('/').append(URLEncoder.encode(part, encoding).replace("+", "%20"));
		}
		// A trailing slash is kept, and a path with no segments, such as "/", becomes base + "/",
		// so a type=d listing names the root folder.
		if (path.endsWith("/") || sb.length() == base.length()) sb.append('/');
		return new URL(sb.append(";type=").append(type).toString()).openConnection();
	}

	private static boolean copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		in.close();
		out.close();
		return true;
	}

	public boolean ftpUpload(String localPath, String targetFileName, String dir) {
		try {
			URLConnection conn = open(dir + "/" + targetFileName, "i");
			// Output must be enabled before getOutputStream is called, or the connection can only
			// be read.
			conn.setDoOutput(true);
			if (options.isUseTransInfo) PLog.i("FtpClient", "upload " + localPath + " -> " + dir + "/" + targetFileName);
			// copy closes both streams after the last byte is written.
			return copy(new FileInputStream(localPath), conn.getOutputStream());
		} catch (Exception e) {
			PLog.printTrace(e);
			return false;
		}
	}

	public boolean ftpDownload(String remotePath, String localPath) {
		try {
			File file = new File(localPath);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			if (options.isUseTransInfo) PLog.i("FtpClient", "download " + remotePath + " -> " + localPath);
			return copy(open(remotePath, "i").getInputStream(), new FileOutputStream(file));
		} catch (Exception e) {
			PLog.printTrace(e);
			return false;
		}
	}

	public boolean ftpPrintFilesList(String path, JSONArray list) {
		try {
			// The trailing slash is added so the URL names a folder for the type=d listing. Each
			// non-empty line of the reply, decoded in the control encoding, is appended to the
			// list as it is.
			BufferedReader reader = new BufferedReader(new InputStreamReader(open(path.endsWith("/") ? path : path + "/", "d").getInputStream(), encoding));
			for (String line; (line = reader.readLine()) != null;) {
				if (line.length() > 0) list.put(line);
			}
			reader.close();
			return true;
		} catch (Exception e) {
			PLog.printTrace(e);
			return false;
		}
	}
}
