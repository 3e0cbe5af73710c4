/*
 * Builds and sends HTTP requests to one target URL from an accumulated list of parameters and
 * files, returning either the raw response stream or a JSON summary of status and body.
 * addParameter and addFile append alternating name/value entries to `list`; sendGet turns them
 * into a query string, sendPost and sendPost2 send an url-encoded form, and the three
 * sendMultipartPost variants write a multipart/form-data body that includes file contents. Every
 * HttpURLConnection path first attaches cookies from the WebView CookieManager plus a stored
 * JSESSIONID (getCookie), then, after the response, records headerFields and saves Set-Cookie
 * values back (setCookie). UrlConnectionFactory opens each connection with 30-second default
 * timeouts and the optional extra headers. Multipart sends report progress either as Handler
 * messages carrying a percent in arg1 or through HttpBinaryTransCallBack.onProgress.
 */
package m.client.android.library.core.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dynatrace.android.callback.Callback;
import com.dynatrace.android.callback.HttpClientCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import m.client.android.library.core.managers.HttpBinaryTransManager.HttpBinaryTransCallBack;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http 요청객체.
 */
public final class HttpRequestor {

	/**
	 * Line separator between multipart header lines, part headers and part data, and after the
	 * closing boundary.
	 */
	public final static String CRLF = "\r\n";

	/**
	 * Used only to initialise CookieSyncManager before cookies are read; when null that step is
	 * skipped.
	 */
	private Context mCtx;

	/** 멀티파트업로드 최대 전송길이 */
	private final int DEFAULT_SEND_DATA_SIZE = 3 * 1024 * 1024; // 3MB

	/** URL */
	private URL targetURL;
	/** 전송할 파라미터/파일 리스트 (이름, 값 순서) */
	private ArrayList<Object> list;

	/**
	 * Response headers of the last HttpURLConnection request; null until one completes. sendPost
	 * never sets it, and sendPost2 leaves the previous value when reading the response fails.
	 */
	public Map<String, List<String>> headerFields;

	/**
	 * Milliseconds; the factory's default connect and read timeout and both timeouts of the Apache
	 * client in sendPost.
	 */
	private static final int HTTP_TIMEOUT = 30000;

	/**
	 * 생성자.
	 *
	 * @param targetURL
	 */
	public HttpRequestor(URL targetURL) {
		// 20 is the list's starting capacity: ten name/value pairs before the list grows.
		this(targetURL, 20);
	}

	/** 추가 헤더 정보 */
	private HashMap<String, String> headerInfo;

	/**
	 * 생성자.
	 *
	 * @param targetURL
	 */
	public HttpRequestor(URL targetURL, HashMap<String, String> headerInfo) {
		// headerInfo is set after the chained constructor; the other constructors leave it null,
		// so no extra headers are added.
		this(targetURL, 20);
		this.headerInfo = headerInfo;
	}

	/**
	 * 생성자.
	 *
	 * @param targetURL
	 * @param size
	 */
	public HttpRequestor(URL targetURL, int size) {
		this.targetURL = targetURL;
		// Names sit at even indices and their values at the following odd index; every sender
		// walks the list in steps of two.
		this.list = new ArrayList<Object>(size);
	}

	/**
	 * POST 방식으로 데이터 전송시 데이터 파라미터 설정함수
	 *
	 * @param name
	 * @param value
	 */
	public void addParameter(String name, String value) {
		// Values are cast and encoded later by encodeString and the multipart writers, so a null
		// is rejected here; the name is not checked.
		if (value == null) {
			throw new IllegalArgumentException("parameterValue can't be null!");
		}
		list.add(name);
		list.add(value);

	}

	/**
	 * 전송할 파일 파라미터 추가함수 (파일이 null이면 빈 파일로 추가)
	 *
	 * @param param_name
	 * @param file_obj
	 */
	public void addFile(String param_name, File file_obj) {
		// A NullFile placeholder keeps the name/value pairing intact: multipart senders write it
		// as a part with an empty filename and no data, and encodeString skips it.
		if (file_obj == null) {
			list.add(param_name);
			list.add(new NullFile());
		} else {
			list.add(param_name);
			list.add(file_obj);
		}
	}

	/**
	 * Removes names and values together, so the pairing survives reuse of the same requestor.
	 */
	public void clearParameters() {
		list.clear();
	}

	/**
	 * 요청에 쿠키를 설정하는 함수
	 *
	 * @param conn
	 */
	public void getCookie2(HttpURLConnection conn) {

		// Initialises the cookie sync manager only when a context was given through setContext.
		if (mCtx != null) {
			CookieSyncManager.createInstance(mCtx);
		}
		String cookieString = CookieManager.getInstance().getCookie(conn.getURL().toString());
		Logger.i(conn.getURL().toString());
		if (cookieString != null) {
			conn.setRequestProperty("Cookie", cookieString);
		}

		// Here the stored session value goes out as a second Cookie header value, and only when
		// the CookieManager already returned cookies that lack it; with no cookies it is not sent.
		String sessionId = CommonLibUtil.getVariable("JSESSIONID", true);
		if (!TextUtils.isEmpty(sessionId)) {
			if (cookieString != null) {
				if (!cookieString.contains(sessionId)) {
					conn.addRequestProperty("Cookie", sessionId);
				}
			}
		}

		// Logs every request property; Cookie values are masked.
		Map<String, List<String>> m1 = conn.getRequestProperties();
		Iterator<String> iter = m1.keySet().iterator();

		while (iter.hasNext()) {
			String key = iter.next();
			List<String> value = m1.get(key);

			for (int x = 0; x < value.size(); x++) {
				// 쿠키 값은 로그에 남기지 않는다.
				String logValue = "Cookie".equalsIgnoreCase(key) ? "***" : value.get(x);
				Logger.v(key + " [" + logValue + "]");
			}

		}
	}

