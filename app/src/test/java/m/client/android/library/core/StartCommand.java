package m.client.android.library.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The start command, the host's part: starts the stand-in servers from the data file named by -Ddata (StandInServers),
 * grants the permissions that the manifest declares but those named in -Ddenied, mounts the external storage, runs the
 * app under Robolectric from its launcher, prints the page loaded and the interfaces registered on its WebView, then plays
 * the lines read from the file named by -Dcalls (or stdin), one a line, an argument with spaces in '...' or "...":
 * <ul>
 * <li>{@code interface method arg ...}: the page's call on the interfaces of the current WebView, on a thread of its own
 * as a WebView makes it (a call that waits for the user goes on while the next lines are played); only a method that a
 * WebView exposes (annotated {@code @JavascriptInterface}) is reached;</li>
 * <li>{@code wait MS}: time passes (the main looper's clock and the real one; the alarms and jobs that fall due run, see
 * SystemHost);</li>
 * <li>{@code tap ID|TEXT}: the user taps the view with that id name, or else that text, on the current page (or its open
 * dialog);</li>
 * <li>{@code back}: the user presses the back key;</li>
 * <li>{@code dialog positive|negative|neutral}, {@code dialog item N}, {@code dialog pick V ...}: the user presses a
 * button of the open dialog, picks its N-th item, or sets its date (Y M D), time (H M) or number pickers;</li>
 * <li>{@code answer CODE [URI|FILE]}: the activity of another app (gallery, camera) that the page started answers with
 * a result code (OK, CANCELED or a number) and a data URI, or a local file that the gallery app serves (a camera asked
 * for an output writes the file there); only a start for a result (a request code of 0 or more) gets it back;</li>
 * <li>{@code permissions grant|deny}: the user answers the page's pending permission request;</li>
 * <li>{@code clock TIME}: the user sets the device's clock (e.g. 2026-12-11T10:00:00+09:00);</li>
 * <li>{@code widget place NAME}, {@code widget tap N ID|TEXT}: the user places a widget of the app's provider with that
 * name in its class name (list, grid) on the home screen, or taps the view of widget N with that id name or text;</li>
 * <li>{@code notification tap N}: the user taps notification N in the shade;</li>
 * <li>{@code close}: the user closes the app (every page finished, its process ended);</li>
 * <li>{@code fcm JSON}: FCM delivers a message with that data to the app.</li>
 * </ul>
 * After each line it runs the main looper and prints what the app sends back (every javascript: load and evaluated
 * script that the page gets, in order), and what the system shows (SystemHost:
 * widgets, notifications, alarms and jobs). Pages live as on a device: the covered page is paused and stopped and resumed
 * when it comes back, the front page has window focus, a NO_HISTORY page is finished when covered, a closed page's result
 * reaches its opener when that is in front again, and a loaded page gets onPageFinished (a missing one onReceivedError first); an open page gets an
 * intent with SINGLE_TOP as a new intent, and a page started while none is open opens as from the launcher; a page that fails to open is printed. The media scanner answers with the scanned file's content URI, a recorder creates its file, and the home screen has a wallpaper.
 * Run: see the README (not part of the test suite: the name matches no pattern).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.threeten.bp", shadows = {StartCommand.Recorder.class, StartCommand.Page.class, StartCommand.Wallpaper.class,
		SystemHost.DeviceClock.class, SystemHost.HomeScreen.class})
