/*
 * Runs the app's start path under Robolectric through StartCommand, whose printed log, interface
 * map and current activity the tests read back. Each test first clears the history and framework
 * singletons and points the command's output at a fresh buffer, so pages, history counts and
 * settings start empty. The tests cover the launcher page with its Native interface, a second page
 * opened and closed through the history, the loading dialog, and settings read from present,
 * absent or malformed assets.
 */
package m.client.android.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.AppManifestManager;
import m.client.android.library.core.utils.CommonLibUtil;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartCommand.Page.class) // the page's scripts, as the start command prints them
public class CoreStartTest {
	/**
	 * Collects everything the start command prints, so assertions can search its text for the
	 * load, interface and script lines.
	 */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final StartCommand host = new StartCommand();

	@Before
	public void freshFramework() {
		// Clearing the static instances makes getInstance build new objects, so history left by an
		// earlier test cannot raise the page count.
		ReflectionHelpers.setStaticField(ActivityHistoryManager.class, "instance", null);
		ReflectionHelpers.setStaticField(CommonLibHandler.class, "instance", null);
		host.out = new PrintStream(log);
	}

	@Test
	public void launcherOpensTheStartPageWithNative() {
		Activity page = host.launch();
		assertEquals(CommonLibHandler.getInstance().getMainActivityClass(), page.getClass());
		// The three lines must appear together and in this order: the page loads, both interfaces
		// are attached, then onInitPage runs.
		assertTrue(log.toString().contains("loaded: file:///android_asset/res/www/html/index.html\ninterfaces: [Native, dtAndroidBridge]\njavascript: onInitPage();"));
		assertTrue(host.interfaces().get("Native") instanceof InterfaceJavascript);
		assertEquals(page, ActivityHistoryManager.getInstance().getTopActivity());
		assertTrue(log.toString().contains("page opened: file:///android_asset/res/www/html/index.html"));
	}

	@Test
	public void secondPageAndBackFollowTheHistory() throws Exception {
		Activity first = host.launch();
		ActivityHistoryManager history = ActivityHistoryManager.getInstance();
		// With only the start page in the history there is nothing to go back to, so the back call
		// answers with FAIL.
		assertTrue(host.call("Native wnActionHistoryBack '' DEFAULT").toString().contains("FAIL"));

		// The parameter string is single-quoted because it holds a space; the assertion below
		// expects the page to read b as "x y" with the space kept.
		host.call("Native wnMoveToHtmlPage second.html 'a=1&b=x y' NEW_SCR DEFAULT PORT");
		Activity second = host.current();
		assertEquals(2, history.getActivityHistoryCount());
		assertEquals(second, history.getTopActivity());
		assertTrue(log.toString().contains("loaded: file:///android_asset/res/www/html/second.html\ninterfaces: [Native, dtAndroidBridge]\njavascript: onInitPage();"));
		assertEquals("x y", ((MPWebView) host.webView()).getParameter("b"));

		host.call("Native wnActionHistoryBack 'back=1' DEFAULT");
		// Going back finishes the second activity, so the count drops from 2 to 1 and the first
		// page is again on top and current.
		assertTrue(second.isFinishing());
		assertEquals(1, history.getActivityHistoryCount());
		assertEquals(first, history.getTopActivity());
		assertEquals(first, host.current());
	}

	@Test
	public void loadingIndicatorShowsItsProgressView() {
		Activity page = host.launch();
		CommonLibHandler.getInstance().g_bShowProgressDialog = true;
		CommonLibUtil.showLoadingProgress(page);
		// Running the main looper's queue lets the fragment transaction behind the loading call
		// complete before the fragment is looked up by tag.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		DialogFragment loading = (DialogFragment) page.getFragmentManager().findFragmentByTag("LoadingFragment");
		assertTrue(loading.getDialog().isShowing());
		assertTrue(hasProgressBar(loading.getDialog().getWindow().getDecorView()));
	}

	/**
	 * Walks the view tree depth first and returns at the first ProgressBar; a view that is neither
	 * a ProgressBar nor a ViewGroup ends its branch with false.
	 */
	private static boolean hasProgressBar(View view) {
		if (view instanceof ProgressBar) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasProgressBar(((ViewGroup) view).getChildAt(i))) return true;
			}
		}
		return false;
	}

	@Test
	public void missingOrMalformedSettingsLeaveNoSettings() throws Exception {
		AssetManager empty = AssetManager.class.getConstructor().newInstance();
		// A context whose assets are empty; returning itself from getApplicationContext keeps the
		// handler from reaching the real application's assets through it.
		ContextWrapper noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return empty;
			}

			@Override
			public android.content.Context getApplicationContext() {
				return this;
			}
		};
		CommonLibHandler handler = CommonLibHandler.getInstance();
		handler.processAppInit(noAssets, false);
		assertNull(handler.g_morpheus_appmanifest);
		assertTrue(handler.netConnInfos.isEmpty());
		// With the network list empty there are no settings for MAIN, and the request comes back
		// false.
		assertFalse(handler.requestDataUsingNetworkInfo("MAIN", "tr", null, null, null));

		try {
			// The startpage element is never closed, so the parse must fail with JSONException;
			// reaching the next line means the bad text was accepted.
			AppManifestManager.getInstance().parse("<manifest><startpage>a.html</manifest>");
			throw new AssertionError("malformed settings were accepted");
		} catch (JSONException expected) {
		}
		// The real application's assets then fill in the start page, the MAIN address and the
		// extension class name.
		handler.processAppInit(RuntimeEnvironment.getApplication(), false);
		assertEquals("www/html/index.html", handler.g_strStartPageName);
		assertEquals("http://127.0.0.1:8080/", handler.getSelectedNetInfo("MAIN").get("ADDRESS"));
		assertEquals("com.priralio.gmobile.implementation.ExtendWNInterface", handler.g_strExtWNIClassPackageName);
	}
}