	/**
	 * 요청에 쿠키를 설정하는 함수
	 *
	 * @param conn
	 */
	public void getCookie(HttpURLConnection conn) {

		// Initialises the cookie sync manager only when a context was given through setContext.
		if (mCtx != null) {
			CookieSyncManager.createInstance(mCtx);
		}
		String cookieString = CookieManager.getInstance().getCookie(conn.getURL().toString());
		Logger.i(conn.getURL().toString());
		if (cookieString != null) {
			conn.setRequestProperty("Cookie", cookieString);
		}

		// Unlike getCookie2, the session is merged into a single Cookie header. Example: cookies
		// "a=1" and session "JSESSIONID=x" give "a=1; JSESSIONID=x"; no cookies gives
		// "JSESSIONID=x"; an empty session leaves the header as set above.
		String sessionId = CommonLibUtil.getVariable("JSESSIONID", true);
		Logger.i(conn.getURL().toString());
		if (cookieString != null) {
			if (!TextUtils.isEmpty(sessionId)) {
				if (!cookieString.contains(sessionId)) {
					conn.setRequestProperty("Cookie", cookieString + "; " + sessionId);
				} else {
					conn.setRequestProperty("Cookie", cookieString);
				}
			}
		} else if (!TextUtils.isEmpty(sessionId)) {
			conn.setRequestProperty("Cookie", sessionId);
		}

		// Logs every request property; Cookie values are masked.
		Map<String, List<String>> m1 = conn.getRequestProperties();
		Iterator<String> iter = m1.keySet().iterator();

		while (iter.hasNext()) {
			String key = iter.next();
			List<String> value = m1.get(key);

			for (int x = 0; x < value.size(); x++) {
				// 쿠키 값은 로그에 남기지 않는다.
				String logValue = "Cookie".equalsIgnoreCase(key) ? "***" : value.get(x);
				Logger.v(key + " [" + logValue + "]");
			}

		}
	}

	/**
	 * 응답의 Set-Cookie 를 저장하는 함수
	 *
	 * @param conn
	 */
	public void setCookie(HttpURLConnection conn) {
		// Reads headers after the response arrived; callers run it after getInputStream.
		Map<String, List<String>> m = conn.getHeaderFields();

		if (m.containsKey("Set-Cookie")) {
			List<String> l = m.get("Set-Cookie");
			int size = l.size();
			String strCookie = "";
			for (int i = 0; i < size; i++) {
				// A Set-Cookie value already contained in the joined string is skipped, so
				// duplicate lines are stored once.
				if (!strCookie.contains(l.get(i))) {
					CookieManager.getInstance().setCookie(conn.getURL().toString(), l.get(i));
					strCookie += (strCookie.length() > 0 ? "; " : "") + l.get(i);
				}
			}

			// The whole joined string is saved as the session only when the first stored value
			// starts with JSESSIONID. Example: "JSESSIONID=abc; Path=/" then "x=1" saves
			// "JSESSIONID=abc; Path=/; x=1", which getCookie later appends.
			if (strCookie.startsWith("JSESSIONID")) {
				CommonLibUtil.setVariable("JSESSIONID", strCookie, true);
			}
		}
	}

	/**
	 * GET 방식으로 데이터 전송
	 *
	 * @param charset
	 * @throws IOException
	 */
	public InputStream sendGet(String charset) throws IOException {

		String query = "";

		// With no parameters the URL is used without a "?".
		if (list.size() > 0) {
			query = "?" + encodeString(list, charset);
		}

		URL url = new URL(targetURL.toExternalForm() + query);

		final HttpURLConnection conn = UrlConnectionFactory.getInstance(url, headerInfo);
		// No body is written, so the request goes out as a GET.
		conn.setDoOutput(false);

		// Cookies must be set before Callback.getInputStream, which connects and sends the
		// request.
		getCookie(conn);

		InputStream rd = Callback.getInputStream(conn);
		// Headers and Set-Cookie are read only once the response exists; the caller owns and must
		// close the returned stream.
		headerFields = conn.getHeaderFields();

		setCookie(conn);

		return rd;
	}

	/**
	 * POST NORMAL VERSION 일반적인 폼 포스트
	 *
	 * @return
	 * @throws IOException
	 */
	public InputStream sendPost() throws IOException {

		HttpPost httpPost = new HttpPost(targetURL.toExternalForm());

		// The request is passed to HttpClientCallback before any entity is set or the request
		// executes.
		HttpClientCallback.newInstance(httpPost);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// Pairs are read two at a time; the i + 1 bound ignores a trailing unpaired entry, and a
		// File or NullFile value fails the String cast.
		for (int i = 0; i + 1 < list.size(); i += 2) {
			nameValuePairs.add(new BasicNameValuePair((String) list.get(i), (String) list.get(i + 1)));
		}

		// The form is always encoded as UTF-8 here, unlike sendPost2, which takes a charset.
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

		HttpClient h = new DefaultHttpClient();

		HttpParams params = h.getParams();
		params.setParameter(HttpProtocolParams.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);

		HttpResponse httpresponse = HttpClientCallback.execute(h, httpPost);

		// This path neither sends nor stores cookies and leaves headerFields untouched.
		InputStream rd = httpresponse.getEntity().getContent();

		return rd;

	}

