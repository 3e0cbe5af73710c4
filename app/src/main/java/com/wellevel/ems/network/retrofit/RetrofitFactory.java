/*
 * Builds a calendar service client for the currently selected server. Each call assembles a new
 * Retrofit instance from a fresh OkHttp client, a Gson converter and the server URL read at that
 * moment. Services created before a server change keep the old URL.
 */
package com.wellevel.ems.network.retrofit;

import android.content.Context;

import com.wellevel.ems.network.NetworkManager;
import com.wellevel.ems.network.gson.GsonFactory;
import com.wellevel.ems.network.okhttp.OkHttpFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    public static class CalendarService {
        public static LGUCalendarService newService(Context context) {
            GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(GsonFactory.newDefault());
            // Retrofit rejects a base URL whose path does not end in '/', so the server string
            // must end with one.
            String serverUrl = NetworkManager.INSTANCE.getServer().toString();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(OkHttpFactory.newDefault(context))
                    .baseUrl(serverUrl)
                    .addConverterFactory(gsonConverterFactory)
                    .build();
            return retrofit.create(LGUCalendarService.class);
        }
    }
}
