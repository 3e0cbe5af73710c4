/*
 * Downloads one HTTP or HTTPS resource into a local directory on a background thread that the
 * constructor starts, and reports progress, success or failure through HttpDownloadInterface. The
 * worker builds an Apache HTTP client with the given timeout and charset, turns the JSON parameter
 * string into request headers, and sends a GET or a POST with a JSON or form body and stored
 * cookies. A 200 response is streamed into a file named from Content-Disposition or the URL path.
 * stopDownload sets the volatile mStopped flag and aborts the in-flight request held in
 * lock-guarded fields, and the worker checks that flag between steps. After a successful download
 * the client's cookies are copied into the WebView cookie store.
 */
package m.client.library.addon.netext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dynatrace.android.callback.HttpClientCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.networks.http.RequestParams;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves a single download that begins as soon as it is constructed, so callers
 * learn the outcome only through the callback interface, on the worker thread.
 */
public class HttpDownloadManager {
	/**
	 * Read buffer size, so each progress callback reflects at most 4096 newly read bytes.
	 */
	private final int MAX_BUFFER_SIZE = 4096;
	/**
	 * Default User-Agent, used when the header JSON has no User-Agent key.
	 */
	private final String USER_AGENT = "M Addon NetExt Agent";
	private HttpDownloadInterface mHttpDownloadInterface;
	private Context context;
	/**
	 * Only the exact string "Y" enables overwriting; any other value, including "y", sends an
	 * existing target through FileRenamePolicy.
	 */
	private boolean mIsOverwrite = false;
	/**
	 * Milliseconds, applied to the pool wait, the connect and each socket read.
	 */
	private int networkTimeout = 5000;
	/**
	 * The URL this instance serves; stopDownload acts only when its argument equals it.
	 */
	private String mUrl = null;
	/**
	 * Volatile, so a stop requested from another thread is seen by the worker without locking.
	 */
	protected volatile boolean mStopped = false;

