/*
 * Drives the app under Robolectric the way its web page would. Each test launches the host's start
 * command into BaseActivity. It then calls the Native interface's wnCommonInterface with an exWN*
 * method name and a JSON array of arguments. Synchronous methods answer through the return value;
 * asynchronous ones answer through the last script the shadowed WebView evaluated, which await
 * polls for. call clears that script first, so await only sees scripts produced after the call.
 * Singletons are reset before every launch, and the sign-in account property is cleared after
 * every test, so no state passes from one test to the next.
 */
package com.priralio.gmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.WindowManager;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.priralio.gmobile.implementation.ExtendWNInterface;
import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.widget.receiver.WidgetActionReceiver;
import com.wellevel.ems.google.GoogleSignInActivity;
import com.wellevel.ems.google.GoogleSignInManager;
import com.wellevel.ems.plugins.SettingPref;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Locale;

import m.client.android.library.core.StartCommand;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The app layer: started from its launcher into BaseActivity, the page's exWN* calls answered through ExtendWNInterface. */
@RunWith(RobolectricTestRunner.class)
public class GmobileAppTest {
    /**
     * The Robolectric application, whose shadow is used to change network and permission state
     * during the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Launches the app and gives access to its WebView and its registered JavaScript interfaces.
     */
    private final StartCommand host = new StartCommand();
    /**
     * Set anew by launch before each test.
     */
    private BaseActivity page;

    @Before
    public void launch() {
        // The library managers' static instance fields are nulled so state from a previous test's
        // launch is not reused, for example an activity history still topped by an old activity.
        for (Class<?> c : new Class<?>[]{ActivityHistoryManager.class, CommonLibHandler.class}) ReflectionHelpers.setStaticField(c, "instance", null);
        // The app's database and sign-in manager are reset the same way, through their INSTANCE
        // fields.
        for (Class<?> c : new Class<?>[]{AppDatabase.class, GoogleSignInManager.class}) ReflectionHelpers.setStaticField(c, "INSTANCE", null);
        // The host's printed output goes to a buffer that nothing reads.
        host.out = new PrintStream(new ByteArrayOutputStream());
        // launch returns the started activity; the cast needs it to be a BaseActivity.
        page = (BaseActivity) host.launch();
    }

    @After
    public void clear() {
        // Set by the sign-in test; removed so later tests start without it.
        System.clearProperty("gms.signin.account");
    }

    /** The page's M.execute: Native.wnCommonInterface(method, [args]); returns what the call returned. */
    private String call(String method, String... args) throws Exception {
        // Nulling the shadow's last script means await cannot match a leftover answer, such as the
        // first cbCalendars script while the second call's answer is awaited.
        ReflectionHelpers.setField(shadowOf(host.webView()), "lastEvaluatedJavascript", null);
        // The arguments travel as one JSON array string: call("exWNSetAlarmType", "V", "cbAlarm")
        // sends ["V","cbAlarm"], the callback name last.
        return ((ExtendWNInterface) host.interfaces().get("Native")).wnCommonInterface(method, new JSONArray(Arrays.asList(args)).toString());
    }

