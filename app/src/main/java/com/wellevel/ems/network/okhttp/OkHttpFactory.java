/*
 * Builds a new OkHttp client on each call. Every request passes through CommonHeaderInterceptor,
 * with at most 30 seconds to connect and 30 seconds per read.
 */
package com.wellevel.ems.network.okhttp;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpFactory {

    private static final long TIMEOUT_SECONDS = 30;

    public static OkHttpClient newDefault(Context context) {
        return new OkHttpClient.Builder()
                .addInterceptor(new CommonHeaderInterceptor(context))
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }
}
