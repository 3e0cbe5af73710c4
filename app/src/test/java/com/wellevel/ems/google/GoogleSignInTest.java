/*
 * Drives MPluginGoogleAuth's sign-in, account listing, sign-out and revoke calls through
 * Robolectric, acting as the web page by collecting each JSON string the plugin passes to its
 * listener. The signIn helper walks the whole activity chain: the plugin starts
 * GoogleSignInActivity for a result, that activity starts SignInHubActivity, whose result is fed
 * back, and GoogleSignInActivity's own result is then handed to the plugin's onActivityResult.
 * Each test checks the last result's code and data, the Google accounts stored in AppDatabase, and
 * what GoogleSignIn and GoogleAuthUtil report. The gms.signin.account and gms.signin.status
 * properties steer the account chooser and are cleared after every test.
 */
package com.wellevel.ems.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.plugins.MPluginGoogleAuth;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The page's four Google account jobs through MPluginGoogleAuth, on the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    /**
     * Every JSON string the plugin reports through results::add, in arrival order; lastResult
     * reads the newest, and tests wait on the list's size to know that a background job has
     * answered.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;
    private GoogleSignInActivity signInActivity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application, so the static INSTANCE of both singletons
        // is set to null by reflection; otherwise an instance built in an earlier test would keep
        // that test's database and sign-in state.
        for (Class<?> c : new Class<?>[]{GoogleSignInManager.class, AppDatabase.class}) {
            Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // System properties outlive the Robolectric application, so an account or status set by
        // one test would otherwise leak into the next.
        System.clearProperty("gms.signin.account");
        System.clearProperty("gms.signin.status");
    }

    static <T> T inBackground(Callable<T> work) throws Exception {
        // Runs work on a new single-thread executor and blocks on get, so database calls happen
        // off the main thread; an exception thrown by work arrives wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls at most 500 times, sleeping 10 ms after each miss, so about five seconds of sleep
        // before the test fails with "timed out".
        for (int i = 0; i < 500; i++) {
            // The main looper is drained before each check so that callbacks posted to it, such as
            // a listener called on the main thread, have run before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private List<Account> accountsInDatabase() throws Exception {
        // Reads the stored accounts of type com.google off the main thread; the database calls
        // must not run on the main looper.
        return inBackground(() -> AppDatabase.getInstance(app).getExternalAccountDAO().selectAccountsByType("com.google"));
    }

    private JsonObject lastResult() {
        // Throws IndexOutOfBoundsException when no result has arrived yet, so callers wait on
        // results first.
        return JsonParser.parseString(results.get(results.size() - 1)).getAsJsonObject();
    }

    /** The page starts the sign-in; the user taps the button and picks (or not) the account this machine names. */
    private void signIn(String account) throws Exception {
        // A null account leaves the property unset, so the chooser picks no account and the cancel
        // case can be tested.
        if (account != null) {
            System.setProperty("gms.signin.account", account);
        }
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity plays the page; the plugin must start an activity for a result with
        // RC_SIGN_IN, and that same intent is reused to build GoogleSignInActivity.
        MPluginGoogleAuth.getInstance().startSignInActivity(page, results::add);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MPluginGoogleAuth.RC_SIGN_IN, started.requestCode);

        signInActivity = Robolectric.buildActivity(GoogleSignInActivity.class, started.intent).setup().get();
        signInActivity.findViewById("sign_in_button").performClick();
        // The button starts the chooser asynchronously; peek leaves the started intent queued so
        // the next line can take it.
        waitUntil(() -> shadowOf(signInActivity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(signInActivity).getNextStartedActivityForResult();
        // Creating SignInHubActivity from the chooser intent sets its result, which is delivered
        // back to GoogleSignInActivity as if the chooser had closed.
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, chooser.intent).create().get();
        shadowOf(signInActivity).receiveResult(chooser.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // Two outcomes end the wait: the activity finishes with a result for the plugin, or it
        // shows a toast and stays open, as the failing sign-in does.
        waitUntil(() -> signInActivity.isFinishing() || ShadowToast.getLatestToast() != null);
        // Only a finished activity forwards its result, with the original request code, to the
        // plugin; otherwise the listener is never called.
        if (signInActivity.isFinishing()) {
            MPluginGoogleAuth.getInstance().onActivityResult(started.requestCode,
                    shadowOf(signInActivity).getResultCode(), shadowOf(signInActivity).getResultIntent());
        }
    }

    @Test
    public void signInAddsTheChosenAccount() throws Exception {
        signIn("kim@example.com");

        JsonObject result = lastResult();
        // Code 0 with successful true is the success answer; the account must also be stored,
        // remembered by GoogleSignIn with display name kim, and able to give a calendar-scope
        // token.
        assertEquals(0, result.get("code").getAsInt());
        JsonObject data = result.getAsJsonObject("resultData");
        assertTrue(data.get("successful").getAsBoolean());
        assertEquals("kim@example.com", data.getAsJsonObject("account").get("name").getAsString());
        assertEquals("kim@example.com", accountsInDatabase().get(0).name);
        assertEquals("kim", GoogleSignIn.getLastSignedInAccount(app).getDisplayName());
        assertEquals("stub-token:kim@example.com", GoogleAuthUtil.getToken(app, "kim@example.com", "oauth2: calendar"));
    }

    @Test
    public void getAccountsListsTheSignedInAccounts() throws Exception {
        signIn("kim@example.com");
        signIn("lee@example.com");

        MPluginGoogleAuth.getInstance().getAccounts(app, results::add);
        // The two sign-ins already added two results, so the getAccounts answer is the third.
        waitUntil(() -> results.size() == 3);

        JsonObject result = lastResult();
        assertEquals(0, result.get("code").getAsInt());
        assertEquals(2, result.getAsJsonObject("resultData").getAsJsonArray("accounts").size());
        assertEquals(2, accountsInDatabase().size());
    }

    @Test
    public void signOutKeepsTheAccountButNotTheSignInAndSigningInAgainKeepsItsCalendars() throws Exception {
        signIn("kim@example.com");
        // The count query is run only after the second sign-in, to see whether the inserted
        // calendar survived.
        String calendars = "SELECT count(*) FROM googleCalendar";
        inBackground(() -> {
            // The calendar row goes in through raw SQL off the main thread; primary is quoted with
            // backticks because it is an SQL keyword.
            AppDatabase.getInstance(app).getOpenHelper().getWritableDatabase().execSQL("INSERT INTO googleCalendar"
                    + " (id, accountName, `primary`, selected, deleted, hidden) VALUES ('kim-cal', 'kim@example.com', 1, 1, 0, 0)");
            return null;
        });

        MPluginGoogleAuth.getInstance().signOut(app, "kim@example.com", results::add);
        waitUntil(() -> results.size() == 2);

        assertEquals(0, lastResult().get("code").getAsInt());
        // Sign-out clears GoogleSignIn's last account but leaves the account row in the database.
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals(1, accountsInDatabase().size());

        signIn("kim@example.com"); // the account's calendars stay, as its sync tokens do
        assertEquals(0, lastResult().get("code").getAsInt());
        assertEquals(1, (int) inBackground(() -> {
            try (android.database.Cursor c = AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query(calendars)) {
                // -1 would mean the count query returned no row; the expected 1 shows the calendar
                // inserted before sign-out is still there.
                return c.moveToFirst() ? c.getInt(0) : -1;
            }
        }));
    }

    @Test
    public void revokeAccessDeletesTheAccountAndItsToken() throws Exception {
        signIn("kim@example.com");

        MPluginGoogleAuth.getInstance().revokeAccess(app, "kim@example.com", results::add);
        waitUntil(() -> results.size() == 2);

        assertEquals(0, lastResult().get("code").getAsInt());
        // Revoking removes the account row, and getToken then throws UserRecoverableAuthException
        // carrying an intent instead of returning a token.
        assertTrue(accountsInDatabase().isEmpty());
        try {
            GoogleAuthUtil.getToken(app, "kim@example.com", "oauth2: calendar");
            fail("a revoked account has no token");
        } catch (UserRecoverableAuthException expected) {
            assertTrue(expected.getIntent() != null);
        }
    }

    @Test
    public void signInCancelledByTheUser() throws Exception {
        signIn(null);

        // With no account picked, the plugin answers RESULT_CODE_ERR_USER_CANCEL and stores
        // nothing.
        assertEquals(MPluginGoogleAuth.RESULT_CODE_ERR_USER_CANCEL, lastResult().get("code").getAsInt());
        assertTrue(accountsInDatabase().isEmpty());
    }

    @Test
    public void signInThatFailsStaysOnTheSignInPage() throws Exception {
        // With gms.signin.status set to 7 the sign-in ends in the error toast,
        // GoogleSignInActivity stays open, the listener gets no result and no account is stored.
        System.setProperty("gms.signin.status", "7");
        signIn("kim@example.com");

        assertEquals("An error has been occurred while signing in.", ShadowToast.getTextOfLatestToast());
        assertFalse(signInActivity.isFinishing());
        assertTrue(results.isEmpty());
        assertTrue(accountsInDatabase().isEmpty());
    }
}
