package m.client.library.addon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import m.client.android.library.core.StartCommand;
import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The page side of the add-on tests: the app started from its launcher, the page's calls and what reaches the page. */
class AddonPage {
	final ByteArrayOutputStream log = new ByteArrayOutputStream();
	final StartCommand host = new StartCommand();

	AddonPage() {
		// Both singletons are reset before launch, so each page starts from fresh library state.
		// Callers must set net info only after constructing the page.
		ReflectionHelpers.setStaticField(ActivityHistoryManager.class, "instance", null);
		ReflectionHelpers.setStaticField(CommonLibHandler.class, "instance", null);
		// the user granted what the add-ons ask for (else wnCommonInterface waits for the answer on the calling thread)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// The library's output is kept so the timeout message can show it.
		host.out = new PrintStream(log);
		host.launch();
		webView = host.webView();
	}

	final WebView webView;

	/** The page's M.execute: Native.wnCommonInterface(method, [options]). */
	String call(String method, JSONObject options) throws Exception {
		// The last URL and script are cleared so await cannot return the answer to a previous
		// call.
		ReflectionHelpers.setField(shadowOf(webView), "lastUrl", null);
		ReflectionHelpers.setField(shadowOf(webView), "lastEvaluatedJavascript", null);
		// The options go in as a one-element JSON array quoted in single quotes.
		return String.valueOf(host.call("Native wnCommonInterface " + method + " '" + new JSONArray().put(options) + "'"));
	}

	/** Runs the main looper until the page received a script containing the text (work runs on other threads). */
	String await(String text) throws InterruptedException {
		// 200 rounds of 50 ms give about 10 s of real time, plus whatever time the idling takes.
		for (int i = 0; i < 200; i++) {
			// Answers are posted to the main looper, and they only reach the WebView once it runs.
			shadowOf(Looper.getMainLooper()).idle();
			String url = shadowOf(webView).getLastLoadedUrl();
			String evaluated = shadowOf(webView).getLastEvaluatedJavascript();
			// Both a loaded javascript: URL and an evaluated script count as an answer.
			if (url != null && url.contains(text)) return url;
			if (evaluated != null && evaluated.contains(text)) return evaluated;
			Thread.sleep(50);
		}
		throw new AssertionError("page got no " + text + ", log:\n" + log);
	}
}