public class StartCommand {
	/** The pages (activities) opened so far, the current one first, with the intent that opened each. */
	public final Deque<ActivityController<? extends Activity>> pages = new ArrayDeque<>();
	// The intent that opened each page, handed back with its result.
	private final Map<Activity, Intent> openedBy = new HashMap<>();
	// Each page's opener, kept only for a start for a result.
	private final Map<Activity, Activity> opener = new HashMap<>();
	/** The results of the closed pages, kept for their openers until these come back to the front. */
	private final Map<Activity, List<Runnable>> results = new HashMap<>();
	/** The page (not javascript:) that each WebView loaded last. */
	private final Map<WebView, String> pageUrl = new HashMap<>();
	/** Where the command prints (a test may point it elsewhere). */
	public PrintStream out = System.out;
	/** Left in the place of the headers of a WebView's last load, as printed: a load sets them anew. */
	private static final Map<String, String> PRINTED = new HashMap<>();
	// The toast and dialog printed last, so each is printed once.
	private Toast lastToast;
	private Dialog lastDialog;
	/** The activity of another app that a page started and that waits for the user's answer, and that page. */
	private ShadowActivity.IntentForResult waiting;
	private Activity waitingFrom;
	/** The system's permission request that waits for the user's answer, and the page that asked. */
	private ShadowActivity.IntentForResult asked;
	private Activity askedFrom;
	private int galleryRows;
	/** The system's part: clock, alarms and jobs, home screen, notification shade, FCM. */
	private final SystemHost system = new SystemHost(this);
	private Activity launcher;
	/** The WebView's thread of the page's calls (JavaBridge, with its looper), and the calls that have not returned yet. */
	private Handler bridge;
	private final List<CountDownLatch> calls = new ArrayList<>();

	@Test
	public void run() throws Exception {
		String data = System.getProperty("data");
		// With no data file there is nothing to close. The servers start before launch so their
		// addresses are set before the app reads them.
		try (AutoCloseable servers = data == null || data.isEmpty() ? null : StandInServers.start(data, out)) {
			launch();
			String file = System.getProperty("calls");
			BufferedReader in = new BufferedReader(file == null || file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
			for (String line; (line = in.readLine()) != null;) {
				// Blank lines and lines starting with "#" are skipped.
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
		// With no -Ddenied the split gives [""], which removes nothing.
		permissions.removeAll(Arrays.asList(System.getProperty("denied", "").split(",")));
		shadowOf(app).grantPermissions(permissions.toArray(new String[0]));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's media store is wrapped and registered again, so the scan_file call gets an
		// answer.
		ContentProvider mediaStore = mediaStore(ShadowContentResolver.getProvider(MediaStore.AUTHORITY_URI));
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		mediaStore.attachInfo(app, info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
		HandlerThread javaBridge = new HandlerThread("JavaBridge");
		// A daemon, so a call still waiting for the user doesn't keep the JVM alive after the run.
		javaBridge.setDaemon(true);
		javaBridge.start();
		bridge = new Handler(javaBridge.getLooper());
		// The launcher runs its whole setup; openStarted then opens the page it started.
		launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		openStarted(launcher);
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

	/** Plays one line and returns what the interface method returned (null for the user's lines, or while it runs on). */
	public Object call(String line) throws Exception {
		out.println("> " + line);
		List<String> tokens = new ArrayList<>();
		// A quoted group keeps its spaces and loses its quotes: "'a=1&b=x y'" is one argument, and
		// "''" is an empty one.
		Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) tokens.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
		Object[] returned = new Object[1];
		List<String> args = tokens.subList(1, tokens.size());
		switch (tokens.get(0)) {
		case "wait":
			advance(Long.parseLong(args.get(0)));
			break;
		case "tap":
			tap(args.get(0));
			break;
		case "back":
			back();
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
		case "clock":
		case "widget":
		case "notification":
		case "close":
		case "fcm":
			system.call(tokens.get(0), args, pages, this::drain);
			break;
		default:
			Object target = interfaces().get(tokens.get(0));
			// The method is found by name and exact argument count.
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
				// Only int and boolean parameters are converted; any other gets the string. A
				// non-number for an int throws out of call.
				values[i] = type == int.class ? Integer.valueOf(arg) : type == boolean.class ? Boolean.valueOf(arg) : arg;
			}
			// a WebView makes the page's call on its JavaBridge thread while the main thread goes on
			CountDownLatch call = new CountDownLatch(1);
			calls.add(call);
			bridge.post(() -> {
				try {
					// Runs on the bridge thread: returned[0] is set only if the call ends before
					// idle returns, otherwise call answers null.
					returned[0] = method.invoke(target, values);
					if (method.getReturnType() != void.class) out.println("returned: " + returned[0]);
				} catch (java.lang.reflect.InvocationTargetException e) {
					out.println("threw: " + e.getCause());
				} catch (IllegalAccessException e) {
					out.println("threw: " + e);
				}
				call.countDown();
			});
		}
		idle();
		return returned[0];
	}

	/** The interface's method that a page reaches: a WebView (targetSdk 17 and up) exposes only the public methods
	 * annotated {@code @JavascriptInterface}. */
	private static Method find(Object target, String name, int count) {
		// getMethods includes inherited public methods; the first with that name and count wins.
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == count && method.isAnnotationPresent(JavascriptInterface.class)) return method;
		}
		return null;
	}

	/** Runs the main looper (work on other threads gets a little real time) and follows the pages, while a page's call
	 * runs until it returns or nothing has run for a while (it waits for the user). */
	private void idle() throws InterruptedException {
		// Six quiet rounds end the loop, so even with nothing to run it takes about 6 × 40 ms =
		// 240 ms.
		for (int quiet = 0; quiet < 6;) {
			// Finished calls drop out, so the wait goes to the oldest one still running.
			calls.removeIf(call -> call.getCount() == 0);
			if (calls.isEmpty()) Thread.sleep(40);
			else calls.get(0).await(40, TimeUnit.MILLISECONDS);
			// A round counts as busy only if the looper ran something while a call is still
			// pending; a call waiting for the user with an idle looper ends the loop.
			quiet = drain() && !calls.isEmpty() ? 0 : quiet + 1;
		}
	}

	/** Lets time pass as the system does (SystemHost), following the pages. */
	private void advance(long ms) throws InterruptedException {
		system.advance(ms, this::drain);
	}

	/** Runs the main looper's due tasks one by one, following the pages after each (the page sees every script); tells
	 * whether any ran. */
	private boolean drain() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		follow();
		// Read before the loop, since the loop leaves the looper idle.
		boolean ran = !looper.isIdle();
		while (!looper.isIdle()) {
			// One task at a time, so a page started and finished within one batch is still opened
			// and reported.
			looper.runOneTask();
			follow();
		}
		return ran;
	}

