package m.client.android.library.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.view.LauncherActivity;
import m.client.android.library.core.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command, the host's part: runs the app under Robolectric from its launcher, prints the page loaded and the
 * interfaces registered on its WebView, then plays the page's calls, one a line ("interface method arg ...", an
 * argument with spaces in '...' or "..."), read from the file named by -Dcalls (or stdin), on the interfaces of the
 * current WebView, runs the main looper and prints what the app sends back.
 * Run: see the README (not part of the test suite: the name matches no pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
	/** The pages (activities) opened so far, the current one first, with the intent that opened each. */
	public final Deque<ActivityController<? extends Activity>> pages = new ArrayDeque<>();
	private final Map<Activity, Intent> openedBy = new HashMap<>();
	/** Where the command prints (a test may point it elsewhere). */
	public PrintStream out = System.out;
	private String lastUrl, lastScript;
	private Toast lastToast;
	private Dialog lastDialog;

	@Test
	public void run() throws Exception {
		launch();
		String file = System.getProperty("calls");
		BufferedReader in = new BufferedReader(file == null || file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
		for (String line; (line = in.readLine()) != null;) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) call(line);
		}
	}

	public Activity launch() {
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		openStarted(launcher.get());
		report();
		return current();
	}

	public Activity current() {
		return pages.isEmpty() ? null : pages.peek().get();
	}

	public WebView webView() {
		return current() instanceof MainActivity ? ((MainActivity) current()).getCurrentWebView() : null;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> interfaces() {
		WebView webView = webView();
		return webView == null ? new HashMap<String, Object>() : (Map<String, Object>) ReflectionHelpers.getField(shadowOf(webView), "javascriptInterfaces");
	}

	/** Plays one page call and returns what the interface method returned. */
	public Object call(String line) throws Exception {
		out.println("> " + line);
		List<String> tokens = new ArrayList<>();
		Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) tokens.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
		Object target = interfaces().get(tokens.get(0));
		if (target == null || tokens.size() < 2) {
			out.println("no interface " + tokens.get(0) + " on this page");
			return null;
		}
		Object ret = null;
		Method method = find(target, tokens.get(1), tokens.size() - 2);
		if (method == null) {
			out.println("no method " + tokens.get(1) + " with " + (tokens.size() - 2) + " arguments");
		} else {
			Object[] args = new Object[tokens.size() - 2];
			for (int i = 0; i < args.length; i++) {
				Class<?> type = method.getParameterTypes()[i];
				String arg = tokens.get(i + 2);
				args[i] = type == int.class ? Integer.valueOf(arg) : type == boolean.class ? Boolean.valueOf(arg) : arg;
			}
			Activity caller = current();
			try {
				ret = method.invoke(target, args);
				if (method.getReturnType() != void.class) out.println("returned: " + ret);
			} catch (java.lang.reflect.InvocationTargetException e) {
				out.println("threw: " + e.getCause());
			}
			idle();
			openStarted(caller);
			closeFinished();
			report();
		}
		return ret;
	}

	private static Method find(Object target, String name, int count) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == count) return method;
		}
		return null;
	}

	private void idle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(40);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openStarted(Activity from) {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(from).getNextStartedActivityForResult()) != null) {
			Intent intent = started.intent;
			Parameters params = (Parameters) intent.getSerializableExtra("PARAMS");
			out.println("page opened: " + (params == null ? intent : params.getParam("TARGET_URL")) + " (" + intent.getComponent() + ")");
			try {
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
				pages.push(controller);
				openedBy.put(controller.get(), intent);
				out.println("interfaces: " + interfaces().keySet());
			} catch (Exception e) {
				out.println("could not open: " + e);
			}
		}
	}

	private void closeFinished() {
		while (!pages.isEmpty() && current().isFinishing()) {
			ActivityController<? extends Activity> closed = pages.pop();
			closed.pause().stop().destroy();
			out.println("page closed: " + closed.get().getClass().getSimpleName());
			if (!pages.isEmpty()) {
				shadowOf(current()).receiveResult(openedBy.remove(closed.get()), Activity.RESULT_CANCELED, null);
				pages.peek().resume();
				out.println("current page: " + (webView() == null ? current() : shadowOf(webView()).getLastLoadedUrl()));
			}
		}
	}

	private void report() {
		WebView webView = webView();
		if (webView != null) {
			String url = shadowOf(webView).getLastLoadedUrl();
			if (url != null && !url.equals(lastUrl)) out.println(url.startsWith("javascript:") ? url : "loaded: " + url);
			lastUrl = url;
			String script = shadowOf(webView).getLastEvaluatedJavascript();
			if (script != null && !script.equals(lastScript)) out.println("evaluated: " + script);
			lastScript = script;
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) out.println("toast: " + ShadowToast.getTextOfLatestToast());
		lastToast = toast;
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != lastDialog) {
			out.println("dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage() : dialog));
		}
		lastDialog = dialog;
	}
}
