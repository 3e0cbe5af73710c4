/*
 * Sends form-style POST requests over HTTP or HTTPS and returns the response body as text. post
 * builds a key=value&... body from the map, logs it, opens the connection with the instance's
 * timeout, writes the body with a fixed length, then calls readContents, which reads the reply
 * through openConnectionCheckRedirects (up to five redirects). For HTTPS with a Context, a flag
 * stored under KEY_IS_PRIVATE_SSL changes how the TLS connection checks the server before it is
 * opened. setTimeout affects later calls on the same instance, and exWNKoreanEncoder is a separate
 * text re-decoding helper.
 */
package m.client.push.library.network;

import android.content.Context;
import android.os.Build;

import com.dynatrace.android.callback.Callback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushLog;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNetworkManager {
    private static final String TAG = PushNetworkManager.class.getSimpleName();
    /**
     * Connect timeout in milliseconds, shared by every post call on this instance; 10 * 1000 gives
     * 10 seconds. It is only passed to setConnectTimeout, not applied as a read timeout.
     */
    private int timeout = 10 * 1000;// 10s

    public PushNetworkManager() {
    }

    /**
     * Passes a null Context, so the stored flag is never read and HTTPS uses the default TLS
     * setup.
     */
    public String post(String strUrl, Map<String, String> params) throws IOException {
        return post(strUrl, params, null);
    }

    /**
     * Returns the response body, or an empty string when the URL's protocol is neither http nor
     * https, in which case no request is sent. A malformed URL surfaces as
     * IllegalArgumentException rather than IOException, and an IOException while reading the reply
     * is rethrown with the HTTP status in its message.
     */
    public String post(String strUrl, Map<String, String> params, Context context) throws IOException {
        PushLog.v("VERSION ", "[ 5.1.1.31 | 2019.10.17 | " + Build.MODEL + " | " + "LEVEL = " + String.valueOf(Build.VERSION.SDK_INT) + " ]");

        URL url;
        byte[] body;
        try {
            url = new URL(strUrl);
            StringBuilder bodyBuilder = new StringBuilder();
            // Joins entries as key=value with '&' between them, in the map's iteration order and
            // without encoding, so {a=1, b=2} yields a=1&b=2. An empty map gives an empty body,
            // which is still sent.
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> param = iterator.next();
                bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
                if (iterator.hasNext()) {
                    bodyBuilder.append('&');
                }
            }

            String bodyString = bodyBuilder.toString();
            try {
                System.out.print("\n");
                PushLog.i("REQ", "\n---------------------------------------------REQUEST START-----------------------------------------------------");
                // The JSON pretty print only feeds the log; if it throws JSONException, the raw
                // body string is logged instead.
                Logger.i(true, new JSONObject(params).toString(2) + "' to " + url + " timeout " + timeout);
                PushLog.i("REQ", "\n---------------------------------------------REQUEST END ------------------------------------------------------");
            } catch (org.json.JSONException e) {
                Logger.i(bodyString + "to " + url + " timeout " + timeout);
            }
            // The bytes are computed once so that the same array sets the fixed Content-Length and
            // is then written.
            body = bodyString.getBytes();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("[PushNetworkManager] INVALID URL:: " + strUrl);
        }

        String data = "";
        HttpURLConnection conn = null;

        if (url.getProtocol().equals("http")) {
            try {

                URLConnection connection = url.openConnection();
                // Routes the open through the Dynatrace callback; the output stream, response code
                // and input stream are fetched through it the same way on every path.
                Callback.openConnection(connection);
                conn = (HttpURLConnection) connection;
                // All request settings, including fixed-length streaming of body.length bytes,
                // must be made before the output stream is requested, because that call starts the
                // connection.
                conn.setDoOutput(true);

                // post request no used cache
                conn.setUseCaches(false);

                // timeout
                conn.setConnectTimeout(timeout);

                // set HTTP Content-Length
                conn.setFixedLengthStreamingMode(body.length);

                // set HTTP method
                conn.setRequestMethod("POST");

                // set Content-Type
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // set no-use keep-alive
                conn.setRequestProperty("Connection", "close");


                // write parameter
                OutputStream out = Callback.getOutputStream(conn);
                // Exactly body.length bytes must be written in fixed-length mode; closing the
                // stream completes the request.
                out.write(body);
                out.close();

                // The status is read first so that, if reading the body fails (HttpURLConnection
                // throws from getInputStream on error statuses such as 404), the rethrown
                // IOException can still report the code.
                int status = Callback.getResponseCode(conn);

                try {
                    // readContents goes through the redirect handler, which may open new
                    // connections for the redirect targets; only conn itself is disconnected in
                    // the finally block.
                    data = readContents(conn);
                    try {
                        System.out.print("\n");
                        PushLog.d("RES", "\n---------------------------------------------RESPONSE START------------------------------------------------------");
                        Logger.d(true, strUrl);
                        // Parsing as JSON only formats the log; a non-JSON reply is logged raw and
                        // still returned unchanged.
                        Logger.d(true, new JSONObject(data).toString(1));
                        PushLog.d("RES", "\n---------------------------------------------RESPONSE END  ------------------------------------------------------");
                    } catch (JSONException e) {
                        PushLog.i(TAG, "[PushNetworkManager] Receive DATA: " + data);
                    }
                } catch (IOException e) {
                    throw new IOException("[PushNetworkManager] Post failed with error code " + status);
                }

            } finally {
                // Runs on both success and failure; the Connection: close header already asks the
                // server not to keep the socket.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else if (url.getProtocol().equalsIgnoreCase("https")) {

            try {

                // The flag is read only when a Context was given and defaults to false; it decides
                // both the socket-factory call and the host-name verifier below.
                boolean isPrivateSsl = false;
                if (null != context) {
                    isPrivateSsl = PushUtils.getBoolFromStorage("KEY_IS_PRIVATE_SSL", context, false);
                }
                if (isPrivateSsl) {
                    sslExceptionHost();
                }

                URLConnection connection = url.openConnection();
                Callback.openConnection(connection);
                // The cast holds because this branch is only reached for the https protocol.
                conn = (HttpsURLConnection) connection;
                if (isPrivateSsl) {
                    // private SSL servers may present certificates that do not match the host name
                    ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    });
                }
                // From here the request setup, write and status read mirror the http branch.
                conn.setDoOutput(true);

                // post request no used cache
                conn.setUseCaches(false);

                // timeout
                conn.setConnectTimeout(timeout);

                // set HTTP Content-Length
                conn.setFixedLengthStreamingMode(body.length);

                // set HTTP method
                conn.setRequestMethod("POST");

                // set Content-Type
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // set no-use keep-alive
                conn.setRequestProperty("Connection", "close");

                // write parameter
                OutputStream out = Callback.getOutputStream(conn);
                out.write(body);
                out.close();

                int status = Callback.getResponseCode(conn);

                try {
                    data = readContents(conn);
                    try {
                        // Unlike the http branch, any exception from formatting, not just
                        // JSONException, falls back to logging the raw reply.
                        JSONObject jObject = new JSONObject(data);
                        PushLog.i(TAG, "[PushNetworkManager] Receive DATA: " + jObject.toString(1));
                    } catch (Exception e) {
                        Logger.i("Receive DATA: " + data);
                    }
                } catch (IOException e) {
                    throw new IOException("[PushNetworkManager] Post failed with error code " + status);
                }

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // data is still empty here when neither protocol branch ran.
        return data;
    }

    /**
     * Opens the input stream and follows redirects manually, one connection per pass. Status
     * 300–307, excluding 304 and 306, counts as a redirect: the Location header is resolved
     * against the current URL, the old connection is disconnected, and the next pass opens and
     * reads the target. The stream returned belongs to the last connection, and the caller closes
     * it.
     */
    private InputStream openConnectionCheckRedirects(URLConnection c) throws IOException {
        boolean redir;
        int redirects = 0;
        InputStream in;
        do {
            if (c instanceof HttpURLConnection) {
                ((HttpURLConnection) c).setInstanceFollowRedirects(false);
            }
            // We want to open the input stream before
            // getting headers
            // because getHeaderField() et al swallow IOExceptions.
            in = Callback.getInputStream(c);
            redir = false;
            if (c instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) c;
                int stat = Callback.getResponseCode(http);

                if (stat >= 300 && stat <= 307 && stat != 306 && stat != HttpURLConnection.HTTP_NOT_MODIFIED) {
                    URL base = http.getURL();
                    String loc = http.getHeaderField("Location");
                    URL target = null;
                    if (loc != null) {
                        target = new URL(base, loc);
                    }
                    http.disconnect();
                    // Redirection should be allowed only for HTTP and
                    // HTTPS
                    // and should be limited to 5 redirections at most.
                    if (target == null || !(target.getProtocol().equals("http") || target.getProtocol().equals("https"))
                            || redirects >= 5) {
                        // A missing Location, a target that is neither http nor https, or a sixth
                        // redirect (redirects is checked before it is incremented) ends here;
                        // SecurityException is unchecked, so it passes through the IOException
                        // handling in post.
                        throw new SecurityException("illegal URL redirect");
                    }
                    redir = true;
                    c = target.openConnection();
                    Callback.openConnection(c);
                    redirects++;
                }
            }
        } while (redir);
        return in;
    }

    private void sslExceptionHost() {
        // Create a trust manager that does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            }
        }};

        // Install the all-trusting trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the reply line by line as UTF-8 and joins the lines with nothing between them, so the
     * server's line breaks are dropped; an empty reply gives an empty string.
     */
    private String readContents(HttpURLConnection conn) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(openConnectionCheckRedirects(conn), "UTF-8"));
        String s;
        while ((s = br.readLine()) != null) {
            sb.append(s);
        }
        br.close();
        return sb.toString();
    }

    /**
     * Returns key with its ISO-8859-1 bytes decoded again as KSC5601; the log lines below only
     * print key converted between other charset pairs and do not change the result. If a charset
     * is unsupported, the exception is printed and contents is returned as it stands, which is key
     * itself unless the first conversion had already succeeded.
     */
    public String exWNKoreanEncoder(String key) {

        String contents = key;

        try {
            contents = new String(key.getBytes("iso-8859-1"), "ksc5601");
            Logger.i("utf-8 -> euc-kr        : " + new String(key.getBytes("utf-8"), "euc-kr"));
            Logger.i("utf-8 -> ksc5601       : " + new String(key.getBytes("utf-8"), "ksc5601"));
            Logger.i("utf-8 -> x-windows-949 : " + new String(key.getBytes("utf-8"), "x-windows-949"));
            Logger.i("utf-8 -> iso-8859-1    : " + new String(key.getBytes("utf-8"), "iso-8859-1"));
            Logger.i("iso-8859-1 -> euc-kr        : " + new String(key.getBytes("iso-8859-1"), "euc-kr"));
            Logger.i("iso-8859-1 -> ksc5601       : " + new String(key.getBytes("iso-8859-1"), "ksc5601"));
            Logger.i("iso-8859-1 -> x-windows-949 : " + new String(key.getBytes("iso-8859-1"), "x-windows-949"));
            Logger.i("iso-8859-1 -> utf-8         : " + new String(key.getBytes("iso-8859-1"), "utf-8"));

            Logger.i("euc-kr -> utf-8         : " + new String(key.getBytes("euc-kr"), "utf-8"));
            Logger.i("euc-kr -> ksc5601       : " + new String(key.getBytes("euc-kr"), "ksc5601"));
            Logger.i("euc-kr -> x-windows-949 : " + new String(key.getBytes("euc-kr"), "x-windows-949"));
            Logger.i("euc-kr -> iso-8859-1    : " + new String(key.getBytes("euc-kr"), "iso-8859-1"));

            Logger.i("ksc5601 -> euc-kr        : " + new String(key.getBytes("ksc5601"), "euc-kr"));
            Logger.i("ksc5601 -> utf-8         : " + new String(key.getBytes("ksc5601"), "utf-8"));
            Logger.i("ksc5601 -> x-windows-949 : " + new String(key.getBytes("ksc5601"), "x-windows-949"));
            Logger.i("ksc5601 -> iso-8859-1    : " + new String(key.getBytes("ksc5601"), "iso-8859-1"));

            Logger.i("x-windows-949 -> euc-kr     : " + new String(key.getBytes("x-windows-949"), "euc-kr"));
            Logger.i("x-windows-949 -> utf-8      : " + new String(key.getBytes("x-windows-949"), "utf-8"));
            Logger.i("x-windows-949 -> ksc5601    : " + new String(key.getBytes("x-windows-949"), "ksc5601"));
            Logger.i("x-windows-949 -> iso-8859-1 : " + new String(key.getBytes("x-windows-949"), "iso-8859-1"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return contents;
    }

    /**
     * Value in milliseconds, used as the connect timeout by requests started afterwards on this
     * instance.
     */
    public void setTimeout(int time) {
        timeout = time;
    }
}