	/**
	 * POST Normal Version 일반적인 폼 포스트
	 *
	 * @param charset
	 * @throws IOException
	 */
	public InputStream sendPost2(String charset) throws IOException {

		String query = "";

		if (list.size() > 0) {
			// File and NullFile entries are dropped by encodeString, so only string parameters are
			// posted.
			query = encodeString(list, charset);
		}

		final HttpURLConnection conn = UrlConnectionFactory.getInstance(targetURL, headerInfo);

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// URLEncoder output is ASCII, so the character count equals the byte count that writeBytes
		// sends.
		conn.setRequestProperty("Content-Length", Integer.toString(query.length()));
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		// Cookies must be set before Callback.getOutputStream opens the connection.
		getCookie(conn);

		DataOutputStream wr = null;
		try {
			wr = new DataOutputStream(Callback.getOutputStream(conn));
			wr.writeBytes(query);
			wr.flush();
		} finally {
			if (wr != null) {
				wr.close();
			}
		}

		InputStream rd = null;
		try {
			// When reading fails, for example on an error status, the error stream is read fully
			// into memory and returned instead; rd is null if there is none, and headerFields
			// stays unchanged.
			rd = Callback.getInputStream(conn);
			headerFields = conn.getHeaderFields();
		} catch (Exception e) {
			// 오류 응답시 에러 스트림을 끝까지 읽는다.
			rd = conn.getErrorStream();
			if (rd != null) {
				rd = new ByteArrayInputStream(IOUtils.getBytesFromInputstream(rd));
			}
		}

		// Set-Cookie values are stored even from an error response.
		setCookie(conn);

		return rd;
	}

	/**
	 * preProcessFileData 멀티파트 파일전송 전 파일 데이터를 미리 읽어두는 함수
	 *
	 * @param obj
	 *            :이름, 값 순서의 파라미터 배열
	 * @return 파일별 데이터
	 */
	private HashMap<File, byte[]> preProcessFileData(Object[] obj,
			final long length/*
		 * 별도 request + file의 length
		 */,
			final HttpBinaryTransCallBack cb,
			final boolean useHandler, final Handler handler
	) {
		// Loads each File value fully into memory, keyed by the File, so memory use equals the sum
		// of all file sizes; strings and NullFile entries are skipped.
		if (obj == null) {
			Logger.i("FILE OBJ is NULL");
			return null;
		}

		HashMap<File, byte[]> fileInfo = new HashMap<File, byte[]>();
		// Steps over pairs; obj[i + 1] assumes an even entry count.
		for (int i = 0; i < obj.length; i += 2) {
			Object a = obj[i + 1];

			if (a instanceof File) {
				final File file = ((File) a);
				fileInfo.put(file, IOUtils.getBytesFromFile(file.getAbsolutePath()));
			}

		}

		return fileInfo;
	}

	/**
	 * 멀티파트 방식으로 파라미터와 파일을 전송한다.
	 * 진행률 사용 설정이 없고 전송 크기가 크면 sendMultipartPost3 으로 전송한다.
	 */
	public JSONObject sendMultipartPost(final Activity mContext, final long length/*
		 * 별도 request + file의 length
		 */,
			final HttpBinaryTransCallBack cb,
			final boolean useHandler, final Handler handler
			, final int httpTime
	) throws IOException {

		// Both options come from storage; an empty value means unset.
		String useUse = CommonLibUtil.getVariableFromStorage("KEY_USE_FILE_PROGRESS", mContext);

		String useHttpMultipart = CommonLibUtil.getVariableFromStorage("KEY_USE_MULTIPART_FIXEDLENGTH", mContext);
		boolean useBulkyHttpMultipart = false;

		try {
			if (!TextUtils.isEmpty(useHttpMultipart)) {
				// Boolean.valueOf yields true only for "true", ignoring case; any other text keeps
				// false.
				useBulkyHttpMultipart = Boolean.valueOf(useHttpMultipart.toLowerCase());
			}
		} catch (Exception e) {

		}

		// && binds first, so this path streams when the progress option is set to anything but
		// "false", or length is under 3 MB, or fixed-length mode is on. Example: length 5 MB,
		// progress option empty, fixed-length off goes to sendMultipartPost3.
		if (!TextUtils.isEmpty(useUse) && !useUse.toLowerCase().equals("false") || length < DEFAULT_SEND_DATA_SIZE || useBulkyHttpMultipart) {

		} else {
			return sendMultipartPost3(mContext, length, cb, useHandler, handler, httpTime, useBulkyHttpMultipart);
		}

		final HttpURLConnection conn = UrlConnectionFactory.getInstance(targetURL, headerInfo);
		// The stored timeout value replaces httpTime unchanged, as milliseconds; an unparsable
		// value is ignored.
		conn.setConnectTimeout(httpTime);

		try {
			String timeoutSeconds = CommonLibUtil.getVariableFromStorage("KEY_MULTIPART_CONNECT_TIMEOUT", mContext);
			if (!TextUtils.isEmpty(timeoutSeconds)) {
				int timeout = Integer.parseInt(timeoutSeconds);
				conn.setConnectTimeout(timeout);
			}
		} catch (Exception e) {

		}

		// Overrides the factory's 30-second read timeout.
		conn.setReadTimeout(httpTime);

		// The same boundary goes into the Content-Type header and between parts in the body.
		String delimeter = makeDelimeter();

		byte[] newLine = CRLF.getBytes();
		byte[] delimeterByte = delimeter.getBytes();
		byte[] namePre = "Content-Disposition: form-data; name=".getBytes();
		byte[] nameAppend = "\"".getBytes();
		byte[] typePre = "Content-Type: ".getBytes();
		byte[] typeAfter = "application/octet-stream".getBytes();
		byte[] typeByte = "; filename=".getBytes();
		byte[] dobuleHyphenByte = "--".getBytes();

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + delimeter);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		Logger.e("start");

