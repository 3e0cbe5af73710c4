/*
 * Runnable that executes one prepared request on a given HttpClient and context, then reports to
 * the response handler: a start message, and afterwards a finish message followed by either the
 * response or the error.
 */
package m.client.android.library.core.networks.http;

import com.dynatrace.android.callback.HttpClientCallback;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * <pre>
 * AsyncHttpRequest 는 Http 서비스 호출로 일어나는 네트워크 작업을 수행한다. 이 작업은 별도의 쓰레드로 비동기적으로
 * 수행이 되며, sendResponseMessage(httpResponse); 가 수행된다.
 */
public class AsyncHttpRequest implements Runnable {
	/**
	 * All four are fixed at construction; responseHandler may be null, in which case the request
	 * runs with no notification.
	 */
	private final HttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final AsyncHttpResponseHandler responseHandler;

	public AsyncHttpRequest(final HttpClient client,
			final HttpContext context,
			final HttpUriRequest request,
			final AsyncHttpResponseHandler responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
	}
	@Override
	public void run() {
		try {
			if (responseHandler != null) {
				responseHandler.sendStartMessage();
			}
			
			// I/O, illegal-state and illegal-argument failures all become finish-then-error; any
			// other exception escapes run.
			final HttpResponse response = HttpClientCallback.execute(client, request, context);
			
			if (responseHandler != null) {
				responseHandler.sendFinishMessage();
				responseHandler.sendResponseMessage(response);
			}
		} catch (IOException e) {
			if (responseHandler != null) {
				responseHandler.sendFinishMessage();
				responseHandler.sendErrorMessage(e);
			}
		} catch(IllegalStateException e) {
			if (responseHandler != null) {
				responseHandler.sendFinishMessage();
				responseHandler.sendErrorMessage(e);
			}
		} catch(IllegalArgumentException e) {
			if (responseHandler != null) {
				responseHandler.sendFinishMessage();
				responseHandler.sendErrorMessage(e);
			}
		}
	}
}