	private void follow() {
		// A copy, since openStarted pushes onto pages.
		for (ActivityController<? extends Activity> page : new ArrayList<>(pages)) openStarted(page.get());
		if (pages.isEmpty()) openStarted(launcher); // started from a notification or widget while no page is open
		closeFinished();
		report();
	}

	/** Opens the activities that a page started; one of another app waits for the user's answer. */
	private void openStarted(Activity from) {
		Deque<ShadowActivity.IntentForResult> all = new ArrayDeque<>();
		ShadowActivity.IntentForResult started;
		while ((started = nextStarted(from, all)) != null) {
			Intent intent = started.intent;
			ResolveInfo resolved = from.getPackageManager().resolveActivity(intent, 0);
			// Either an explicit class, or an implicit intent resolved to an activity of this app;
			// anything else is another app's activity.
			String type = intent.getComponent() != null ? intent.getComponent().getClassName()
					: resolved != null && from.getPackageName().equals(resolved.activityInfo.packageName) ? resolved.activityInfo.name : null;
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
				// Only the latest request is kept; an earlier one still unanswered is dropped.
				asked = started;
				askedFrom = from;
				out.println("permission request: " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
				continue;
			} else if (type == null) {
				// As with permissions, a second start replaces the one waiting.
				waiting = started;
				waitingFrom = from;
				out.println("another app's activity waits for an answer: " + intent);
				continue;
			}
			// An open page that takes the intent as a new intent opens no new page.
			if (system.newIntent(pages, intent, type)) continue;
			Parameters params = (Parameters) intent.getSerializableExtra("PARAMS");
			out.println("page opened: " + (params == null ? intent : params.getParam("TARGET_URL")) + " (" + type + ")");
			try {
				// the covered page stops before the new one starts: Robolectric unregisters a receiver (the pages share
				// CommonLibHandler's) from every context at once, where a device unregisters it from that page only
				ActivityController<? extends Activity> covered = pages.peek();
				if (covered != null) {
					covered.pause().windowFocusChanged(false).stop();
					// Finished now; closeFinished removes it on the next follow.
					if ((covered.get().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) covered.get().finish();
				}
				// A class that can't be loaded lands in the catch below too.
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class), intent).setup();
				pages.push(controller);
				openedBy.put(controller.get(), intent);
				// startActivity gives a request code of -1, so those pages get no opener.
				if (started.requestCode >= 0) opener.put(controller.get(), from); // a result goes back only where it was asked for
				controller.windowFocusChanged(true);
			} catch (Throwable e) { // an error while a page opens (e.g. in its onCreate) is printed, and the run goes on
				out.println("could not open: " + e);
			}
		}
	}

	/** The next activity started, in the order they were started (Robolectric gives the last started first). */
	private static ShadowActivity.IntentForResult nextStarted(Activity from, Deque<ShadowActivity.IntentForResult> started) {
		if (started.isEmpty()) {
			// Robolectric gives the latest start first; pushing each reverses them. Started A, B,
			// C comes out C, B, A, and the deque's head is A.
			for (ShadowActivity.IntentForResult last; (last = shadowOf(from).getNextStartedActivityForResult()) != null;) started.push(last);
		}
		return started.poll();
	}

	/** Closes the finished pages; the page that comes back to the front gets the results of the closed pages that it
	 * opened (one closed while covered keeps its result until then) and focus. */
	private void closeFinished() {
		for (ActivityController<? extends Activity> page : new ArrayList<>(pages)) {
			if (!page.get().isFinishing()) continue;
			// Checked before the page leaves the deque.
			boolean front = page == pages.peek();
			pages.remove(page);
			Activity from = opener.remove(page.get());
			Intent intent = openedBy.remove(page.get());
			(front ? page.pause().windowFocusChanged(false).stop() : page).destroy();
			out.println("page closed: " + page.get().getClass().getSimpleName());
			// Results kept for the closed page itself have no page left to reach.
			results.remove(page.get());
			ShadowActivity closed = shadowOf(page.get());
			// A result waits only for an opener that is still open. It runs when that opener comes
			// to the front, between restart and resume, as a device delivers it before onResume.
			if (pages.stream().anyMatch(open -> open.get() == from)) results.computeIfAbsent(from, open -> new ArrayList<>()).add(() -> {
				try {
					shadowOf(from).receiveResult(intent, closed.getResultCode(), closed.getResultIntent());
				} catch (NullPointerException e) {
					// a pending intent's start (a widget's, a notification's), not the page's: no result goes back
				}
			});
			// Only closing the front page brings another to the front.
			if (!front || pages.isEmpty()) continue;
			ActivityController<? extends Activity> back = pages.peek();
			back.restart();
			List<Runnable> due = results.remove(back.get());
			if (due != null) due.forEach(Runnable::run);
			back.resume().windowFocusChanged(true);
			out.println("current page: " + (webView() == null ? current() : pageUrl.get(webView())));
		}
	}

	/** The user taps the view with that id name, or else that text, on the current page or its open dialog. */
	private void tap(String name) {
		Activity page = current();
		Dialog dialog = openDialog();
		View view = null;
		// The app's ids first, then the platform's (such as a dialog's button1); the first id
		// found wins, looked up in the dialog before the page.
		for (String pkg : new String[] {page.getPackageName(), "android"}) {
			int id = page.getResources().getIdentifier(name, "id", pkg);
			if (id != 0 && view == null) view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : page.findViewById(id);
		}
		List<TextView> texts = new ArrayList<>();
		// The dialog's texts come first, so a dialog text wins over the same text on the page
		// beneath it.
		if (dialog != null) collect(dialog.getWindow().getDecorView(), TextView.class, texts);
		collect(page.getWindow().getDecorView(), TextView.class, texts);
		for (TextView text : texts) {
			if (view == null && name.equals(text.getText().toString())) view = text;
		}
		if (view == null) out.println("no view " + name + " on this page");
		else view.performClick();
	}

	/** The user presses the back key: it goes down and up to the open dialog or else the current page. */
	private void back() {
		Dialog dialog = openDialog();
		// A Dialog and an Activity both take key events as a Window.Callback.
		Window.Callback target = dialog != null ? dialog : current();
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static Dialog openDialog() {
		// Only the latest dialog counts; an older one still showing beneath it is not found.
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
		// Every argument after the first must be a number; for a button there are none.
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
				collect(dialog.getWindow().getDecorView(), NumberPicker.class, pickers);
				for (int i = 0; i < values.length && i < pickers.size(); i++) {
					// Set with notify true, so the picker's value listener runs as for the user's
					// own change.
					ReflectionHelpers.callInstanceMethod(NumberPicker.class, pickers.get(i), "setValueInternal",
							ClassParameter.from(int.class, values[i]), ClassParameter.from(boolean.class, true));
				}
			}
			break;
		default:
			out.println("no dialog answer " + args.get(0));
		}
	}

	static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// A match's children aren't searched; the order is depth-first, by child index.
		if (type.isInstance(view)) found.add(type.cast(view));
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	/** The waiting activity of another app answers (a local file is served as the gallery app serves a picked one, or
	 * written where a camera was asked to put its picture). */
	private void answer(List<String> args) throws IOException {
		if (waiting == null) {
			out.println("no activity of another app waits for an answer");
			return;
		}
		String code = args.get(0);
		Intent data = null;
		Uri output = waiting.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A camera given an output gets the file copied there and answers with no data intent.
		if (args.size() > 1 && output != null) {
			Files.copy(Paths.get(args.get(1)), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
		} else if (args.size() > 1) {
			String uri = args.get(1);
			// An argument with "://" is taken as a URI; anything else is a local path that the
			// gallery serves.
			data = new Intent().setData(uri.contains("://") ? Uri.parse(uri) : gallery(new File(uri)));
		}
		// A code other than OK or CANCELED must be a number; an unparsable one throws before
		// waiting is cleared.
		if (waiting.requestCode >= 0) shadowOf(waitingFrom).receiveResult(waiting.intent, // only a start for a result gets it
				"OK".equals(code) ? Activity.RESULT_OK : "CANCELED".equals(code) ? Activity.RESULT_CANCELED : Integer.parseInt(code), data);
		waiting = null;
	}

	/** The gallery app's row for a picked (or scanned) file (the columns that a media store row has), and its content URI. */
	private Uri gallery(File file) {
		Uri uri = Uri.parse("content://gallery/media/" + (++galleryRows));
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_data", "_display_name", "date_added", "_size", "duration"));
		// date_added is in seconds: lastModified in ms / 1000.
		row.setResults(new Object[][] {{file.getAbsolutePath(), file.getName(), file.lastModified() / 1000, file.length(), 0L}});
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, row);
		return uri;
	}

	/** The user answers the pending permission request: the system's answer is the result of its request to the page. */
	private void permissions(boolean grant) {
		if (asked == null) {
			out.println("no permission request pending");
			return;
		}
		String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		int[] results = new int[names.length];
		// Every permission asked for gets the same answer.
		Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		// The permission state changes before the result arrives, so a check made while handling
		// it sees the answer.
		if (grant) shadowOf(askedFrom.getApplication()).grantPermissions(names);
		else shadowOf(askedFrom.getApplication()).denyPermissions(names);
		shadowOf(askedFrom).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		asked = null;
	}

	private void report() {
		system.report();
		WebView webView = webView();
		if (webView != null) {
			// A new load replaces the headers, even with null, so if they are no longer the
			// PRINTED map, a load has happened since the last report.
			boolean loaded = shadowOf(webView).getLastAdditionalHttpHeaders() != PRINTED;
			ReflectionHelpers.setField(shadowOf(webView), "lastAdditionalHttpHeaders", PRINTED);
			String url = loaded ? shadowOf(webView).getLastLoadedUrl() : null;
			// A javascript: URL is not a page load; it is printed from Page's list below.
			if (url != null && !url.startsWith("javascript:")) {
				// a WebView calls its client when the page is loaded, or reports it missing first; Robolectric's does neither
				pageUrl.put(webView, url);
				WebViewClient client = shadowOf(webView).getWebViewClient();
				boolean found = !missing(webView, url);
				out.println((found ? "loaded: " : "not found: ") + url);
				if (!found) {
					client.onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND, "net::ERR_FILE_NOT_FOUND", url);
					// Prints what the error handler loaded before onPageFinished runs.
					report();
				}
				client.onPageFinished(webView, url);
				out.println("interfaces: " + interfaces().keySet());
				// Prints what onPageFinished caused; returning here leaves the scripts to the
				// nested report.
				report();
				return;
			}
			// every javascript: load and evaluated script, in the order the page got them (Page records them)
			if (shadowOf(webView) instanceof Page) for (String script : ((Page) shadowOf(webView)).take()) out.println(script);
		}
		Toast toast = ShadowToast.getLatestToast();
		// Compared by identity: the same toast prints once, and a new one with the same text
		// prints again.
		if (toast != null && toast != lastToast) out.println("toast: " + ShadowToast.getTextOfLatestToast());
		lastToast = toast;
		Dialog dialog = openDialog(); // once shown: a page's call may be showing one on its thread meanwhile
		if (dialog != null && dialog != lastDialog) {
			out.println("dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() + " / "
					+ shadowOf((AlertDialog) dialog).getMessage() + (((AlertDialog) dialog).getListView() == null ? ""
					: " / " + Arrays.toString(shadowOf((AlertDialog) dialog).getItems())) : dialog));
		}
		lastDialog = dialog;
	}

	/** Whether a page of a file (or of the app's assets) doesn't exist. */
	private static boolean missing(WebView webView, String url) {
		String path = Uri.parse(url).getPath();
		// Only file: URLs can be missing; an http page counts as found.
		if (!url.startsWith("file:")) return false;
		if (!path.startsWith("/android_asset/")) return !new File(path).exists();
		try {
			webView.getContext().getAssets().open(path.substring("/android_asset/".length())).close();
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/** The device's media store: Robolectric's, with the scanner's answer that it lacks (the scanned file's content URI). */
	private ContentProvider mediaStore(ContentProvider store) {
		return new ContentProvider() {
			@Override public Bundle call(String method, String arg, Bundle extras) {
				// Only scan_file gets the answer here; every other method and operation goes to
				// Robolectric's store.
				if (!"scan_file".equals(method)) return store.call(method, arg, extras);
				Bundle answer = new Bundle();
				answer.putParcelable(Intent.EXTRA_STREAM, gallery(new File(arg)));
				return answer;
			}
			@Override public boolean onCreate() { return true; }
			@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return store.query(uri, projection, selection, args, order); }
			@Override public String getType(Uri uri) { return store.getType(uri); }
			@Override public Uri insert(Uri uri, ContentValues values) { return store.insert(uri, values); }
			@Override public int delete(Uri uri, String selection, String[] args) { return store.delete(uri, selection, args); }
			@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return store.update(uri, values, selection, args); }
		};
	}

	/** The page's WebView: Robolectric's (which keeps only the last load and script), that also keeps every javascript:
	 * load and evaluated script until the command prints them; a page's call may evaluate on its JavaBridge thread. */
	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		private final List<String> got = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url, Map<String, String> headers) {
			super.loadUrl(url, headers);
			// super first, so Robolectric's last-load state stays as before.
			if (url != null && url.startsWith("javascript:")) add(url);
		}

		@Implementation
		@Override
		protected void evaluateJavascript(String script, ValueCallback<String> callback) {
			super.evaluateJavascript(script, callback);
			add("evaluated: " + script);
		}

		/**
		 * Synchronized: scripts arrive from the main thread and from the JavaBridge thread, and
		 * take runs on the main one.
		 */
		private synchronized void add(String script) {
			got.add(script);
		}

		/** What the page got since the last call, as printed. */
		synchronized List<String> take() {
			List<String> taken = new ArrayList<>(got);
			got.clear();
			return taken;
		}
	}

	/** The home screen's wallpaper: a device has one (a plain colour here). It stands in for Robolectric's shadow (4.18.1),
	 * whose methods name android 16's WallpaperDescription, which android 15 lacks: with it WallpaperManager can't initialise. */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		@Implementation
		protected Drawable getDrawable() {
			return new ColorDrawable(Color.BLACK);
		}
	}

	/** The device's recorder: it creates its output file when prepared (as MediaRecorder.prepare does); Robolectric's doesn't. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void prepare() {
			super.prepare();
			try {
				// "rw" creates the file if absent and keeps an existing one's contents; it is
				// closed at once.
				new RandomAccessFile(getOutputPath(), "rw").close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