	/**
	 * overwriteString and networkTimeoutString must be non-null, and a non-numeric timeout throws
	 * NumberFormatException here, before any thread starts; otherwise the constructor returns at
	 * once while the download runs on its own thread.
	 */
	public HttpDownloadManager(final Context context, final HttpDownloadInterface httpDownloadInterface, final String url, final String saveDirectory
			, final String method, final String paramsString, final String bodyString, final String encodingString, final String networkTimeoutString, final String overwriteString) {
		this.context = context;
		this.mHttpDownloadInterface = httpDownloadInterface;
		mIsOverwrite = overwriteString.equals("Y") ? true : false;
		networkTimeout = Integer.parseInt(networkTimeoutString);

		// mUrl is still null on a fresh instance, so this always stores url.
		if(mUrl == null) {
			mUrl = url;
		}

		new Thread() {
			public void run() {

				// baseDirectory keeps the resolved root, while directory may later gain a sub path
				// taken from Content-Disposition.
				String directory = IOUtils.getRealPath(context, saveDirectory);
				final String baseDirectory = directory;

                    URI uri;
                    try {
                        // A malformed URL ends the download with status -1 before any connection
                        // is made, passing the header JSON parsed from paramsString, or an empty
                        // object if it is absent or unparsable.
                        uri = new URI(url);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        JSONObject headerJson = new JSONObject();
                        try {
                            if (paramsString != null && paramsString.length() > 0) {
                                headerJson = new JSONObject(paramsString);
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        mHttpDownloadInterface.onFail(-1, headerJson);
                        return;
                    }
                    // A stop here only interrupts this thread and returns, and no callback is
                    // sent.
                    if (mStopped) {
                        interrupt();
                        return;
                    }

                    // A URL without a scheme is treated as http; only https registers the library
                    // socket factory on port 443.
                    String scheme = uri.getScheme() == null ? "http" : uri.getScheme();
                    boolean useSSL = "https".equalsIgnoreCase(scheme);

                    // HTTPClient 설정
                    SchemeRegistry supportedSchemes = new SchemeRegistry();
                    if (useSSL) {
	                    supportedSchemes.register(new Scheme("https", CommonLibUtil.getSocketFactory(scheme, true), 443));
                    }

                    // Prepare parameters
                    HttpParams httpParameters = new BasicHttpParams();
                    // One timeout bounds each wait separately, so a stalled transfer fails after
                    // networkTimeout ms of silence, not after a total elapsed time.
                    ConnManagerParams.setTimeout(httpParameters, networkTimeout);
                    HttpConnectionParams.setConnectionTimeout(httpParameters, networkTimeout);
                    HttpConnectionParams.setSoTimeout(httpParameters, networkTimeout);
                    HttpConnectionParams.setTcpNoDelay(httpParameters, true);
                    HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
                    // Expect-Continue is off, so POST bodies are sent without waiting for an
                    // interim 100 response.
                    HttpProtocolParams.setUseExpectContinue(httpParameters, false);
                    HttpProtocolParams.setContentCharset(httpParameters, encodingString);

	                // HTTPClient 에 위에서 설정한 값 세팅
	                DefaultHttpClient client = null;
                    // HTTPS uses a single-connection manager over the registry holding the https
                    // scheme; plain http uses the client's default connection setup.
                    if (useSSL) {
                        SingleClientConnManager mgr = new SingleClientConnManager(httpParameters, supportedSchemes);
                        client = new DefaultHttpClient(mgr, httpParameters);
                    } else {
                        client = new DefaultHttpClient(httpParameters);
                    }


                    BufferedInputStream inputStream = null;
                    BufferedOutputStream outputStream = null;
                    try {
						JSONObject headerJsonObject = null;
						boolean isJsonContentType = false;
                        RequestParams clientRequstHeaders = new RequestParams(encodingString);	// RequestHeader

                        // Every key of paramsString becomes a request header. A Content-type value
                        // containing application/json, compared case-insensitively, selects the
                        // JSON body path. A parse error keeps any headers already gathered and
                        // falls back to form encoding.
                        if (paramsString != null && paramsString.length() > 0) {
                        	try {
								headerJsonObject = new JSONObject(paramsString);

								// 입력받은 json 의 키와 값을 paramsString
								// RequestParams clientRequstHeaders 에 저장
								Iterator<?> requestParamsKeys = headerJsonObject.keys();
								while (requestParamsKeys.hasNext()) {
									String key = (String) requestParamsKeys.next();
									clientRequstHeaders.put(key, headerJsonObject.getString(key));

									// 스크립트로 불러온 headerJsonObject의 bodyString의 타입이 json인지 여부만 체크한다.
                                    if (key.equalsIgnoreCase("Content-type")) {
										if (headerJsonObject.getString(key).toLowerCase().contains("application/json")) {
											isJsonContentType = true;
										}
                                    }
								}
                        	} catch (JSONException e) {
								isJsonContentType = false;
								e.printStackTrace();
							}
                        }

                        HttpResponse httpResponse = null;
                        // A stop before the request is built ends the thread with no callback.
                        if (!mStopped) {
                                if (method.equalsIgnoreCase("POST")) {
                                    // The request is published under lock so stopDownload can
                                    // abort it while execute blocks.
                                    HttpPost httpUriRequest = new HttpPost(url);
                                    HttpClientCallback.newInstance(httpUriRequest);
									synchronized (lock) {
                                        mPostMethod = httpUriRequest;
                                    }

                                    Enumeration<?> keys = clientRequstHeaders.getKeys();	//RequestHeader 추가
                                    while (keys.hasMoreElements()) {
                                        String key = (String) keys.nextElement();
                                        httpUriRequest.addHeader(key, (String) clientRequstHeaders.get(key));
                                    }

									// 바디 메시지(body)를 json형태로 사용자 정의 헤더(RequestParams)에서 Content-type 키로 구분.
									if (bodyString != null && bodyString.length() > 0) {
                                        // 사용자 정의헤더에 Content-type 키가 json 이면 accept 도 json 으로 셋팅하여 JSONObject 형태로 전송.
                                        if (isJsonContentType) {
                                            try {
												JSONObject bodyJsonObject = new JSONObject(bodyString);
												Log.d("StringEntity:: ", "StringEntity:: "+ bodyJsonObject.toString());
	                                            httpUriRequest.setEntity(new StringEntity(bodyJsonObject.toString(), encodingString));
												httpUriRequest.setHeader("Accept", "application/json");
												httpUriRequest.setHeader("Content-type", headerJsonObject.optString("Content-type", "application/json; charset="+encodingString));
												httpUriRequest.setHeader("User-Agent", headerJsonObject.optString("User-Agent", USER_AGENT));

                                            } catch (Exception e) {
												e.printStackTrace();
											}
                                        } else {
                                            // UrlEncodedFormEntity
                                            try {
	                                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	                                            JSONObject bodyParams = new JSONObject(bodyString);

												Iterator<?> bodyParamsKeys = bodyParams.keys();
												while (bodyParamsKeys.hasNext()) {
													String key = (String) bodyParamsKeys.next();
													String value = bodyParams.getString(key);

													nameValuePairs.add(new BasicNameValuePair(key, value));
												}

	                                            httpUriRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, encodingString));
	                                            if (headerJsonObject != null)
												{
	                                            	// 사용자 정의 헤더에서 User-Agent 값이 있으면 해당 값을 세팅한다.
	                                            	httpUriRequest.setHeader("User-Agent", headerJsonObject.optString("User-Agent", USER_AGENT));
												}
												else
												{
													httpUriRequest.setHeader("User-Agent", USER_AGENT);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
                                        }
                                    }
                                    // Cookies are attached after the custom headers, so the
                                    // WebView cookie replaces any Cookie header given in
                                    // paramsString.
                                    getCookie(uri, httpUriRequest);

                                    // Logs every outgoing header, with Cookie values masked.
                                    for(Header header : httpUriRequest.getAllHeaders()) {
                                        // 쿠키 값은 로그에 남기지 않는다.
                                        Logger.e(header.getName() + ":" + ("Cookie".equalsIgnoreCase(header.getName()) ? "****" : header.getValue()));
                                    }

                                    // Blocks until response headers arrive, the socket times out,
                                    // or stopDownload aborts the request; failures of this kind
                                    // reach the IOException handler below.
                                    httpResponse = HttpClientCallback.execute(client, httpUriRequest);
                                } else {
                                    HttpGet httpUriRequest = new HttpGet(url);
                                    HttpClientCallback.newInstance(httpUriRequest);
                                    synchronized (lock) {
										mGetMethod = httpUriRequest;
                                    }
                                    Enumeration<?> keys = clientRequstHeaders.getKeys();	// RequestHeader 추가
                                    while (keys.hasMoreElements()) {
                                        String key = (String) keys.nextElement();
                                        httpUriRequest.addHeader(key, (String) clientRequstHeaders.get(key));
                                    }
                                    // GET bodies are never sent; only the User-Agent override from
                                    // the header JSON applies.
                                    if (headerJsonObject == null)
									{
										httpUriRequest.setHeader("User-Agent", USER_AGENT);
									}
									else
									{
										httpUriRequest.setHeader("User-Agent", headerJsonObject.optString("User-Agent", USER_AGENT));
									}
                                    getCookie(uri, httpUriRequest);

                                    httpUriRequest.getAllHeaders();
                                    httpResponse = HttpClientCallback.execute(client, httpUriRequest);
                                }
                        } else {
                            interrupt();
                            return;
                        }

                        // The status is read for every response, but the body is consumed only for
                        // 200.
                        int statusCode = httpResponse.getStatusLine().getStatusCode();

                        JSONObject responseObject = new JSONObject();
						if (!mStopped) {
                            if (statusCode == 200) {
                            	// 응답 header 정보는 이곳에서 처리
								Header[] allHeaders = httpResponse.getAllHeaders();
								for (Header header : allHeaders) {
									try {
										headerJsonObject.put(header.getName(), header.getValue());
										// 쿠키 값은 로그에 남기지 않는다.
										Logger.i("key [" + header.getName() + "] value [" + ("Set-Cookie".equalsIgnoreCase(header.getName()) ? "****" : header.getValue()) + "]");
									}catch (Exception e) {
									}

								}

                                // HTTPEntity 에 컨텐트 내용을 InputStream 형태로 가져온다.
                                HttpEntity entity = null;
                                // The file name is the text after "filename=" with quotes
                                // stripped, percent-decoded and semicolons removed; e.g.
                                // attachment; filename="docs/a%20b.pdf" gives docs/a b.pdf, so
                                // "docs" is appended to directory and the file is named "a b.pdf".
                                Header fileName = httpResponse.getFirstHeader("Content-Disposition");
                                String filename = null;
                                if (fileName != null) {
                                    String[] temp = fileName.getValue().split("filename=");
                                    if (temp != null && temp.length > 1) {
										filename = temp[1].replace("filename=", "").replace("\"", "").trim();
										filename = replacer(filename, encodingString).replace(";", "");

                                        String[] path = filename.split("/");
                                        if (path != null && path.length > 1) {
                                        	String subPath = filename.replace(File.separator + path[path.length - 1], "");
	                                        directory = directory + File.separator + subPath;
	                                        filename = path[path.length - 1];
                                        }
                                    }
                                }

                                if (filename == null) {
                                    URL u = new URL(url);
									String path = u.getFile();
                                    String[] target = path.split(File.separator);
									if (target != null && target.length > 0)
									{
										path = target[target.length-1];
									}
                                    filename = replacer(path, encodingString);
                                }

                                entity = httpResponse.getEntity();
                                inputStream = new BufferedInputStream(entity.getContent());

                                // The resolved directory and the final file must both stay
                                // canonically within baseDirectory; a name such as ../x.bin throws
                                // here and is reported as status -1.
                                File baseDir = new File(baseDirectory);
                                if (!isInsideDirectory(baseDir, new File(directory))
                                        || !isInsideDirectory(baseDir, new File(directory + File.separator + filename))) {
                                    throw new IOException("Invalid file name: " + filename);
                                }

                                // 디렉토리 생성
                                File saveDir = new File(directory);
                                // The result of mkdirs is unchecked; a directory that cannot be
                                // made shows up when FileOutputStream opens the file.
                                if (!saveDir.exists()) {
                                    saveDir.mkdirs();
                                }

                                // 덮어쓰기가 아니면 다른 이름으로 저장하고, 덮어쓰기면 기존 파일에 덮어쓴다.
                                File file = new File(directory + File.separator + filename + "");
                                // Without overwrite, the name reported to the caller is the one
                                // FileRenamePolicy returns.
                                if (!mIsOverwrite) {
                                    FileRenamePolicy fileRenamePolicy = new FileRenamePolicy();
									file = fileRenamePolicy.rename(file);
									filename = file.getName();
								} else {
                                    if (!file.exists())
                                        file.createNewFile();
                                }

								outputStream = new BufferedOutputStream(new FileOutputStream(file));
                                // The content length is -1 when the server sends none; the loop
                                // then reads until the stream ends.
                                long totalSize = entity.getContentLength();
                                long currentSize = 0;
                                long readLength = 0;
                                byte[] buffer = new byte[MAX_BUFFER_SIZE];

                                // For a length of 10000 the reads are 4096, 4096 and 1808; when
                                // currentSize reaches 10000 the loop breaks without a further
                                // read. A stop mid-transfer returns with no callback, leaving the
                                // partial file to be closed in finally.
                                readLength = inputStream.read(buffer);
                                while (readLength > 0) {
                                    if (mStopped) {
                                        interrupt();
                                        return;
                                    }
                                    currentSize += readLength;
									mHttpDownloadInterface.onProgress(totalSize, currentSize);
									outputStream.write(buffer, 0, (int) readLength);

                                    if (totalSize > currentSize || totalSize <= 0) {
                                        readLength = inputStream.read(buffer);
                                    } else {
                                        break;
                                    }
                                }

                                outputStream.flush();

                                try {
									// The result carries the full source path plus the relative
									// path and scheme alias derived from it.
									String source = directory + File.separator + filename;
                                    responseObject.put("source", source);
                                    responseObject.put("path", IOUtils.getRelativePathFromFullpath(source));
                                    responseObject.put("alias", IOUtils.getSchemeFromFullpath(source));
                                    if (currentSize <= 0) {
										mHttpDownloadInterface.onFail(statusCode, headerJsonObject);
									}
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

							// A non-200 status reports failure with the header JSON; a 200 not
							// stopped stores cookies and then reports success with the file paths.
							if (statusCode != 200) {
								mHttpDownloadInterface.onFail(statusCode, headerJsonObject);
							} else if (!mStopped) {
								// 체크하여 필요한 쿠키 설정
								setCookies(client);
								mHttpDownloadInterface.onSuccess(statusCode, headerJsonObject, responseObject);
							} else {
                                interrupt();
                            }
                        } else {
                            interrupt();
                        }
                    } catch (IOException e) {
						// Any I/O failure, including timeouts and a rejected file name, reports
						// status -1 with the header JSON re-parsed from paramsString, or null when
						// it is missing or unparsable.
						JSONObject headerJson = null;
						try {
							if (paramsString != null && paramsString.length() > 0) {
								headerJson = new JSONObject(paramsString);
							}
						} catch (JSONException e1) {
							Log.d(HttpDownloadManager.class.getSimpleName(), HttpDownloadManager.class.getSimpleName() + ": " + e1.getLocalizedMessage());
						}

						e.printStackTrace();
                        mHttpDownloadInterface.onFail(-1, headerJson);

                    } finally {
						// Streams are closed on every exit path, including stop returns, so the
						// partial file handle is released.
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
								Log.d(HttpDownloadManager.class.getSimpleName(), HttpDownloadManager.class.getSimpleName() + ": " + e.getLocalizedMessage());
							}
						}

						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								Log.d(HttpDownloadManager.class.getSimpleName(), HttpDownloadManager.class.getSimpleName() + ": " + e.getLocalizedMessage());
							}
						}

						// Clearing the references under lock stops a later stopDownload from
						// aborting a finished request.
						synchronized (lock) {
							mPostMethod = null;
							mGetMethod = null;
						}

                        // Shutting down the connection manager releases the connection; a new
                        // client is built for each download.
                        client.getConnectionManager().shutdown();
                    }
			}
		}.start();
	}

