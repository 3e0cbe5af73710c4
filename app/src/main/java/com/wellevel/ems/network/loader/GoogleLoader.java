/*
 * Base for loaders that read data from the Google Calendar API for one Android account. load
 * builds a Calendar client authorised by OAuth2 with read-only calendar scopes, hands it to the
 * subclass's run, then passes the result through the onPreProcess hook before returning it. When
 * authorisation needs user action, a notification carrying the recovery intent is posted and the
 * exception is rethrown.
 */
package com.wellevel.ems.network.loader;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.calendar.Calendar;
import com.wellevel.ems.notification.NotiUtil;

import java.io.IOException;
import java.util.ArrayList;

public abstract class GoogleLoader<T> implements Loader<T> {

    /**
     * Scopes requested for every credential, filled once by the static block below and shared by
     * all instances.
     */
    private static final ArrayList<String> SCOPES = new ArrayList<>();

    private static final String CALENDAR_SCOPE = "https://www.googleapis.com/auth/calendar.readonly";
    private static final String EVENTS_SCOPE = "https://www.googleapis.com/auth/calendar.events.readonly";

    static {
        SCOPES.add(CALENDAR_SCOPE);
        SCOPES.add(EVENTS_SCOPE);
    }

    private static final String APPLICATION_NAME = "LGU+ Calendar";

    /**
     * Shared statics, so each client built by getService reuses one transport and JSON factory.
     */
    private static final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    // context
    private final Context context;
    // account
    private final Account account;

    public GoogleLoader(Context context, Account account) {
        this.context = context;
        this.account = account;
    }

    @Override
    public void cancel() {
    }

    @Override
    public T load() throws IOException {

        try {

            final T entry = run(getService(account), account);

            // Runs only when run returns normally; the default hook does nothing.
            onPreProcess(entry);

            return entry;

        } catch (UserRecoverableAuthIOException e) {
            e.printStackTrace();

            // trigger notification.
            NotiUtil.notifyUserRecoverableAuthException(account.name, context, e.getIntent());

            // Rethrown after notifying so the caller still treats this load as failed.
            throw e;
        }

    }

    protected abstract T run(final Calendar service, final Account account) throws IOException;

    protected void onPreProcess(final T data) {

    }

    private Calendar getService(Account account) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, SCOPES)
                .setSelectedAccount(account);

        return new Calendar.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential)
                .setApplicationName(APPLICATION_NAME)
                .setRootUrl(System.getProperty("ems.google.rootUrl", Calendar.DEFAULT_ROOT_URL))
                .build();
    }
}