    /** Runs the main looper until the page's callback is called, and returns the script. */
    private String await(String callback) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds, since answers come from background work
        // posted to the main looper; each idle runs whatever has been posted so far.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(host.webView()).getLastEvaluatedJavascript();
            // Only a script of the form javascript:callback( counts, so other callbacks evaluated
            // meanwhile are passed over.
            if (script != null && script.startsWith("javascript:" + callback + "(")) return script;
            Thread.sleep(20);
        }
        throw new AssertionError("page got no " + callback);
    }

    @Test
    public void launcherOpensBaseActivityWithExtendWNInterface() throws Exception {
        // The launched page must be the history's top activity, use the ExtendWNInterface, have
        // FLAG_SECURE set and keep text zoom at 100.
        assertEquals(page, ActivityHistoryManager.getInstance().getTopActivity());
        assertTrue(host.interfaces().get("Native") instanceof ExtendWNInterface);
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(100, host.webView().getSettings().getTextZoom());
        // A synchronous method: the string comes straight back from wnCommonInterface.
        assertEquals("I received [hi]", call("exWNTestReturnString", "hi"));
    }

    @Test
    public void eachExWNFamilyAnswersThePage() throws Exception {
        // Arguments are the JSON parameters, then the callback name; the second call's empty
        // object has no userId and must answer code -101.
        call("exWNGetCalendars", "{\"userId\":\"me\"}", "cbCalendars");
        String script = await("cbCalendars");
        assertTrue(script, script.contains("\"code\":0") && script.contains("groups"));
        call("exWNGetCalendars", "{}", "cbCalendars");
        assertTrue(await("cbCalendars").contains("\"code\":-101"));

        call("exWNSetAlarmType", "V", "cbAlarm");
        assertTrue(await("cbAlarm").contains("\"code\":0"));
        // Alarm type V must leave vibrate on and ring off in SettingPref.
        assertTrue(SettingPref.getInstance(page).getAlarmVibrate() && !SettingPref.getInstance(page).getAlarmRing());

        assertEquals(Locale.getDefault().getLanguage(), call("exWNGetSystemLocale"));
        assertEquals("true", call("exWNIsNetworkConnected"));
        // With no active network info, the same call now returns false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("false", call("exWNIsNetworkConnected"));
    }

    /** The system's answer to the page's permission request, as the permission screen returns it. */
    private void answer(String permission, int grant) {
        // Takes the permission request the page started for a result and checks that it is the
        // system's request-permissions action.
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Replies with RESULT_OK and the name and result arrays, one entry each, at the same
        // index.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                new String[]{permission}).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
    }

    @Test
    public void permissionRequestRefusedThenAnswered() throws Exception {
        String camera = Manifest.permission.CAMERA, params = "{\"permissions\":[\"" + camera + "\"]}";
        // Without this denial, exWNHasPermission would already be true before any request.
        shadowOf(app).denyPermissions(camera);   // the start granted what the manifest declares
        assertEquals("false", call("exWNHasPermission", camera));
        call("exWNRequestPermissions", params, "cbPermissions");
        answer(camera, PackageManager.PERMISSION_DENIED);
        assertTrue(await("cbPermissions").contains("\"android.permission.CAMERA\":false"));

        // Second request: the app shadow grants the permission before the answer arrives, so both
        // the callback and the later check report true.
        call("exWNRequestPermissions", params, "cbPermissions");
        shadowOf(app).grantPermissions(camera);
        answer(camera, PackageManager.PERMISSION_GRANTED);
        assertTrue(await("cbPermissions").contains("\"android.permission.CAMERA\":true"));
        assertEquals("true", call("exWNHasPermission", camera));
    }

    @Test
    public void widgetItemResumesThePageWithItsPageIdAndArgsWhetherTheAppRunsOrNot() throws Exception {
        // A list-item click for widget id 7, carrying the day, event, calendar and view right the
        // page needs to open the event.
        Intent click = WidgetActionReceiver.newIntent(app, WidgetActionReceiver.ACTION_LIST_ITEM_CLICKED, 7).putExtra("localDate", "2024.05.02")
                .putExtra("eventId", "e1").putExtra("calendarId", "my").putExtra("canView", true);
        // The receiver is called directly, as the system would call it on the click.
        new WidgetActionReceiver().onReceive(app, click);
        host.call("wait 100"); // the link goes through the launcher (the manifest's filter) on to the open page
        // The page must get exWNCBResumeFromWidget with pageId cal.main, the event id and the
        // WIDGET_LIST origin.
        String script = await("exWNCBResumeFromWidget");
        assertTrue(script, script.contains("\"pageId\":\"cal.main\"") && script.contains("e1") && script.contains("WIDGET_LIST"));

        host.call("close"); // while the app doesn't run, the launcher opens the start page and passes the link on to it
        new WidgetActionReceiver().onReceive(app, click);
        host.call("wait 100");
        assertTrue(await("exWNCBResumeFromWidget").contains("e1"));
    }

    @Test
    public void googleSignInResultReachesMPluginGoogleAuthAndTheAccountList() throws Exception {
        System.setProperty("gms.signin.account", "kim@example.com");
        call("exWNStartSignInActivity", "cbSignIn");
        // The page starts GoogleSignInActivity for a result; its intent is replayed into an
        // activity built here.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        GoogleSignInActivity signIn = Robolectric.buildActivity(GoogleSignInActivity.class, started.intent).setup().get();
        signIn.findViewById("sign_in_button").performClick();
        // The button's click starts the account chooser asynchronously, so this polls up to 200
        // times, 10 ms apart, using peek so the started intent stays queued.
        for (int i = 0; i < 200 && shadowOf(signIn).peekNextStartedActivityForResult() == null; i++) Thread.sleep(10);
        Intent chooser = shadowOf(signIn).getNextStartedActivityForResult().intent;
        // The chooser intent is built into a SignInHubActivity, whose result code and intent are
        // handed back to the sign-in activity.
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, chooser).create().get();
        shadowOf(signIn).receiveResult(chooser, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // The sign-in activity finishes only after handling the chooser's result, so the main
        // looper is idled until it does.
        for (int i = 0; i < 200 && !signIn.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The sign-in result goes back to the page under the intent the page started, completing
        // the chain page, sign-in, chooser.
        shadowOf(page).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        String script = await("cbSignIn");
        assertTrue(script, script.contains("\"code\":0") && script.contains("kim@example.com"));

        // The same account must then appear in the account list callback.
        call("exWNGetAccounts", "cbAccounts");
        assertTrue(await("cbAccounts").contains("kim@example.com"));
    }
}
