/*
 * Sends HTTP requests from a cached thread pool through one shared DefaultHttpClient and
 * HttpContext, so all requests share one connection manager, one set of parameters and one cookie
 * store. get and delete append the params to the URL, while post, put and patch set the params as
 * the body. send then adds the headers and submits an AsyncHttpRequest that carries the client,
 * context, request and handler to a pool thread, and the handler receives the outcome there.
 * disconnect stops both the pool and the connections, after which the instance can send nothing
 * more.
 */
package m.client.android.library.core.networks.http;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Asynchronous HTTP client: each request runs as an AsyncHttpRequest on a pool thread and reports to its
 * AsyncHttpResponseHandler. GET and DELETE send the parameters in the query, the others as a form body.
 */
public class AsyncHttpClient {
	private final DefaultHttpClient httpClient = createHttpClient();
	private final HttpContext httpContext = new BasicHttpContext();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private static DefaultHttpClient createHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		ClientConnectionManager manager = client.getConnectionManager();
		HttpParams params = client.getParams();
		// A throwaway default client supplies its params and scheme registry, which are rewrapped
		// in a ThreadSafeClientConnManager so that several pool threads can use the client at
		// once.
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, manager.getSchemeRegistry()), params);
	}

	public AsyncHttpClient(String agent, int timeout, String encoding, String defaultUrl, boolean useUnTrustedCert, boolean sniSetupMode, boolean redirectEnabled) {
		// A null agent keeps the library's default User-Agent.
		if (agent != null) httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, agent);
		httpClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, redirectEnabled);
		if (useUnTrustedCert) httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", new EasySSLSocketFactory(), 443));
		// Binding the client's cookie store to the shared context makes cookies set by one
		// response go out with later requests. setCookieStore swaps the store for all requests
		// sent after it.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, httpClient.getCookieStore());
		setTimeout(timeout);
	}

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	public void setCookieStore(CookieStore cookieStore) {
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public void setTimeout(int timeout) {
		// Zero or a negative value leaves the earlier timeout in place. Otherwise the value, in
		// milliseconds, bounds both the connect and each socket read.
		if (timeout <= 0) return;
		httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
		httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
	}

	public void disconnect() {
		// shutdownNow interrupts running requests and drops queued ones. Any later send has its
		// submit rejected with RejectedExecutionException.
		pool.shutdownNow();
		httpClient.getConnectionManager().shutdown();
	}

	public void get(String url, RequestParams headers, RequestParams params, String charset, AsyncHttpResponseHandler handler) {
		send(new HttpGet(withQuery(url, params)), headers, handler);
	}

	public void delete(String url, RequestParams headers, RequestParams params, String charset, AsyncHttpResponseHandler handler) {
		send(new HttpDelete(withQuery(url, params)), headers, handler);
	}

	public void post(String url, RequestParams headers, RequestParams params, String charset, AsyncHttpResponseHandler handler) {
		send(withBody(new HttpPost(url), params, handler), headers, handler);
	}

	public void put(String url, RequestParams headers, RequestParams params, String charset, AsyncHttpResponseHandler handler) {
		send(withBody(new HttpPut(url), params, handler), headers, handler);
	}

	public void patch(String url, RequestParams headers, RequestParams params, String charset, AsyncHttpResponseHandler handler) {
		send(withBody(new HttpPatch(url), params, handler), headers, handler);
	}

	private static String withQuery(String url, RequestParams params) {
		if (params == null) return url;
		String query = params.getParamString();
		return query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
	}

	private static HttpRequestBase withBody(HttpEntityEnclosingRequestBase request, RequestParams params, AsyncHttpResponseHandler handler) {
		try {
			// With params null, the request is sent without a body.
			if (params != null) request.setEntity(params.getEntity());
		} catch (UnsupportedEncodingException e) {
			// The encoding failure reaches the handler as an error, and the null return tells send
			// to drop the request.
			handler.sendErrorMessage(e);
			return null;
		}
		return request;
	}

	private void send(HttpRequestBase request, RequestParams headers, AsyncHttpResponseHandler handler) {
		if (request == null) return;
		if (headers != null) {
			for (Enumeration<String> keys = headers.getKeys(); keys.hasMoreElements();) {
				String key = keys.nextElement();
				// addHeader, unlike setHeader, adds a header alongside any existing one with the
				// same name instead of replacing it.
				request.addHeader(key, headers.get(key));
			}
		}
		pool.submit(new AsyncHttpRequest(httpClient, httpContext, request, handler));
	}
}