	/**
	 * Only the first call with a matching URL has effect; it sets the flag and then aborts
	 * whichever request the worker has published, under the same lock the worker uses.
	 */
	public void stopDownload(String url) {
		if (!mStopped && mUrl.equals(url)) {
			mStopped = true;
			synchronized (lock) {
				HttpRequestBase method;
				method = mGetMethod;
				if (method != null) {
					method.abort();
				}

				method = mPostMethod;
				if (method != null) {
					method.abort();
				}
			}
		}
	}

	/**
	 * Runs only when the library's global cookie flag is set. Each cookie is written to the
	 * WebView store for its domain, e.g. "JSESSIONID=abc; path=/ ; domain=host", and the same
	 * string is saved under JSESSIONID, so with several cookies the last one is the one kept.
	 */
	private void setCookies(DefaultHttpClient httpClient) {
		try {
			if (httpClient != null && CommonLibHandler.getInstance().g_bUsingHttpCookie) {
				CookieStore cookieStore = httpClient.getCookieStore();
				List<Cookie> cookies = cookieStore.getCookies();

				if (cookies != null && !cookies.isEmpty()) {
					CookieManager cookieManager = CookieManager.getInstance();
					Cookie cookie;
					String cookieString;
					for (int index = 0; index < cookies.size(); index++) {
						cookie = cookies.get(index);
						cookieString = cookie.getName() + "=" + cookie.getValue() + "; path=" + cookie.getPath() + " ; domain="
								+ cookie.getDomain();
						cookieManager.setCookie(cookie.getDomain(), cookieString);
						CookieSyncManager.getInstance().sync();
						CommonLibUtil.setVariable("JSESSIONID", cookieString, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the storage flag is empty or "false", the WebView cookies for the host are set as
	 * Cookie and the saved JSESSIONID string is added as a second Cookie header; any other value
	 * sends only the saved string.
	 */
	public void getCookie(URI uri, HttpRequest request) {
		String not_session = CommonLibUtil.getVariableFromStorage("HYUNDAI_YHR_DOWNLOAD_SESSION_EXCEPTION", context);
		if (TextUtils.isEmpty(not_session) || not_session.equalsIgnoreCase("false")) {
			String cookieString = CookieManager.getInstance().getCookie(uri.getHost());

			if (!TextUtils.isEmpty(cookieString)) {

				request.setHeader("Cookie", cookieString);
			}

			String jessionId = CommonLibUtil.getVariable("JSESSIONID", true);

			if (!TextUtils.isEmpty(jessionId)) {

				request.addHeader("Cookie", jessionId);
			}
		} else {

			String jessionId = CommonLibUtil.getVariable("JSESSIONID", true);

			if (!TextUtils.isEmpty(jessionId)) {

				request.addHeader("Cookie", jessionId);
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, and the trailing separator stops a sibling
	 * such as /data/dl2 from matching /data/dl.
	 */
	private static boolean isInsideDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * A lone % and every + are escaped first so they survive decoding: "50%+off" becomes
	 * "50%25%2Boff" and decodes back to "50%+off", while "a%20b" decodes to "a b"; decoding always
	 * uses UTF-8.
	 */
	public static String replacer(String orginal, String encoding) {

		String result = orginal;

		try {

			result = result.replaceAll("%(?![0-9a-fA-F]{2})", "%25");

			result = result.replaceAll("\\+", "%2B");

			result = URLDecoder.decode(result, "utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Guards mGetMethod and mPostMethod, which the worker sets and clears and stopDownload reads.
	 */
	private Object lock = new Object();
	private HttpGet mGetMethod = null;
	private HttpPost mPostMethod = null;

	/**
	 * All callbacks run on the download thread. onFail uses -1 for failures that happen before or
	 * outside an HTTP status, and its header JSON may be null.
	 */
	public interface HttpDownloadInterface {
		void onProgress(long totalSize, long currentSize);

		void onSuccess(int statusCode, JSONObject headerJsonObject, JSONObject responseJsonObject);
		void onFail(int statusCode, JSONObject headerJsonObject);

	}
}
