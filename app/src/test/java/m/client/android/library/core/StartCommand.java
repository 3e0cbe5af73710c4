package m.client.android.library.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The start command, the host's part: starts the stand-in servers from the data file named by -Ddata (StandInServers),
 * grants the permissions that the manifest declares but those named in -Ddenied, runs the app under Robolectric from
 * its launcher, prints the page loaded and the interfaces registered on its WebView, then plays the lines read from the
 * file named by -Dcalls (or stdin), one a line, an argument with spaces in '...' or "...":
 * <ul>
 * <li>{@code interface method arg ...}: the page's call on the interfaces of the current WebView;</li>
 * <li>{@code wait MS}: time passes (the main looper's clock and the real one);</li>
 * <li>{@code tap ID}: the user taps the view with that id name on the current page (or its open dialog);</li>
 * <li>{@code dialog positive|negative|neutral}, {@code dialog item N}, {@code dialog pick V ...}: the user presses a
 * button of the open dialog, picks its N-th item, or sets its date (Y M D), time (H M) or number pickers;</li>
 * <li>{@code answer CODE [URI|FILE]}: the activity of another app (gallery, camera) that the page started answers with
 * a result code (OK, CANCELED or a number) and a data URI, or a local file that the gallery app serves;</li>
 * <li>{@code permissions grant|deny}: the user answers the page's pending permission request.</li>
 * </ul>
 * After each line it runs the main looper and prints what the app sends back. Pages live as on a device: the covered
 * page is paused and stopped and resumed when it comes back, the front page has window focus, a NO_HISTORY page is
 * finished when covered, a closed page's result reaches its opener, and a loaded page gets onPageFinished.
 * Run: see the README (not part of the test suite: the name matches no pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
	/** The pages (activities) opened so far, the current one first, with the intent that opened each. */
	public final Deque<ActivityController<? extends Activity>> pages = new ArrayDeque<>();
	private final Map<Activity, Intent> openedBy = new HashMap<>();
	private final Map<Activity, Activity> opener = new HashMap<>();
	/** The page (not javascript:) that each WebView loaded last. */
	private final Map<WebView, String> pageUrl = new HashMap<>();
	/** Where the command prints (a test may point it elsewhere). */
	public PrintStream out = System.out;
	/** What each WebView loaded and evaluated last, as printed. */
	private final Map<WebView, String> lastUrl = new HashMap<>(), lastScript = new HashMap<>();
	private Toast lastToast;
	private Dialog lastDialog;
	/** The activity of another app that a page started and that waits for the user's answer, and that page. */
	private ShadowActivity.IntentForResult waiting;
	private Activity waitingFrom;
	private int galleryRows;

	@Test
	public void run() throws Exception {
		String data = System.getProperty("data");
		try (AutoCloseable servers = data == null || data.isEmpty() ? null : StandInServers.start(data, out)) {
			launch();
			String file = System.getProperty("calls");
			BufferedReader in = new BufferedReader(file == null || file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
			for (String line; (line = in.readLine()) != null;) {
				if (!line.trim().isEmpty() && !line.trim().startsWith("#")) call(line);
			}
		}
	}

	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		List<String> permissions;
		try {
			permissions = new ArrayList<>(Arrays.asList(app.getPackageManager()
					.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		permissions.removeAll(Arrays.asList(System.getProperty("denied", "").split(",")));
		shadowOf(app).grantPermissions(permissions.toArray(new String[0]));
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

	/** Plays one line and returns what the interface method returned (null for the user's lines). */
	public Object call(String line) throws Exception {
		out.println("> " + line);
		List<String> tokens = new ArrayList<>();
		Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) tokens.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
		Object ret = null;
		List<String> args = tokens.subList(1, tokens.size());
		switch (tokens.get(0)) {
		case "wait":
			advance(Long.parseLong(args.get(0)));
			break;
		case "tap":
			tap(args.get(0));
			break;
		case "dialog":
			dialog(args);
			break;
		case "answer":
			answer(args);
			break;
		case "permissions":
			permissions("grant".equals(args.get(0)));
			break;
		default:
			Object target = interfaces().get(tokens.get(0));
			Method method = target == null ? null : find(target, args.isEmpty() ? "" : args.get(0), args.size() - 1);
			if (target == null || args.isEmpty()) {
				out.println("no interface " + tokens.get(0) + " on this page");
				return null;
			} else if (method == null) {
				out.println("no method " + args.get(0) + " with " + (args.size() - 1) + " arguments");
				return null;
			}
			Object[] values = new Object[args.size() - 1];
			for (int i = 0; i < values.length; i++) {
				Class<?> type = method.getParameterTypes()[i];
				String arg = args.get(i + 1);
				values[i] = type == int.class ? Integer.valueOf(arg) : type == boolean.class ? Boolean.valueOf(arg) : arg;
			}
			try {
				ret = method.invoke(target, values);
				if (method.getReturnType() != void.class) out.println("returned: " + ret);
			} catch (java.lang.reflect.InvocationTargetException e) {
				out.println("threw: " + e.getCause());
			}
		}
		idle();
		return ret;
	}

	private static Method find(Object target, String name, int count) {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == count) return method;
		}
		return null;
	}

	/** Runs the main looper (work on other threads gets a little real time) and follows the pages. */
	private void idle() throws InterruptedException {
		for (int i = 0; i < 6; i++) {
			drain();
			Thread.sleep(40);
		}
	}

	/** Lets time pass on the main looper's clock and the real one, in steps, following the pages. */
	private void advance(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(50, ms - t)));
			drain();
			Thread.sleep(Math.min(50, ms - t));
		}
	}

	/** Runs the main looper's due tasks one by one, following the pages after each (the page sees every script). */
	private void drain() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		follow();
		while (!looper.isIdle()) {
			looper.runOneTask();
			follow();
		}
	}

	private void follow() {
		for (ActivityController<? extends Activity> page : new ArrayList<>(pages)) openStarted(page.get());
		closeFinished();
		report();
	}

	/** Opens the activities that a page started; one of another app waits for the user's answer. */
	private void openStarted(Activity from) {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(from).getNextStartedActivityForResult()) != null) {
			Intent intent = started.intent;
			ResolveInfo resolved = from.getPackageManager().resolveActivity(intent, 0);
			String type = intent.getComponent() != null ? intent.getComponent().getClassName()
					: resolved != null && from.getPackageName().equals(resolved.activityInfo.packageName) ? resolved.activityInfo.name : null;
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
				out.println("permission request: " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
				continue;
			} else if (type == null) {
				waiting = started;
				waitingFrom = from;
				out.println("another app's activity waits for an answer: " + intent);
				continue;
			}
			Parameters params = (Parameters) intent.getSerializableExtra("PARAMS");
			out.println("page opened: " + (params == null ? intent : params.getParam("TARGET_URL")) + " (" + type + ")");
			try {
				// the covered page stops before the new one starts: Robolectric unregisters a receiver (the pages share
				// CommonLibHandler's) from every context at once, where a device unregisters it from that page only
				ActivityController<? extends Activity> covered = pages.peek();
				if (covered != null) {
					covered.pause().windowFocusChanged(false).stop();
					if ((covered.get().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) covered.get().finish();
				}
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class), intent).setup();
				pages.push(controller);
				openedBy.put(controller.get(), intent);
				opener.put(controller.get(), from);
				controller.windowFocusChanged(true);
				out.println("interfaces: " + interfaces().keySet());
			} catch (Exception e) {
				out.println("could not open: " + e);
			}
		}
	}

	/** Closes the finished pages; the page that comes back to the front gets the closed one's result and focus. */
	private void closeFinished() {
		for (ActivityController<? extends Activity> page : new ArrayList<>(pages)) {
			if (!page.get().isFinishing()) continue;
			boolean front = page == pages.peek();
			pages.remove(page);
			Activity from = opener.remove(page.get());
			Intent intent = openedBy.remove(page.get());
			(front ? page.pause().windowFocusChanged(false).stop() : page).destroy();
			out.println("page closed: " + page.get().getClass().getSimpleName());
			if (!front || pages.isEmpty()) continue;
			ActivityController<? extends Activity> back = pages.peek();
			back.restart();
			if (from == back.get()) {
				ShadowActivity closed = shadowOf(page.get());
				shadowOf(back.get()).receiveResult(intent, closed.getResultCode(), closed.getResultIntent());
			}
			back.resume().windowFocusChanged(true);
			out.println("current page: " + (webView() == null ? current() : pageUrl.get(webView())));
		}
	}

	/** The user taps the view with that id name on the current page or its open dialog. */
	private void tap(String name) {
		Activity page = current();
		Dialog dialog = openDialog();
		View view = null;
		for (String pkg : new String[] {page.getPackageName(), "android"}) {
			int id = page.getResources().getIdentifier(name, "id", pkg);
			if (id != 0 && view == null) view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : page.findViewById(id);
		}
		if (view == null) out.println("no view " + name + " on this page");
		else view.performClick();
	}

	private static Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The user answers the open dialog: a button, an item of its list, or a value of its pickers. */
	private void dialog(List<String> args) {
		Dialog dialog = openDialog();
		if (dialog == null) {
			out.println("no dialog open");
			return;
		}
		int[] values = new int[args.size() - 1];
		for (int i = 0; i < values.length; i++) values[i] = Integer.parseInt(args.get(i + 1));
		switch (args.get(0)) {
		case "positive":
		case "negative":
		case "neutral":
			((AlertDialog) dialog).getButton("positive".equals(args.get(0)) ? AlertDialog.BUTTON_POSITIVE
					: "negative".equals(args.get(0)) ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
			break;
		case "item":
			shadowOf((AlertDialog) dialog).clickOnItem(values[0]);
			break;
		case "pick":
			if (dialog instanceof DatePickerDialog) {
				((DatePickerDialog) dialog).updateDate(values[0], values[1] - 1, values[2]);
			} else if (dialog instanceof TimePickerDialog) {
				((TimePickerDialog) dialog).updateTime(values[0], values[1]);
			} else {
				List<NumberPicker> pickers = new ArrayList<>();
				collect(dialog.getWindow().getDecorView(), pickers);
				for (int i = 0; i < values.length && i < pickers.size(); i++) {
					ReflectionHelpers.callInstanceMethod(NumberPicker.class, pickers.get(i), "setValueInternal",
							ClassParameter.from(int.class, values[i]), ClassParameter.from(boolean.class, true));
				}
			}
			break;
		default:
			out.println("no dialog answer " + args.get(0));
		}
	}

	private static void collect(View view, List<NumberPicker> pickers) {
		if (view instanceof NumberPicker) pickers.add((NumberPicker) view);
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), pickers);
		}
	}

	/** The waiting activity of another app answers (a local file is served as the gallery app serves a picked one). */
	private void answer(List<String> args) {
		if (waiting == null) {
			out.println("no activity of another app waits for an answer");
			return;
		}
		String code = args.get(0);
		Intent data = null;
		if (args.size() > 1) {
			String uri = args.get(1);
			data = new Intent().setData(uri.contains("://") ? Uri.parse(uri) : gallery(new File(uri)));
		}
		shadowOf(waitingFrom).receiveResult(waiting.intent,
				"OK".equals(code) ? Activity.RESULT_OK : "CANCELED".equals(code) ? Activity.RESULT_CANCELED : Integer.parseInt(code), data);
		waiting = null;
	}

	/** The gallery app's row for a picked file (the columns that a media store row has), and its content URI. */
	private Uri gallery(File file) {
		Uri uri = Uri.parse("content://gallery/media/" + (++galleryRows));
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_data", "_display_name", "date_added", "_size", "duration"));
		row.setResults(new Object[][] {{file.getAbsolutePath(), file.getName(), file.lastModified() / 1000, file.length(), 0L}});
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, row);
		return uri;
	}

	/** The user answers the pending permission request of the current page. */
	private void permissions(boolean grant) {
		Activity page = current();
		ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
		if (request == null) {
			out.println("no permission request pending");
			return;
		}
		ReflectionHelpers.setField(shadowOf(page), "lastRequestedPermission", null);
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (grant) shadowOf(page.getApplication()).grantPermissions(request.requestedPermissions);
		else shadowOf(page.getApplication()).denyPermissions(request.requestedPermissions);
		page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	private void report() {
		WebView webView = webView();
		if (webView != null) {
			String url = shadowOf(webView).getLastLoadedUrl();
			if (url != null && !url.equals(lastUrl.put(webView, url))) out.println(url.startsWith("javascript:") ? url : "loaded: " + url);
			if (url != null && !url.startsWith("javascript:") && !url.equals(pageUrl.put(webView, url))) {
				// a WebView calls its client when the page is loaded; Robolectric's doesn't
				shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
				report();
				return;
			}
			String script = shadowOf(webView).getLastEvaluatedJavascript();
			if (script != null && !script.equals(lastScript.put(webView, script))) out.println("evaluated: " + script);
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) out.println("toast: " + ShadowToast.getTextOfLatestToast());
		lastToast = toast;
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != lastDialog) {
			out.println("dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() + " / "
					+ shadowOf((AlertDialog) dialog).getMessage() + (((AlertDialog) dialog).getListView() == null ? ""
					: " / " + Arrays.toString(shadowOf((AlertDialog) dialog).getItems())) : dialog));
		}
		lastDialog = dialog;
	}
}
