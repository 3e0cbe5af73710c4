/*
 * Abstract HTTP transport base that keeps one shared AsyncHttpClient and its connection settings,
 * and leaves request building, response delivery and error handling to subclasses. A caller sets
 * foundation info first, then calls connect, which creates or rebuilds the client and gives it
 * cookies, taken either from the previous client's store or from the WebView cookie jar for the
 * default URL. requestAndReceiveData merges headers, moves any query string into parameters, picks
 * a timeout and dispatches by method. Each response handler copies client cookies back to the
 * WebView and calls getResponseData or handlingError. directUrlConnection is a separate blocking
 * path over URLConnection.
 */
package m.client.android.library.core.networks.http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.lws.utility.Utility;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public abstract class AsyncHttpNetwork {
	private final String CLASS_TAG = "NETWORK_PROCESSING";
	protected AsyncHttpClient httpClient = null;
	protected Context m_context;
	/**
	 * Agent, URL, timeout, encoding and resource update URI are set once by initFoundationInfo and
	 * passed to every AsyncHttpClient this class creates.
	 */
	protected String _agent = null;  
	protected String _defaultConnectionURL = null;
	/**
	 * Fallback timeout, used when options.timeOut is -1.
	 */
	protected int _timeout = 0;	
	protected String _encoding = null;
	protected String _resourceUpdateUri = null;

	/**
	 * Each response callback resets this to -1.
	 */
	private int connectionCount = -1;
	Timer wTimer;	
	/**
	 * When true, connect builds a new client on every call instead of reusing the current one,
	 * carrying the old cookie store over.
	 */
	protected boolean oneTimeConnectClient = false;	
	
	/**
	 * These flags are read only when a new AsyncHttpClient is constructed, so a change takes
	 * effect at the next client creation.
	 */
	protected boolean m_useUnTrustedCert = false;	
	protected boolean m_sniSetupMode = false;	
	protected boolean m_redirectEnabled = true;
	protected boolean m_useSelfTrustedCert = false;	
	
	abstract public void requestData(String WebObjectID, 
														   			  	  final DataHandler requestDataHandler,
																		  String reqMessage,
																		  Object parcelable,
																		  final NetReqOptions options);	
	/**
	 * Called from each success callback with the response headers and body, after client cookies
	 * have been copied to the WebView.
	 */
	abstract public void getResponseData(final Header[] headers,final String message,final int handlerID);
	/**
	 * Called when no network is available, and from the two-argument failure callbacks.
	 */
	abstract public void handlingError(final int statusCode, final String errorMessage,final int handlerID);
	/**
	 * Called by the failure callbacks that carry an error response body; it does nothing unless
	 * overridden.
	 */
	public void handlingError(final int statusCode, final String errorMessage, final String errorResponse, final int handlerID) {};
	abstract public String setRequestData(final JSONObject data,
			 			  																final DataHandler requestDataHandler,
			 			  																final NetReqOptions options,
			 			  																final int handlerID);	
	abstract public JSONObject setRequestHeader(String encodingType,
																int handlerID,
																final NetReqOptions options);	
	abstract public JSONObject setRequestHttpHeader(String encodingType,
			 		  																  final NetReqOptions options,
			 		  																  final int handlerID);	
	abstract public void disconnect();	
	
	/**
	 * Only the first call takes effect: once _defaultConnectionURL is non-null, later calls are
	 * ignored.
	 */
	public void initFoundationInfo(final String url, final String agent, final int timeout, final String encoding, final String _resourceUPupdate) {
		if(_defaultConnectionURL == null)
		{
			_defaultConnectionURL = url;
			_agent = agent;
			_timeout = timeout;
			_encoding = encoding;	
			_resourceUpdateUri = _resourceUPupdate;
		}
	}	
	
	protected void setUpSniMode(boolean sniSetupMode) {
		m_sniSetupMode = sniSetupMode;
	}
	
	protected void enableRedirectHandler(boolean redirectEnabled) {
		m_redirectEnabled = redirectEnabled;
	}

	protected void setContext(Context context) {
		m_context = context;
	}
	public String getConnectionUrl()
	{
		return _defaultConnectionURL;
	}
	/**
	 * An existing client keeps the URL it was built with until connect creates a new one. Setting
	 * null lets the next initFoundationInfo call overwrite all foundation fields again.
	 */
	public void resetConnectionUrl(String defaultUrl){
		_defaultConnectionURL = defaultUrl;
	}
	/**
	 * Initialize http Client
	 */
	public synchronized boolean connect(final int handlerID){
		// With no network, the method reports ERROR_CONNECTION, calls the subclass disconnect and
		// returns false without touching the client. In reuse mode an existing client keeps its
		// own cookie store. In one-time mode a fresh client replaces it, inherits the old cookies,
		// and has connections idle for a minute or more closed. Being synchronized, this method
		// never runs at the same time as requestAndReceiveData.
		if(CommonLibUtil.isAvailableNetwork())
		{
			CookieStore cookieStore = null;
			if(oneTimeConnectClient == false)
			{	
				if(httpClient != null)
				{
					PLog.v(CLASS_TAG, "// Network connection pool is already created");
					// Passing the current store on makes setCookieSync skip the WebView import for
					// a client that already exists.
					cookieStore = httpClient.getHttpClient().getCookieStore();
				}
				else
				{
					// First creation leaves cookieStore null, so WebView cookies are imported
					// below.
					httpClient = new AsyncHttpClient(_agent,_timeout,_encoding,_defaultConnectionURL,m_useUnTrustedCert,m_sniSetupMode, m_redirectEnabled);			
				}
			}
			else
			{
				if(httpClient != null)
				{
					PLog.v(CLASS_TAG, "// Network connection pool is already created");
					cookieStore = httpClient.getHttpClient().getCookieStore();
					httpClient = null;			
				}
				httpClient = new AsyncHttpClient(_agent,_timeout,_encoding,_defaultConnectionURL,m_useUnTrustedCert, m_sniSetupMode, m_redirectEnabled);
				httpClient.getHttpClient().getConnectionManager().closeIdleConnections(1, TimeUnit.MINUTES);
			}			
			setCookieSync(cookieStore);
			return true;
		}
		else
		{
			handlingError(LibDefinitions.errstatus.ERROR_CONNECTION, LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK, handlerID);
			disconnect();
		}
		return false;
	}
	public void netDisconnect(){
		if(httpClient != null){
			httpClient.disconnect();
			httpClient = null;
		}
	}
	/**
	 * A non-null store is installed as it is. Null means a brand-new client, which is then seeded
	 * from CookieManager's cookies for the default URL.
	 */
	private void setCookieSync(CookieStore cookieStore){
		if(cookieStore != null){
			httpClient.getHttpClient().setCookieStore(cookieStore);
		}else{
			// copy the WebView cookies of the default URL into the http client
			String cookies = CookieManager.getInstance().getCookie(_defaultConnectionURL);
			if(cookies != null)
			{
				// CookieManager returns cookies as "a=1; b=2", so each piece is split at its first
				// '=' and scoped to the default URL's host with path /. For example, " b=2" gives
				// name b and value 2. A piece without '=' makes indexOf return -1, substring
				// throws, and the empty catch drops just that cookie.
				String[] spliteCookies = cookies.split(";");
				cookieStore = httpClient.getHttpClient().getCookieStore();
				for (String cookie : spliteCookies) 
				{
					if(!TextUtils.isEmpty(cookie))
					{
						try
						{
							String name = cookie.substring(0, cookie.indexOf("=")).trim();
							String value = cookie.substring(cookie.indexOf("=")+1).trim();
									BasicClientCookie cookieBasic = new BasicClientCookie(name, value);
									cookieBasic.setDomain(new URL(_defaultConnectionURL).getHost());
									cookieBasic.setPath("/");
									httpClient.getHttpClient().getCookieStore().addCookie(cookieBasic);
									cookieStore.addCookie(cookieBasic);

						}catch(Exception e)
						{}
					}
				}
				BasicHttpContext localContext = new BasicHttpContext();
				localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
				// The store that holds the imported cookies is also handed to the AsyncHttpClient
				// wrapper.
				httpClient.setCookieStore(cookieStore);
			}
		}
	}
	/**
	 * Request url and receive data
	 */
	public synchronized void requestAndReceiveData(final String httpUrl,
										 			final JSONObject headerParam,
										 			RequestParams params, 
										 			final  String encoding,
										 			final NetReqOptions options,
										 			final int handlerID)
	{
		// Order matters: headers are copied, the session cookie is added, the query string is
		// split off, an empty URL falls back to the default, and the scheme is checked before the
		// timeout is set and the method is dispatched.
		String url = httpUrl;	
		// Header values are collected with the instance encoding, not the per-call encoding
		// argument.
		final RequestParams myHeaderParam = new RequestParams(_encoding);		
		Iterator headerIterator = headerParam.keys();
		
		try
		{
			if(headerIterator==null)
			{
				PLog.i(CLASS_TAG, "// httpheadKeys is null");
				handlingError(LibDefinitions.errstatus.ERROR_INTERNAL_NETWORK, LibDefinitions.messages.ERROR_MSG_INTERNAL_NETWORK, handlerID);
				return;
			}
			// copy request headers
			while(headerIterator.hasNext())
			{
				String parsedkey = (String)headerIterator.next();
				String headerValue  = headerParam.getString(parsedkey);
				myHeaderParam.put(parsedkey, headerValue);
			}
			
			// A non-empty stored JSESSIONID value is sent as the Cookie header.
			String jSessionId = CommonLibUtil.getVariable("JSESSIONID",true);
			if(!TextUtils.isEmpty(jSessionId))
			{
				myHeaderParam.put("Cookie", CommonLibUtil.getVariable("JSESSIONID",true));
			}
			
				int cutIndex = url.indexOf("?");
				if(cutIndex > -1)
				{
					String removedURL = url.substring(0, cutIndex);
					String removedParamURL = url.substring(cutIndex+1);
					if(url.length() > cutIndex)
					{
						if(params == null)
						{
							params = new RequestParams(removedParamURL,_encoding);
						}
						else if(removedParamURL != null)
						{
							params.parseParamString(removedParamURL);
						}
					}
					url = removedURL;
				}
				if(url.trim().equals("")){
					url = _defaultConnectionURL;
					if(_resourceUpdateUri != null && options.trCode != null){
						url+=options.trCode;
					}
				}
			// Only absolute http or https URLs go on; anything else is reported as ERROR_URL and
			// nothing is sent.
			if(url.indexOf("http://") < 0 && url.indexOf("https://") < 0)
			{
				handlingError(LibDefinitions.errstatus.ERROR_URL, LibDefinitions.messages.ERROR_MSG_URL_ERROR, handlerID);
				return;
			}
			
		}
		catch(Exception e)
		{
			// An exception here is only logged, and execution goes on to send the request with the
			// url and params built so far.
			PLog.printTrace(e);
		}

		int timeOutValue = 0;
		// An options.timeOut of -1 means the instance default; any other value, including 0, is
		// used as given.
		if(options.timeOut == -1){
			timeOutValue = _timeout; 
		}
		else{
			timeOutValue = options.timeOut;
		}
		httpClient.setTimeout(timeOutValue);
		final RequestParams myParams = params;
		// The method must match exactly in upper case. Null or any other string sends nothing and
		// reports no error.
		if( options.method != null && options.method.equals("POST") )
		{
			final int finTimeOut = timeOutValue;
			// On success, client cookies go to the WebView before the subclass sees the body, and
			// CommonLibUtil.setCookie runs on the headers afterwards. An exception from any of the
			// three is logged and is not reported through handlingError.
			httpClient.post(url, myHeaderParam, myParams,encoding,new AsyncHttpResponseHandler(_encoding) {
				@Override
				public void onFinish() {
					connectionCount = -1;
				}
				@Override
				public void onSuccess(Header[] headerss, String content) {
					connectionCount = -1;
					try {
						setCookies();
						getResponseData(headerss, content,handlerID);
						CommonLibUtil.setCookie(headerss);
					} catch (Exception e) {
						PLog.printTrace(e);
					}
				}

				@Override
				public void onFailure(int errorCode, Throwable e) {
					// The two-argument failure goes to the three-argument handlingError; the one
					// that carries an error body goes to the four-argument overload.
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),handlerID);
				}
				@Override
				public void onFailure(int errorCode, Throwable e, String errorMessage) 
				{
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),errorMessage, handlerID);
				}
			});
		}
		else if(options.method != null && options.method.equals("GET"))
		{
			final int finTimeOut = timeOutValue;
			// Callbacks mirror the POST branch.
			httpClient.get(url, myHeaderParam, myParams,encoding,new AsyncHttpResponseHandler(_encoding) {
				@Override
				public void onFinish() {
					connectionCount = -1;
				}
				@Override
				public void onSuccess(Header[] headerss, String content) {
					connectionCount = -1;
					try {
						setCookies();
						getResponseData(headerss, content,handlerID);
						CommonLibUtil.setCookie(headerss);
					} catch (Exception e) {
						PLog.printTrace(e);
					}
				}

				@Override
				public void onFailure(int errorCode, Throwable e) {
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),handlerID);
				}
				@Override
				public void onFailure(int errorCode, Throwable e, String errorMessage) 
				{
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),errorMessage, handlerID);
				}
			});
		}
		else if(options.method != null && options.method.equals("PUT"))
		{
			final int finTimeOut = timeOutValue;
			// Callbacks mirror POST, except that success-path exceptions are printed with
			// printStackTrace instead of PLog.
			httpClient.put(url, myHeaderParam, myParams,encoding,new AsyncHttpResponseHandler(_encoding) {
				@Override
				public void onFinish() {
					connectionCount = -1;
				}
				@Override
				public void onSuccess(Header[] headerss, String content) {
					connectionCount = -1;
					try {
						setCookies();
						getResponseData(headerss, content,handlerID);
						CommonLibUtil.setCookie(headerss);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int errorCode, Throwable e) {
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),handlerID);
				}
				@Override
				public void onFailure(int errorCode, Throwable e, String errorMessage) 
				{
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),errorMessage, handlerID);
				}
			});
		}
		else if(options.method != null && options.method.equals("DELETE"))
		{
			final int finTimeOut = timeOutValue;
			// Callbacks mirror the PUT branch.
			httpClient.delete(url, myHeaderParam, myParams,encoding,new AsyncHttpResponseHandler(_encoding) {
				@Override
				public void onFinish() {
					connectionCount = -1;
				}
				@Override
				public void onSuccess(Header[] headerss, String content) {
					connectionCount = -1;
					try {
						setCookies();
						getResponseData(headerss, content,handlerID);
						CommonLibUtil.setCookie(headerss);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int errorCode, Throwable e) {
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),handlerID);
				}
				@Override
				public void onFailure(int errorCode, Throwable e, String errorMessage) 
				{
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),errorMessage, handlerID);
				}
			});
		}else if(options.method != null && options.method.equals("PATCH"))
		{
			final int finTimeOut = timeOutValue;
			// Callbacks mirror the POST branch.
			httpClient.patch(url, myHeaderParam, myParams,encoding,new AsyncHttpResponseHandler(_encoding) {
				@Override
				public void onFinish() {
					connectionCount = -1;
				}
				@Override
				public void onSuccess(Header[] headerss, String content) {
					connectionCount = -1;
					try {
						setCookies();
						getResponseData(headerss, content,handlerID);
						CommonLibUtil.setCookie(headerss);
					} catch (Exception e) {
						PLog.printTrace(e);
					}
				}

				@Override
				public void onFailure(int errorCode, Throwable e) {
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),handlerID);
				}
				@Override
				public void onFailure(int errorCode, Throwable e, String errorMessage) 
				{
					PLog.i(CLASS_TAG, "// Received data is failed error code["+errorCode+"], message["+e.getLocalizedMessage()+"], time out["+ finTimeOut +"]");
					connectionCount = -1;
					handlingError(errorCode, e.getLocalizedMessage(),errorMessage, handlerID);
				}
			});
		}
	}
	public void extendRequestAndReceiveData(String webObjectUrl, 
											RequestParams parameter, 
											String contentType, 
											AsyncHttpResponseHandler httpResponseHandler)
	{
		// Creates the client if needed, but bypasses connect, so there is no network check, cookie
		// import or timeout override. The parameter goes in the header position, null in the
		// params position, and contentType in the encoding position.
		if(httpClient == null)
		{
			httpClient = new AsyncHttpClient(_agent,_timeout,_encoding,_defaultConnectionURL,m_useUnTrustedCert, m_sniSetupMode, m_redirectEnabled);				
		}
		httpClient.post(webObjectUrl,parameter,null,contentType,httpResponseHandler);

	}
	
	/**
	 * Blocking request that does not use httpClient or its cookies, so on Android it must not run
	 * on the main thread. The URL is rebuilt from its platform-charset bytes read as enCoding.
	 */
	public String directUrlConnection(String weburl,Parameters parameter,String enCoding) throws Exception
	{
		String convertedUrl = null;
		
		convertedUrl = new String(weburl.getBytes(),enCoding);
		URL remoteurl = new URL(convertedUrl);

		URLConnection uc = remoteurl.openConnection();
		com.dynatrace.android.callback.Callback.openConnection(uc);
		// Enabling output and writing getParamString makes this an HTTP POST under URLConnection
		// defaults; without a parameter it stays a GET.
		uc.setDoOutput(parameter != null);
		
		OutputStreamWriter osw = null;
		if(parameter != null)
		{
			osw = new OutputStreamWriter(com.dynatrace.android.callback.Callback.getOutputStream(uc));
			osw.write(parameter.getParamString());
			osw.flush();
		}
		BufferedReader oin = new BufferedReader(Utility.inputStreamToReader(uc.getInputStream()));
		StringBuffer sb = new StringBuffer();
		String line = "";
		// readLine strips line terminators, so a body of "a\nb" is returned as "ab".
		while((line = oin.readLine()) != null)
		{
			sb.append(line);
		}
		String value = sb.toString();
		PLog.i("directConnectionUrl","directConnectionUrl["+value+"]");
		oin.close();
		if(osw != null)
			osw.close();
		
		return value;
		
	}

	public DefaultHttpClient getHttpClient()
	{
		// Null before the first connect and after netDisconnect.
		return httpClient != null ? httpClient.getHttpClient() : null;
	}
	
	public HttpContext getHttpContext()
	{
		return httpClient != null ? httpClient.getHttpContext() : null;
	}
	
	/**
	 * Runs only when the global g_bUsingHttpCookie flag is set. Each client cookie becomes
	 * "name=value; path=p", is set on CookieManager under its domain, and is synced one at a time.
	 * Exceptions are printed and swallowed, so the response still reaches getResponseData.
	 */
	private void setCookies() {
		try{
			if(httpClient == null || !CommonLibHandler.getInstance().g_bUsingHttpCookie)
						return;
			List<Cookie> cookies = httpClient.getHttpClient().getCookieStore().getCookies();
			if(cookies != null && !cookies.isEmpty()){
			    CookieManager cookieManager = CookieManager.getInstance();
			    int cookieCount = cookies.size();
			    for(int i=0; i < cookieCount; i++){
			    	Cookie cookie = cookies.get(i);
			     String cookieString = cookie.getName() + "=" + cookie.getValue() + "; path=" + cookie.getPath();
			     cookieManager.setCookie(cookie.getDomain(), cookieString);
			     CookieSyncManager.getInstance().sync();
			    }
			    PLog.i(CLASS_TAG, "// Set Cookie Count ["+cookies.size()+"]");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
}
