/*
 * OkHttp interceptor that rebuilds every outgoing request with a fixed set of extra headers before
 * handing it on down the chain. The headers are a constant module flag; the user name,
 * authorization value, device id and encrypted employee number read from HeaderPreferences; and
 * the device's default language and time zone id. The preferences are read on each request, so a
 * changed value applies to the next call.
 */
package com.wellevel.ems.network.okhttp;

import android.content.Context;

import com.wellevel.ems.content.HeaderPreferences;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class CommonHeaderInterceptor implements Interceptor {
    @SuppressWarnings("unused")
    private static final String TAG = CommonHeaderInterceptor.class.getSimpleName();
    private HeaderPreferences prefs;

    public CommonHeaderInterceptor(Context context) {
        this.prefs = new HeaderPreferences(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        addHeaders(requestBuilder);
        return chain.proceed(requestBuilder.build());
    }

    /**
     * addHeader appends rather than replaces, so a header of the same name already on the request
     * is kept alongside the new one.
     */
    private void addHeaders(Request.Builder builder) {
        builder.addHeader("commonModuleFlag", "HybridMobileOffice");
        builder.addHeader("UserName", prefs.getUserName());
        builder.addHeader("Authorization", prefs.getAuthorization());
        // Key carries the same authorization value as the Authorization header.
        builder.addHeader("Key", prefs.getAuthorization());
        builder.addHeader("DeviceId", prefs.getDeviceId());
        builder.addHeader("EncEmpNo", prefs.getEncEmpNo());
        builder.addHeader("Locale", Locale.getDefault().getLanguage());
        builder.addHeader("Timezone", TimeZone.getDefault().getID());
    }
}
