// Stand-in for the Dynatrace agent's HttpClientCallback (agent library not served): the calls the plugin puts around
// Apache HttpClient. newInstance tags the request (x-dynatrace); execute runs it and reports it as a web request.
package com.dynatrace.android.callback;

import com.dynatrace.android.agent.Core;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.URI;

public final class HttpClientCallback {
    private HttpClientCallback() {
    }

    public static void newInstance(HttpUriRequest request) {
        URI uri = request.getURI();
        String tag = Core.tagRequest(uri.getScheme() + "://" + uri.getRawAuthority());
        if (tag != null) {
            request.setHeader(Core.TAG_HEADER, tag);
        }
    }

    public static void newInstance(HttpRequestBase request) {
        newInstance((HttpUriRequest) request);
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return execute(client, request, null);
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request, HttpContext context) throws IOException {
        long start = System.currentTimeMillis();
        try {
            HttpResponse response = context == null ? client.execute(request) : client.execute(request, context);
            report(request, start, response.getStatusLine().getStatusCode(), null);
            return response;
        } catch (IOException e) {
            report(request, start, -1, e);
            throw e;
        }
    }

    private static void report(HttpUriRequest request, long start, int status, IOException error) {
        Core.reportEvent(start, "event.kind", "web_request", "url.full", request.getURI().toString(),
                "http.request.method", request.getMethod(), "http.response.status_code", status,
                "duration", System.currentTimeMillis() - start,
                "exception.message", error == null ? null : String.valueOf(error));
    }
}
