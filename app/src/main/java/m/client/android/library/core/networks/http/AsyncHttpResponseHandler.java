package m.client.android.library.core.networks.http;

import android.os.Handler;
import android.os.Looper;

import java.net.SocketTimeoutException;

import m.client.android.library.core.common.LibDefinitions;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

/**
 * Receives the outcome of an AsyncHttpRequest and hands it to the callbacks on the thread that made the handler
 * (when it has a looper). A status of 300 or more is a failure with the status as error code; a timeout, a transfer
 * error and a bad URL fail with LibDefinitions.errstatus codes.
 */
public class AsyncHttpResponseHandler {
	private final String encoding;
	private final Handler handler;

	public AsyncHttpResponseHandler(String encoding) {
		this.encoding = encoding == null || encoding.length() == 0 ? "UTF-8" : encoding;
		this.handler = Looper.myLooper() == null ? null : new Handler();
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(Header[] headers, String content) {
	}

	public void onFailure(int errorCode, Throwable e) {
	}

	public void onFailure(int errorCode, Throwable e, String errorMessage) {
		onFailure(errorCode, e);
	}

	private void post(Runnable r) {
		if (handler == null) r.run();
		else handler.post(r);
	}

	public void sendStartMessage() {
		post(new Runnable() {
			public void run() {
				onStart();
			}
		});
	}

	public void sendFinishMessage() {
		post(new Runnable() {
			public void run() {
				onFinish();
			}
		});
	}

	public void sendResponseMessage(final HttpResponse response) {
		final int status = response.getStatusLine().getStatusCode();
		final Header[] headers = response.getAllHeaders();
		String body = null;
		try {
			body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), encoding);
		} catch (Exception e) {
			sendErrorMessage(e);
			return;
		}
		final String content = body;
		post(new Runnable() {
			public void run() {
				if (status >= 300) onFailure(status, new HttpResponseException(status, response.getStatusLine().getReasonPhrase()), content);
				else onSuccess(headers, content);
			}
		});
	}

	public void sendErrorMessage(final Exception e) {
		final int code = e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException ? LibDefinitions.errstatus.ERROR_WAITING_TIMEOUT
				: e instanceof IllegalArgumentException || e instanceof IllegalStateException ? LibDefinitions.errstatus.ERROR_URL
				: LibDefinitions.errstatus.ERROR_TRANSFERING_NETWORK;
		post(new Runnable() {
			public void run() {
				onFailure(code, e, e.getMessage());
			}
		});
	}
}
