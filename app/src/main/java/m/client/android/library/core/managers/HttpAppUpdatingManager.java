/*
 * Downloads versioned resource packages over HTTP or HTTPS and unpacks them into a root directory.
 * The constructor sums the declared sizes and starts a DownloadResourcePackageThread for the first
 * version item. That thread deletes the version's remove_files and starts one
 * DownloadResourcesThread per entry of files. Each downloader either hands the transfer to a
 * network manager found by reflection, or fetches, verifies and unzips the file itself, then marks
 * its entry done. checkingDownloadIsDone advances to the next version or reports success, while
 * static counters and the failure flag are shared by every thread and instance, so the first
 * failure reports onFail and stops the other loops.
 */
package m.client.android.library.core.managers;

import android.util.Log;

import com.dynatrace.android.callback.Callback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.MD5Util;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.utils.Utils;
import m.client.android.library.core.view.AbstractActivity;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpAppUpdatingManager {

	/**
	 * 3 * 60 * 1000 = 180000 ms, three minutes; READ_TIMEOUT uses the same value.
	 */
	private static final int CONNECTION_TIMEOUT = 3 * 60 * 1000;
	private static final int READ_TIMEOUT = 3 * 60 * 1000;
	/**
	 * Smallest buffer used by the download loop, and the fixed buffer size for copying zip
	 * entries.
	 */
	private static final int BUFFER_SIZE = 10240;
	/**
	 * Pause in milliseconds between starting the file downloads of one version.
	 */
	private static final int DOWN_THREAD_STARTING_TIME = 1000;
	private static final int BASE_VAR_NUM = 10240;

	/**
	 * Ones digit (percentage % 10) of the last reported percentage; -1 makes the first call below
	 * 100% report.
	 */
	static int gap = -1;
	/**
	 * Set once by processResUpdateError and cleared by the constructor; the download loop and
	 * unZip poll it to abort.
	 */
	private static boolean isFailAppUpdating = false;

	/**
	 * True when no version item declares total_file_size; then each download uses its own
	 * Content-Length as the progress total.
	 */
	private static boolean m_bIsOldServer = false;
	/**
	 * Running sum of the total_file_size values added by the constructor, copied into
	 * totalFileSize.
	 */
	private static int totZipFileSize = 0;
	private static int totPlainFileSize = 0;
	private static int totalFileSize = 0;
	/**
	 * Bytes counted so far across all downloaders, raised by deliveryProgressInfo and
	 * addReceivedDataSize.
	 */
	private static int totReceivedData = 0;
	/**
	 * Static, so the callback of the most recently built manager is the one every thread reports
	 * to.
	 */
	private static HttpUpdateCallBack httpUpdateCallBack = null;
	/**
	 * One JSON object per version, handled strictly in array order; each carries files,
	 * remove_files, version and optionally role_id and total_file_size.
	 */
	private JSONObject[] totalUpdateItems = null;
	private String rootDir = "";
	/**
	 * Index of the next version to start; verPos - 1 is the version currently downloading.
	 */
	private static int verPos = 0;

	private AbstractActivity callerObject;

	private String targetServerName;

	/**
	 * Only the two onSuccess methods must be implemented; progress and failure default to doing
	 * nothing.
	 */
	public abstract static class HttpUpdateCallBack {

		public abstract void onSuccess();

		public abstract void onSuccess(String versionCode, String serverCode);

		public synchronized void onProgress(int total, int received, int remain, int percentage) {
		}

		public void onFail(String code, Exception ex) {
		}
	}

	private class DownloadResourcePackageThread extends Thread {
		private JSONArray resourceFilesByVersion = null;
		private JSONArray removeFilesByVersion = null;

		JSONObject item;

		/**
		 * If files or remove_files is missing the exception is swallowed and the arrays stay null,
		 * so run throws, catches it and reports failure.
		 */
		public DownloadResourcePackageThread(JSONObject item) {

			try {
				this.item = item;
				resourceFilesByVersion = item.getJSONArray("files");
				removeFilesByVersion = item.getJSONArray("remove_files");
			} catch (Exception e) {
			}
		}

		public void run() {
			boolean isSuccess = false;
			try {
				// Each listed path is removed together with its ".enc" twin, so both plain and
				// encrypted forms disappear.
				for (int i = 0; i < removeFilesByVersion.length(); i++) {

					FileUtil.removeFile(removeFilesByVersion.getString(i).trim());
					FileUtil.removeFile(removeFilesByVersion.getString(i).trim() + ".enc");

				}// end for

				// Name is the current millis followed by the index, e.g. 123456 and j = 2 give
				// "1234562.zip".
				for (int j = 0; j < resourceFilesByVersion.length(); j++) {
					String fileName = Long.toString(java.util.Calendar.getInstance()
							.getTimeInMillis())
							+ j + ".zip";
					new DownloadResourcesThread(resourceFilesByVersion.getJSONObject(j),
							fileName).start();
					Thread.sleep(DOWN_THREAD_STARTING_TIME);
				}// end for

				// A version with no files gets no downloader to call checkingDownloadIsDone, so it
				// is marked done here; the empty files array then counts as complete and the next
				// version starts.
				if (resourceFilesByVersion.length() <= 0)
				{
					item.put("done", true);
					checkingDownloadIsDone(item);
				}
				
				isSuccess = true;

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The null check matters because processResUpdateError calls the callback without one.
			if (httpUpdateCallBack != null && isSuccess == false) {
				processResUpdateError();
				Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #1");
			}
		}
	}// end inner class

	public class DownloadResourcesThread extends Thread {
		private JSONObject updateItem;
		private String md5;
		private String downloadUrl;

		private File downFile;

		/**
		 * Starts true and is cleared by a checksum, length or unzip failure.
		 */
		boolean isSuccess = true;
		/**
		 * Content-Length of the response, -1 when the server sends none, which skips the length
		 * comparison.
		 */
		long fileSize = 0;

		/**
		 * rootDir and the zip name are joined directly, so rootDir needs a trailing separator for
		 * the zip to land inside it.
		 */
		public DownloadResourcesThread(JSONObject item, String zipFileName) {

			try {
				this.md5 = item.getString("md5").trim();
				this.downloadUrl = item.getString("url").trim();
				this.updateItem = item;
				this.downFile = new File(rootDir + zipFileName);

				PLog.i("DownloadResourcesThread", this.downloadUrl);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void run() {
            // When the reflective network manager accepted the download, this thread does nothing
            // further.
            if (!Check_extend_resourceUpdate(downloadUrl, downFile, this)) {

            	try {

            		PLog.i("onProgress", "\ub0b4\ubd80 \ubaa8\ub4c8\uc744 \uc774\uc6a9\ud558\uc5ec \ub2e4\uc6b4\ub85c\ub4dc \ud569\ub2c8\ub2e4.");
            		HttpURLConnection conn;

            		PLog.i("onProgress", "Will download res file[" + this.downFile.getPath() + "]");

            		// Redirects are followed by hand: while the response is 301, 302 or 307, the
            		// Location header becomes the next URL.
            		do {

            			conn = getConnection(downloadUrl);
            		} while ((downloadUrl = isRedirect(conn)) != null);

            		fileSize = conn.getContentLength();

            		// Content-Length above 10240 sizes the buffer to the whole body; a smaller or
            		// unknown (-1) length uses 10240 bytes.
            		byte[] buffer = new byte[BUFFER_SIZE <= conn.getContentLength() ? conn
            				.getContentLength() : BUFFER_SIZE];

            		BufferedOutputStream bos = new BufferedOutputStream(
            				new FileOutputStream(this.downFile));
            		BufferedInputStream bis = new BufferedInputStream(Callback.getInputStream(conn));

            		int readSize = 0;

            		// Without declared sizes, progress restarts per file: the total is this file's
            		// length and the counter returns to zero.
            		if (m_bIsOldServer) {
            			totalFileSize = conn.getContentLength();
            			totReceivedData = 0;
            		}

            		while ((readSize = bis.read(buffer)) != -1) {
            			
            			if (isFailAppUpdating)return;// 다른 작업 thread에서 오류가 발생되면 다운로드를 중지

            			bos.write(buffer, 0, readSize);
            			deliveryProgressInfo(readSize);
            		}

            		bos.flush();
            		bos.close();
            		bis.close();
            		conn.disconnect();

            		// Either a digest mismatch or a known length that differs from the file on
            		// disk fails the item, but only while MD5 validation is enabled; otherwise the
            		// zip is always unpacked.
            		if ((!this.md5.equalsIgnoreCase(MD5Util.getDigest(this.downFile.getPath()))
            				|| (fileSize > 0 && fileSize != downFile.length()))
            				&& CommonLibHandler.getInstance().getMd5Validation()) {

            			isSuccess = false;
            			Logger.e("MD5 CHECK ERROR");

            		} else {

            			String filePath = downFile.getPath();

            			// Keeps the directory including its trailing '/', e.g.
            			// "/data/res/1234562.zip" becomes "/data/res/".
            			filePath = filePath.substring(0, filePath.lastIndexOf('/') + 1);
            			if (!unZip(new FileInputStream(this.downFile), new File(filePath))) {
            				isSuccess = false;
            				Logger.e("UNZIP ERROR");
            			}

            		}

            		FileUtil.removeFile(Utils.getFileNameFromUrl(this.downFile.getPath()));

            		if (!isSuccess) {

            			processResUpdateError();
            			Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #2");

            		} else {
            			// The entry is the same object held in the version's files array, so
            			// checkingDownloadIsDone sees this mark.
            			this.updateItem.put("done", true);
            			checkingDownloadIsDone(this.updateItem);
            		}

            	} catch (Exception e) {

            		e.printStackTrace();
            		processResUpdateError();
            		Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #3");
            	}
            }
		}

		/**
		 * Same verify, unzip and completion steps as run, for a zip fetched by the external
		 * network manager; here the hash is computed from the file contents with getMD5Hash.
		 */
		public void downloadFinish() {

			try {

				PLog.i("DownloadResourcesThread", "downloadFinish()");
				PLog.i("DownloadResourcesThread", this.downFile.getPath());

				if ((!this.md5.toUpperCase()
						.equals(
								MD5Util.getMD5Hash(FileUtil.readFile(this.downFile.getPath()))
										.toUpperCase()) || (fileSize > 0 && fileSize != downFile.length()))
						&& CommonLibHandler.getInstance().getMd5Validation()) {
					isSuccess = false;
				} else {

					String filePath = downFile.getPath();
					filePath = filePath.substring(0, filePath.lastIndexOf('/') + 1);

					if (!unZip(new FileInputStream(this.downFile), new File(filePath))) {
						isSuccess = false;
					}

				}

				FileUtil.removeFile(Utils.getFileNameFromUrl(this.downFile.getPath()));

				if (!isSuccess) {

					processResUpdateError();
					Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #2");

				} else {
					this.updateItem.put("done", true);
					checkingDownloadIsDone(this.updateItem);
				}

			} catch (Exception e) {

				e.printStackTrace();
				processResUpdateError();
				Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #3-1");
			}
		}

		/**
		 * Looks up this server's connection info, gets its network manager and invokes
		 * extendResourceFileDownload(String, File, DownloadResourcesThread) on it; true when the
		 * call returns normally, false when the method is absent or throws.
		 */
		private boolean Check_extend_resourceUpdate(String url, File downFile,
				DownloadResourcesThread downloader) {
			try {
				HashMap map = (HashMap) CommonLibHandler.getInstance().netConnInfos
						.get(HttpAppUpdatingManager.this.targetServerName);
				Object networkManager = CommonLibHandler.getInstance().getNetworkManager(map);
				Method method = networkManager.getClass().getMethod("extendResourceFileDownload",
						new Class[] { String.class, File.class, DownloadResourcesThread.class });
				Object ret = method.invoke(networkManager,
						new Object[] { url, downFile, downloader });
				PLog.i("HttpAppUpdatingManager", "extendResourceFileDownload "
						+ (ret != null ? ret.getClass().getName() : null) + " : " + ret);
				return true;
			} catch (IllegalAccessException e) {
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
			} catch (InvocationTargetException e) {
			}
			return false;
		}
	}// end inner class

	/**
	 * Work starts inside the constructor; an empty item array starts nothing and never calls back.
	 */
	public HttpAppUpdatingManager(JSONObject[] inItem, String inRootDir,
			String targetServerName, HttpUpdateCallBack cb, AbstractActivity caller) {
		totalUpdateItems = inItem;
		rootDir = inRootDir;
		this.targetServerName = targetServerName;
		httpUpdateCallBack = cb;
		callerObject = caller;
		verPos = 0;

		// reset
		isFailAppUpdating = false;

		if (totalUpdateItems.length > 0) {
			try {

				for (int i = 0; i < totalUpdateItems.length; i++) {
					if (!totalUpdateItems[i].isNull("total_file_size"))
						totZipFileSize += totalUpdateItems[i].getInt("total_file_size");
				}

				totalFileSize = totZipFileSize;

				// No declared sizes at all switches every download to per-file progress.
				if (totalFileSize == 0)
					m_bIsOldServer = true;

			} catch (Exception ex) {
			}

			// verPos becomes 1, so index 0 is the version in progress.
			new DownloadResourcePackageThread(totalUpdateItems[verPos++]).start();
		}

	}

	/**
	 * Returns the Location header for 301, 302 or 307 and null otherwise; any exception also
	 * yields null and ends the redirect loop.
	 */
	private String isRedirect(HttpURLConnection conn) {
		if (conn == null)
			return null;
		String url = null;
		try {
			if (Callback.getResponseCode(conn) == HttpURLConnection.HTTP_MOVED_PERM
					|| Callback.getResponseCode(conn) == 307
					|| Callback.getResponseCode(conn) == HttpURLConnection.HTTP_MOVED_TEMP) {
				Logger.e(Callback.getResponseCode(conn) + "");
				url = conn.getHeaderField("Location");
			}
		} catch (Exception ex) {
		}

		return url;
	}

	/**
	 * Opens a GET connection with both timeouts and connects before returning, so callers can read
	 * the response code at once.
	 */
	private HttpURLConnection getConnection(String inUrl) throws IOException {
		HttpURLConnection result = null;

		HttpURLConnection.setFollowRedirects(true);
		HttpsURLConnection.setFollowRedirects(true);

		URL url = new URL(inUrl);

		if (url.getProtocol().toLowerCase().equals("https")) {

			URLConnection  httpsConn = (url.openConnection());
	        Callback.openConnection(httpsConn);
			result = (HttpURLConnection) httpsConn;
			((HttpsURLConnection) result).setHostnameVerifier(DO_NOT_VERIFY);
		} else {
	        URLConnection  httpConn = (url.openConnection());
			Callback.openConnection(httpConn);
			result = (HttpURLConnection) httpConn;

		}

		result.setRequestMethod("GET");
		result.setConnectTimeout(CONNECTION_TIMEOUT);
		result.setReadTimeout(READ_TIMEOUT);
		result.setDoInput(true);
		result.setDoOutput(false);

		result.connect();

		return result;
	}

	/**
	 * Only the first caller flips the flag and calls onFail; later failures from other threads are
	 * silent.
	 */
	public static void processResUpdateError() {
		if (isFailAppUpdating == false) {
			isFailAppUpdating = true;
			httpUpdateCallBack.onFail("UPDATE_RESOURCE_ERROR", null);
		}
	}

	/**
	 * Synchronized so downloaders finishing together check the done marks one at a time; it always
	 * inspects version verPos - 1.
	 */
	private synchronized void checkingDownloadIsDone(JSONObject updateItem) {
		boolean isSuccessAll = true;

		try {
			JSONArray resArray = this.totalUpdateItems[verPos - 1].getJSONArray("files");
			for (int i = 0; i < resArray.length(); i++) {
				if (resArray.getJSONObject(i).isNull("done")
						|| resArray.getJSONObject(i).getBoolean("done") == false) {
					isSuccessAll = false;
					break;
				}
			}

			if (isSuccessAll) {

				JSONObject temp = this.totalUpdateItems[verPos - 1];

				PLog.i("UpdateResource RES", "Resource download is successed!!");
				String roleId = temp.has("role_id") ? temp.getString("role_id") : null;

				// More versions left: start the next one and advance verPos; otherwise report the
				// version and role of the last item.
				if (verPos < this.totalUpdateItems.length)
					new DownloadResourcePackageThread(this.totalUpdateItems[verPos++]).start();
				else {

					httpUpdateCallBack.onSuccess(temp.getString("version"), roleId);

					//마지막 100% 표시를 위해서 호출 합니다.
					if(httpUpdateCallBack !=null)
					{
						// Forces a final 100% report, because the ones-digit filter may have
						// skipped the last step.
						httpUpdateCallBack.onProgress(100, 100, 0, 100);
						httpUpdateCallBack.onSuccess();
					}
				}
			} else {
				PLog.i("UpdateResource RES", "Resource download is not finished.");
			}

		} catch (Exception ex) {
			processResUpdateError();
			PLog.i("UpdateResource RES", "httpUpdateCallBack.onFail #4");
		}

	}

	/**
	 * Example: total 1000 and 350 bytes so far give 35% and digit 5; a later 45% has the same
	 * digit and is not reported, while 100% or more always is. The received argument passed on is
	 * this chunk's size, not the running total.
	 */
	public static synchronized void deliveryProgressInfo(int receivedSize) {
		totReceivedData = totReceivedData + receivedSize;

		int remain = totalFileSize - totReceivedData;
		int percentage = (int) ((double) ((double) totReceivedData / (double) totalFileSize) * 100);
		int new_gap = percentage % 10;

		if (percentage >= 100) { 
			httpUpdateCallBack.onProgress(totalFileSize, receivedSize, remain, percentage);
			PLog.i(
					"UpdateResource RES",
					"deliveryProgressInfo total[" + totalFileSize + "], received["
							+ totReceivedData + "], remain[" + remain + "], percentage["
							+ percentage + "]");
		} else {
			if (gap != new_gap) {
				gap = new_gap;
				httpUpdateCallBack.onProgress(totalFileSize, receivedSize, remain, percentage);
				PLog.i(
						"UpdateResource RES",
						"deliveryProgressInfo total[" + totalFileSize + "], received["
								+ totReceivedData + "], remain[" + remain + "], percentage["
								+ percentage + "]");
			}
		}
	}
	
	/**
	 * Counts bytes without reporting progress.
	 */
	public static synchronized void addReceivedDataSize(int addSize) {
		totReceivedData = totReceivedData + addSize;
	}
	

	/**
	 * Returns false when an entry escapes outFilePath, a copy fails or another thread has failed;
	 * entries already written stay on disk.
	 */
	private boolean unZip(InputStream is, File outFilePath) throws IOException {

		ZipInputStream in = new ZipInputStream(is);

		ZipEntry e;
		boolean isValidConfigFile = true;

		while ((e = in.getNextEntry()) != null) {
			if (isFailAppUpdating)return false;// 다른 작업 thread에서 오류가 발생되면 압축 해제를 중지
			String fileNameToUnzip = e.getName();

			PLog.i("UpdateResource RES", "fileNameToUnzip => [ " + fileNameToUnzip + " ]");
			File file = new File(outFilePath, fileNameToUnzip);
			// Canonical paths resolve "..", so an entry such as "../x" falls outside the target
			// and stops the unpacking.
			String outCanonical = outFilePath.getCanonicalPath();
			String fileCanonical = file.getCanonicalPath();
			if (!fileCanonical.equals(outCanonical)
					&& !fileCanonical.startsWith(outCanonical + File.separator)) {
				isValidConfigFile = false;
				break;
			}

			if (e.isDirectory()) {
				file.mkdir();
				continue;
			}

			File parentFile = new File(file.getParent());
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			try {
				unzipEntry(in, file);
			} catch (Exception ex) {
				ex.printStackTrace();
				isValidConfigFile = false;
				break;
			}

			// Writing one form deletes the other: "a.js.enc" removes "a.js" and "a.js" removes
			// "a.js.enc".
			if (fileNameToUnzip.contains(".enc")) {
				File file_enc = new File(outFilePath, fileNameToUnzip.replaceAll(".enc", ""));
				if (file_enc.exists()) {
					file_enc.delete();
					Logger.i(file_enc.getName() + "  deleted");
				}

			} else {
				File file_plain = new File(outFilePath, fileNameToUnzip + ".enc");
				if (file_plain.exists()) {
					file_plain.delete();
					Logger.i(file_plain.getName() + "  deleted");
				}

			}

		}// end while

		in.close();
		return isValidConfigFile;

	}

	/**
	 * Copies the current entry until read returns -1 at the entry's end, wrapping any failure in
	 * an IOException.
	 */
	private File unzipEntry(ZipInputStream zin, File outFile) throws IOException {
		FileOutputStream out = null;
		BufferedOutputStream bout = null;

		try {
			out = new FileOutputStream(outFile);
			bout = new BufferedOutputStream(out);

			byte[] buf = new byte[BUFFER_SIZE];
			int len = 0;

			while ((len = zin.read(buf)) != -1) {
				bout.write(buf, 0, len);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException(ex.toString());
		} finally {

			bout.flush();

			if (out != null)
				out.close();
			if (bout != null)
				bout.close();
		}

		return outFile;
	}

	// Delegates to the platform's default hostname check
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	/**
	 * These accessors let code outside this class read or change the shared static failure flag
	 * and byte counter.
	 */
	public static boolean getIsFailAppUpdating() {
		return isFailAppUpdating;
	}

	public static int getTotReceivedData() {
		return totReceivedData;
	}

	public static void setIsFailAppUpdating(boolean bIsFailAppUpdating) {
		isFailAppUpdating = bIsFailAppUpdating;
	}

	public static void setTotReceivedData(int bTotReceivedData) {
		totReceivedData = bTotReceivedData;
	}

}