		long grogrogress = 0;

		// In fixed-length mode a background thread sends a single message with arg1 1 before the
		// body is written.
		if (useBulkyHttpMultipart) {
			try {
				if (useHandler) {
					Message message = new Message();
					message.arg1 = 1;
					Thread thread = new Thread(new Runnable() {
						public void run() {
							handler.sendMessage(message);
							try {
								Thread.sleep(500);
							} catch (Exception e) {
							}
						}
					});
					thread.setPriority(Thread.MAX_PRIORITY);// 최대 우선순위로 간다.
					thread.start();

				}
			} catch (Exception e) {
			}

			try {
				// The declared length is the multipart overhead plus length, so length must equal
				// the exact total file bytes; getCheckSize returns -1 on failure, which keeps the
				// default streaming mode.
				long checkSize = getCheckSize();
				Logger.i("send size : " + (checkSize + length));

				if (checkSize > 0) {
					conn.setFixedLengthStreamingMode(checkSize + length);
				}
			} catch (Exception e) {
			}
		}

		// Must run before getOutputStream connects, or the headers could not be changed.
		getCookie(conn);

		BufferedOutputStream dos = null;

		try {
			Logger.d("url: " + conn.getURL().toString());
			dos = new BufferedOutputStream(Callback.getOutputStream(conn));

			int nameValueIndex = list.size();

			Object[] tempObj = new Object[nameValueIndex];
			list.toArray(tempObj);

			// Each part is "--boundary CRLF Content-Disposition: form-data; name="name"", then
			// CRLF CRLF value CRLF for a string, or ; filename="absolute path" CRLF Content-Type:
			// application/octet-stream CRLF CRLF data CRLF for a file.
			for (int i = 0; i < nameValueIndex; i += 2) {
				// 1. name
				dos.write(dobuleHyphenByte);
				dos.write(delimeterByte);
				dos.write(newLine);
				dos.write(namePre);
				dos.write(nameAppend);
				dos.write(((String) tempObj[i]).getBytes("utf-8"));
				dos.write(nameAppend);
				// 2. content-type
				if (tempObj[i + 1] instanceof String) {
					dos.write(newLine);
					dos.write(newLine);
					dos.write(((String) tempObj[i + 1]).getBytes("utf-8"));
					dos.write(newLine);
				} else {
					if (tempObj[i + 1] instanceof File) {
						File tempFile = (File) tempObj[i + 1];
						dos.write(typeByte);
						dos.write(nameAppend);
						dos.write(tempFile.getAbsolutePath().getBytes("utf-8"));
						dos.write(nameAppend);
					} else {
						dos.write(typeByte);
						dos.write(nameAppend);
						dos.write(nameAppend);
					}

					dos.write(newLine);
					dos.write(typePre);
					dos.write(typeAfter);
					dos.write(newLine);
					dos.write(newLine);

					// 3. data
					// 파일을 1MB 단위로 읽어 전송한다.
					if (tempObj[i + 1] instanceof File) {
						BufferedInputStream bis = null;
						try {
							bis = new BufferedInputStream(new FileInputStream((File) tempObj[i + 1]));
							// Files are streamed through a 1 MB buffer instead of being loaded
							// whole.
							byte[] buffer = new byte[1024 * 1024];
							int progress = -1;
							int read;

							while ((read = bis.read(buffer)) != -1) {
								dos.write(buffer, 0, read);

								// 전체 진행률 갱신.
								if (grogrogress > length) {
									grogrogress = length;
								}
								grogrogress += read;
								Float nowp = grogrogress / (float) length * 100;

								Logger.e("oldnowp : " + progress + ", nowp : " + nowp);

								if (useHandler) {
									if ((nowp < 100 && progress < nowp.intValue()) || nowp.intValue() >= 100) {
										Message message = new Message();
										message.arg1 = nowp.intValue();
										progress = nowp.intValue();
										handler.sendMessage(message);
										Logger.e("send message " + nowp);

										try {
											Thread.sleep(20);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								} else {
									if ((nowp < 100 && progress < nowp.intValue()) || nowp.intValue() >= 100) {
										// Arguments are total length, bytes of this read, bytes
										// remaining and percent.
										cb.onProgress((int) length, read, (int) (length - grogrogress), nowp.intValue());
									}
								}
							}
						} catch (Exception e) {
							// A read failure is logged and swallowed; the part is then closed with
							// whatever bytes were already written.
							Logger.e(Logger.getTraceLog(e));
						} finally {
							if (bis != null) {
								try {
									bis.close();
								} catch (IOException e) {
									Logger.e(e.getMessage());
									e.printStackTrace();
								}
							}
						}
					}

					dos.write(newLine);
				}

				// 4. halt
				if ((i + 2) == nameValueIndex) {
					// 4. 마지막 딜리미터! 종료!
					Logger.i("마지막 Delimeter 전송");
					dos.write(dobuleHyphenByte);
					dos.write(delimeterByte);
					dos.write(dobuleHyphenByte);
					dos.write(newLine);
				}
			}
			Logger.i("flush()");
			dos.flush();
		} catch (Exception e) {
			// Write failures are logged and swallowed, so the response is still read below.
			Logger.e(Logger.getTraceLog(e));
			PLog.printTrace(e);
		} finally {
			if (dos != null) {
				dos.close();
			}
		}

		Logger.i("close()");

		// Callback.getInputStream may throw for an error status, and that exception leaves the
		// method.
		InputStream rd = Callback.getInputStream(conn);
		headerFields = conn.getHeaderFields();

		setCookie(conn);

		Logger.e("" + Callback.getResponseCode(conn));
		Logger.e("" + conn.getResponseMessage());

		// Response lines are joined without separators before JSON parsing.
		BufferedReader r = new BufferedReader(new InputStreamReader(rd));
		String line = null;
		StringBuilder sb = new StringBuilder();

		if (rd != null) {
			while ((line = r.readLine()) != null) {
				sb.append(line);
			}

			Logger.i("Response String [" + sb.toString().trim() + "]");

			r.close();
		}

		// Result is {"HEADER":{"code","message"},"BODY":{...}}; HEADER is put first, so a non-JSON
		// body yields a result without BODY.
		JSONObject returnObj = new JSONObject();
		JSONObject headerObj = new JSONObject();

		try {
			headerObj.put("code", Callback.getResponseCode(conn));
			headerObj.put("message", conn.getResponseMessage());

			returnObj.put("HEADER", headerObj);

			JSONObject responseObj = new JSONObject(sb.toString().trim());
			returnObj.put("BODY", responseObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnObj;

	}

	/**
	 * 파일 내용을 제외한 멀티파트 전송 크기를 계산한다. 실패시 -1
	 */
	private long getCheckSize() {
		// Counts every multipart byte except file contents, mirroring the write order of the
		// multipart senders exactly; any change to their layout must be made here too, or
		// fixed-length mode declares a wrong size.
		long check = -1;

		String delimeter = makeDelimeter();

		byte[] newLine = CRLF.getBytes();
		byte[] delimeterByte = delimeter.getBytes();
		byte[] namePre = "Content-Disposition: form-data; name=".getBytes();
		byte[] nameAppend = "\"".getBytes();
		byte[] typePre = "Content-Type: ".getBytes();
		byte[] typeAfter = "application/octet-stream".getBytes();
		byte[] typeByte = "; filename=".getBytes();
		byte[] dobuleHyphenByte = "--".getBytes();

		try {
			int nameValueIndex = list.size();

			Object[] tempObj = new Object[nameValueIndex];
			list.toArray(tempObj);
			check = 0;

			for (int i = 0; i < nameValueIndex; i += 2) {
				// 1. name
				check += dobuleHyphenByte.length;
				check += delimeterByte.length;
				check += newLine.length;
				check += namePre.length;
				check += nameAppend.length;
				check += ((String) tempObj[i]).getBytes("utf-8").length;
				check += nameAppend.length;

				// 2. content-type
				if (tempObj[i + 1] instanceof String) {
					check += newLine.length;
					check += newLine.length;
					check += ((String) tempObj[i + 1]).getBytes("utf-8").length;
					check += newLine.length;

				} else {
					if (tempObj[i + 1] instanceof File) {
						File tempFile = (File) tempObj[i + 1];
						check += typeByte.length;
						check += nameAppend.length;
						check += tempFile.getAbsolutePath().getBytes("utf-8").length;
						check += nameAppend.length;
					} else {
						check += typeByte.length;
						check += nameAppend.length;
						check += nameAppend.length;
					}

					// Three CRLFs per file part: two end the part headers and one follows the file
					// data.
					check += newLine.length;
					check += typePre.length;
					check += typeAfter.length;
					check += newLine.length;
					check += newLine.length;
					check += newLine.length;
				}

				// 4. halt
				if ((i + 2) == nameValueIndex) {
					// 4. 마지막 딜리미터! 종료!
					Logger.i("마지막 Delimeter 전송");
					check += dobuleHyphenByte.length;
					check += delimeterByte.length;
					check += dobuleHyphenByte.length;
					check += newLine.length;
				}
			}
		} catch (Exception e) {
			// Any failure gives -1, so callers skip fixed-length mode, since they require a
			// positive size.
			check = -1;
		}

		Logger.w(" pre size [" + check + "]");
		return check;
	}

	public JSONObject sendMultipartPost2(final Activity mContext, final long length/*
		 * 별도 request + file의 length
		 */,
			final HttpBinaryTransCallBack cb,
			final boolean useHandler, final Handler handler
			, int httpTime
	) throws IOException {

		// Unlike the streaming variants, this one loads all files into memory first, then writes
		// them from memory in slices of up to 3 MB; it sets no fixed length and reads no stored
		// timeout.
		int nameValueIndex = list.size();

		Object[] tempObj = new Object[nameValueIndex];
		list.toArray(tempObj);

		Logger.i((length / 1024 / 1024) + "");

		Logger.setStartTime();

		// An initial 0% report goes out before files are loaded.
		if (useHandler) {
			Message message = new Message();
			message.arg1 = 0;
			handler.sendMessage(message);
		} else {
			cb.onProgress((int) length, 0, 0, 0);
		}
		HashMap<File, byte[]> fileInfo = preProcessFileData(tempObj, length, cb, useHandler, handler);

		Logger.setEndTime();

		final HttpURLConnection conn = UrlConnectionFactory.getInstance(targetURL, headerInfo);
		conn.setConnectTimeout(httpTime);
		conn.setReadTimeout(httpTime);

		String delimeter = makeDelimeter();
		byte[] newLine = CRLF.getBytes();
		byte[] delimeterByte = delimeter.getBytes();
		byte[] namePre = "Content-Disposition: form-data; name=".getBytes();
		byte[] nameAppend = "\"".getBytes();
		byte[] typePre = "Content-Type: ".getBytes();
		byte[] typeAfter = "application/octet-stream".getBytes();
		byte[] typeByte = "; filename=".getBytes();
		byte[] dobuleHyphenByte = "--".getBytes();

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + delimeter);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		getCookie(conn);

		BufferedOutputStream dos = null;

		try {
			Logger.i("url: " + conn.getURL().toString());
			dos = new BufferedOutputStream(Callback.getOutputStream(conn));

			long grogrogress = 0;
			int progress = 0;

			for (int i = 0; i < nameValueIndex; i += 2) {
				// 1. name
				dos.write(dobuleHyphenByte);
				dos.write(delimeterByte);
				dos.write(newLine);
				dos.write(namePre);
				dos.write(nameAppend);
				dos.write(((String) tempObj[i]).getBytes("utf-8"));
				dos.write(nameAppend);

				// 2. content-type
				if (tempObj[i + 1] instanceof String) {
					dos.write(newLine);
					dos.write(newLine);
					dos.write(((String) tempObj[i + 1]).getBytes("utf-8"));
					dos.write(newLine);

				} else {
					if (tempObj[i + 1] instanceof File) {
						File tempFile = (File) tempObj[i + 1];
						dos.write(typeByte);
						dos.write(nameAppend);
						dos.write(tempFile.getAbsolutePath().getBytes("utf-8"));
						dos.write(nameAppend);
					} else {
						dos.write(typeByte);
						dos.write(nameAppend);
						dos.write(nameAppend);
					}

					dos.write(newLine);
					dos.write(typePre);
					dos.write(typeAfter);
					dos.write(newLine);
					dos.write(newLine);

					// 3. data
					// 미리 읽어둔 파일 데이터를 최대 DEFAULT_SEND_DATA_SIZE 단위로 전송한다.
					if (tempObj[i + 1] instanceof File && fileInfo.containsKey(tempObj[i + 1])) {

						final byte[] fileData = fileInfo.get(tempObj[i + 1]);
						int totalLength = fileData.length;

						// Example: a 7 MB file goes out as slices of 3 MB, 3 MB and 1 MB, with
						// progress recomputed after each.
						int sendLength = DEFAULT_SEND_DATA_SIZE;
						if (sendLength > totalLength) {
							sendLength = totalLength;
						}

						int startIndex = 0;
						while (startIndex < totalLength) {
							int tempLength = totalLength - startIndex;
							if (sendLength >= tempLength) {
								sendLength = tempLength;
							}

							dos.write(fileData, startIndex, sendLength);
							startIndex += sendLength;

							// 전체 진행률 갱신.
							grogrogress += sendLength;
							Float nowp = grogrogress / (float) length * 100;

							if (useHandler) {

								if ((nowp < 100 && progress < nowp.intValue()) || nowp.intValue() >= 100) {
									Message message = new Message();
									message.arg1 = nowp.intValue();
									progress = nowp.intValue();
									handler.sendMessage(message);
								}

							} else {
								if ((nowp < 100 && progress < nowp.intValue()) || nowp.intValue() >= 100) {
									cb.onProgress((int) length, sendLength, (int) (length - grogrogress), nowp.intValue());
									progress = nowp.intValue();
								}
							}

							// Flushes after the last slice of each file.
							if (startIndex >= totalLength) {
								dos.flush();
							}
						}
					}

					dos.write(newLine);
				}

				// 4. halt
				if ((i + 2) == nameValueIndex) {
					// 4. 마지막 딜리미터! 종료!
					Logger.i("마지막 Delimeter 전송");
					dos.write(dobuleHyphenByte);
					dos.write(delimeterByte);
					dos.write(dobuleHyphenByte);
					dos.write(newLine);
				}
			}
			Logger.i("flush()");
			dos.flush();
		} finally {
			if (dos != null) {
				dos.close();
			}
		}

		Logger.i("close()");

		InputStream rd = Callback.getInputStream(conn);
		Logger.i("getInputStream()");
		headerFields = conn.getHeaderFields();

		setCookie(conn);

		Logger.e("" + Callback.getResponseCode(conn));
		Logger.e("" + conn.getResponseMessage());

		BufferedReader r = new BufferedReader(new InputStreamReader(rd));
		String line = null;
		StringBuilder sb = new StringBuilder();

		if (rd != null) {
			while ((line = r.readLine()) != null) {
				sb.append(line);
			}

			Logger.i("Response String [" + sb.toString().trim() + "]");

			r.close();
		}

		JSONObject returnObj = new JSONObject();
		JSONObject headerObj = new JSONObject();

		try {
			headerObj.put("code", Callback.getResponseCode(conn));
			headerObj.put("message", conn.getResponseMessage());

			returnObj.put("HEADER", headerObj);

			JSONObject responseObj = new JSONObject(sb.toString().trim());
			returnObj.put("BODY", responseObj);

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Drops the loaded file data once the response has been read.
			fileInfo.clear();
			Logger.i("fileInfo clear");
		}

		return returnObj;

	}

	/**
	 * Joins string pairs as name=value with '&', each side encoded in the given charset. Example:
	 * [a,"1",b,"x y"] in UTF-8 gives "a=1&b=x+y".
	 */
	private static String encodeString(ArrayList<Object> obj, String charset) {
		StringBuffer buf = new StringBuffer(256);
		int nameValueIndex = obj.size();

		Object[] tempObj = new Object[nameValueIndex];
		obj.toArray(tempObj);

		try {
			// The loop's i++ plus the one in the body advance one pair per iteration.
			for (int i = 0; i < nameValueIndex; i++) {
				// 파일 파라미터는 제외한다.
				if ((tempObj[i + 1] instanceof java.io.File) || (tempObj[i + 1] instanceof NullFile)) {
					i++;
					continue;
				} else {
					buf.append(URLEncoder.encode((String) tempObj[i], charset));
					buf.append('=');
					buf.append(URLEncoder.encode((String) tempObj[i + 1], charset));
				}

				// A separator is added whenever another pair follows, even if that pair is later
				// skipped as a file.
				if ( (i + 2) < nameValueIndex ) {
					buf.append('&');
				}
				i++;
			}
		} catch (Exception e) {
		}

		return buf.toString();
	}

	/**
	 *
	 * @return 멀티파트 boundary
	 */
	private static String makeDelimeter() {
		// getCheckSize relies on this returning the same boundary as the sender.
		return "---------------------------7d115d2a20060c";
	}

	/**
	 *
	 * @return the headerFields
	 */
	public Map<String, List<String>> getHeaderFields() {
		return headerFields;
	}

	/**
	 * 쿠키 동기화에 사용할 컨텍스트 설정
	 *
	 * @param mContext
	 */
	public void setContext(Context mContext) {
		this.mCtx = mContext;
	}

	private static class UrlConnectionFactory {

		public static HttpURLConnection getInstance(URL url, HashMap<String, String> headerInfo) throws IOException {
			HttpURLConnection conn = null;

			// Only "http" gets a plain cast; any other protocol is cast to HttpsURLConnection.
			if (url.getProtocol().equals("http")) {
				URLConnection urlConn = url.openConnection();
				Callback.openConnection(urlConn);
				conn = (HttpURLConnection) urlConn;
			} else {
				URLConnection urlConn = url.openConnection();
				Callback.openConnection(urlConn);
				conn = (HttpsURLConnection) urlConn;
			}
			// 기본 타임아웃 설정
			conn.setConnectTimeout(HTTP_TIMEOUT);
			conn.setReadTimeout(HTTP_TIMEOUT);

			if (headerInfo != null) {
				// Extra headers are set first, so later setRequestProperty calls in the senders,
				// such as Content-Type, replace entries of the same name.
				for (String key : headerInfo.keySet()) {
					conn.setRequestProperty(key, headerInfo.get(key));
				}
			}

			return conn;
		}
	}

	/**
	 * Streams each file in reads of up to 3 MB straight to the unbuffered connection stream,
	 * flushing after each read. Progress is reported once per finished file, stays at most 95, and
	 * 100 is sent only after the response arrives.
	 */
	public JSONObject sendMultipartPost3(final Activity mContext, final long length/*
		 * 별도 request + file의 length
		 */,
			final HttpBinaryTransCallBack cb,
			final boolean useHandler, final Handler handler, int httpTime,
			boolean useBulkyHttpMultipart
	) throws IOException {

		final HttpURLConnection conn = UrlConnectionFactory.getInstance(targetURL, headerInfo);

		Logger.e("start");

		// The stored timeout value replaces httpTime unchanged, as milliseconds; an unparsable
		// value is ignored.
		conn.setConnectTimeout(httpTime);

		try {
			String timeoutSeconds = CommonLibUtil.getVariableFromStorage("KEY_MULTIPART_CONNECT_TIMEOUT", mContext);
			if (!TextUtils.isEmpty(timeoutSeconds)) {
				int timeout = Integer.parseInt(timeoutSeconds);
				conn.setConnectTimeout(timeout);
			}
		} catch (Exception e) {

		}

		conn.setReadTimeout(httpTime);

		String delimeter = makeDelimeter();

		byte[] newLine = CRLF.getBytes();
		byte[] delimeterByte = delimeter.getBytes();
		byte[] namePre = "Content-Disposition: form-data; name=".getBytes();
		byte[] nameAppend = "\"".getBytes();
		byte[] typePre = "Content-Type: ".getBytes();
		byte[] typeAfter = "application/octet-stream".getBytes();
		byte[] typeByte = "; filename=".getBytes();
		byte[] dobuleHyphenByte = "--".getBytes();

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + delimeter);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		long grogrogress = 0;

		// In fixed-length mode a background thread sends a single message with arg1 1, and the
		// declared size is the overhead plus length.
		if (useBulkyHttpMultipart) {
			try {
				if (useHandler) {
					Message message = new Message();
					message.arg1 = 1;
					Thread thread = new Thread(new Runnable() {
						public void run() {
							handler.sendMessage(message);
							try {
								Thread.sleep(500);
							} catch (Exception e) {
							}
						}
					});
					thread.setPriority(Thread.MAX_PRIORITY);// 최대 우선순위로 간다.
					thread.start();

				}
			} catch (Exception e) {
			}

			try {
				long checkSize = getCheckSize();

				if (checkSize > 0) {
					conn.setFixedLengthStreamingMode(checkSize + length);
				}
			} catch (Exception e) {
			}
		}

		// Must run before getOutputStream connects.
		getCookie(conn);

		OutputStream dos = null;

		try {
			Logger.d("URL : " + conn.getURL().toString());
			dos = Callback.getOutputStream(conn);

			int nameValueIndex = list.size();

			Object[] tempObj = new Object[nameValueIndex];
			list.toArray(tempObj);
			int progress = -1;

			for (int i = 0; i < nameValueIndex; i += 2) {
				// 1. name
				dos.write(dobuleHyphenByte);
				dos.write(delimeterByte);
				dos.write(newLine);
				dos.write(namePre);
				dos.write(nameAppend);
				dos.write(((String) tempObj[i]).getBytes("utf-8"));
				dos.write(nameAppend);
				// 2. content-type
				if (tempObj[i + 1] instanceof String) {
					dos.write(newLine);
					dos.write(newLine);
					dos.write(((String) tempObj[i + 1]).getBytes("utf-8"));
					dos.write(newLine);
				} else {
					if (tempObj[i + 1] instanceof File) {
						File tempFile = (File) tempObj[i + 1];
						dos.write(typeByte);
						dos.write(nameAppend);
						dos.write(tempFile.getAbsolutePath().getBytes("utf-8"));
						dos.write(nameAppend);
					} else {
						dos.write(typeByte);
						dos.write(nameAppend);
						dos.write(nameAppend);
					}

					dos.write(newLine);
					dos.write(typePre);
					dos.write(typeAfter);
					dos.write(newLine);
					dos.write(newLine);

					// 3. data
					// 파일을 최대 DEFAULT_SEND_DATA_SIZE 단위로 읽어 전송한다.
					if (tempObj[i + 1] instanceof File) {
						try (InputStream fileIn = new FileInputStream((File) tempObj[i + 1])) {
							final byte[] fileData = new byte[DEFAULT_SEND_DATA_SIZE];
							// The length is cast to int, and the read loop is bounded by it.
							int totalLength = (int) ((File) tempObj[i + 1]).length();

							int sendLength = DEFAULT_SEND_DATA_SIZE;
							if (sendLength > totalLength) {
								sendLength = totalLength;
							}

							int startIndex = 0;
							while (startIndex < totalLength) {
								int tempLength = totalLength - startIndex;
								if (sendLength >= tempLength) {
									sendLength = tempLength;
								}
								// sendLength becomes the count actually read, which can be less
								// than asked; the write and the progress use that count.
								sendLength = fileIn.read(fileData, 0, sendLength);
								Logger.e("총크기 : " + totalLength + "인덱스 : " + startIndex + "보내길이 : " + sendLength);
								dos.write(fileData, 0, sendLength);
								dos.flush();

								startIndex += sendLength;

								// 전체 진행률 갱신.
								grogrogress += sendLength;

								if (startIndex >= totalLength) {
									dos.flush();
									synchronized (dos) {
										dos.notify();
									}
								}
							}

							// Example: two 2 MB files with length 4 MB report 50 after the first;
							// the second reaches 100, which is above 95, so it waits for the final
							// report.
							Float nowp = grogrogress / (float) length * 100;

							Logger.e("oldnowp : " + progress + ", nowp : " + nowp);

							if (useHandler) {
								if (nowp.intValue() <= 95 && progress < nowp.intValue()) {
									Message message = new Message();
									message.arg1 = nowp.intValue();
									progress = nowp.intValue();

									handler.sendMessage(message);
									Logger.e("send message " + nowp);

									try {
										Thread.sleep(20);
									} catch (InterruptedException e) {
										Logger.e(Logger.getTraceLog(e));

										e.printStackTrace();
									}
								}
							} else {
								if (nowp.intValue() <= 95 && progress < nowp.intValue()) {
									// The second argument here is the whole file length, not the
									// bytes of one read.
									cb.onProgress((int) length, totalLength, (int) (length - grogrogress), nowp.intValue());
									progress = nowp.intValue();
								}
							}
						} catch (Exception e) {
							// A failure on a file is logged; the part is still closed with CRLF.
							Logger.e(Logger.getTraceLog(e));
						}
					}

					dos.write(newLine);
				}
				// 4. halt
				if ((i + 2) == nameValueIndex) {
					// 4. 마지막 딜리미터! 종료!
					Logger.i("마지막 Delimeter 전송");
					dos.write(dobuleHyphenByte);
					dos.write(delimeterByte);
					dos.write(dobuleHyphenByte);
					dos.write(newLine);
				}
			}
			Logger.i("flush()");
			dos.flush();
		} catch (Exception e) {
			// Write failures are logged and swallowed, so the response is still read below.
			PLog.e("hpptUpload", Logger.getTraceLog(e));
		} finally {
			if (dos != null) {
				dos.close();
			}
		}

		Logger.i("close()");

		InputStream rd = Callback.getInputStream(conn);
		headerFields = conn.getHeaderFields();

		setCookie(conn);

		Logger.e("" + Callback.getResponseCode(conn));
		Logger.e("" + conn.getResponseMessage());

		// The final 100% report is sent only after getInputStream and the status read succeed.
		if (useHandler) {
			Message message = new Message();
			message.arg1 = 100;
			handler.sendMessage(message);
		} else {
			cb.onProgress((int) length, 0, 0, 100);
		}

		BufferedReader r = new BufferedReader(new InputStreamReader(rd));
		String line = null;
		StringBuilder sb = new StringBuilder();

		if (rd != null) {
			while ((line = r.readLine()) != null) {
				sb.append(line);
			}

			Logger.i("Response String [" + sb.toString().trim() + "]");

			r.close();
		}

		JSONObject returnObj = new JSONObject();
		JSONObject headerObj = new JSONObject();

		try {
			headerObj.put("code", Callback.getResponseCode(conn));
			headerObj.put("message", conn.getResponseMessage());

			returnObj.put("HEADER", headerObj);

			JSONObject responseObj = new JSONObject(sb.toString().trim());
			returnObj.put("BODY", responseObj);

		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(Logger.getTraceLog(e));
		}

		return returnObj;

	}


	/**
	 * Placeholder for a null file; it is not a File, so multipart senders write an empty filename
	 * and no data.
	 */
	private class NullFile {

		NullFile() {
		}

		@Override
		public String toString() {
			return "";
		}
	}
}
