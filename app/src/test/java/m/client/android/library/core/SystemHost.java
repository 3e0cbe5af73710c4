package m.client.android.library.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterViewAnimator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command's system part (host's part), beside StartCommand: what Android's system services, the home screen,
 * the notification shade and Google Play services do for the app, and no more.
 * <ul>
 * <li>The device's clock: the real time when the command starts, or the time that the user sets ({@code clock}); it
 * runs with the main looper's clock, and the app's calendar clock (threetenbp's system clock) is this one.</li>
 * <li>Alarm manager and job scheduler: when time passes ({@code wait}) the alarms that fall due are sent (a repeating
 * one set again) and the jobs whose time has come are started in their JobService (a periodic one each interval);
 * firebase-jobdispatcher's jobs run on the main looper's clock. Beyond its first 10 s a wait moves the clock in steps,
 * from one due task, alarm or job to the next.</li>
 * <li>The home screen: places a widget of one of the app's providers (the provider's update; each collection's
 * RemoteViewsService bound and its rows built, again whenever the app updates the widget or its data), prints what it
 * shows, and taps a view of it (its pending intent, with a collection row's fill-in intent); the app's widget update
 * broadcasts reach the one provider that each names.</li>
 * <li>The notification shade: prints each notification posted (its title and text, and what a custom view shows) or
 * cancelled, and taps one (its content intent).</li>
 * <li>{@code close}: the user leaves the app and closes it: every page is finished and the app's process ends.</li>
 * <li>FCM (Google Play services): delivers a message to the app's FirebaseMessagingService.</li>
 * </ul>
 */
public final class SystemHost {
	/** The part of a wait that passes in real time too. */
	private static final long REAL = 10000;
	/** The device's clock: its time at a moment of the main looper's clock. */
	private static long clockBase, clockUptime;

	private final StartCommand command;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The widgets placed, by id, with what each showed last. */
	private final Map<Integer, String> widgets = new LinkedHashMap<>(), shown = new HashMap<>();
	private final Set<String> providers = new HashSet<>();
	private int broadcasts;
	/** The notifications in the shade by their tag and id, with the number each was printed with. */
	private final Map<String, Notification> shade = new HashMap<>();
	private final Map<String, Integer> numbers = new HashMap<>();
	private int notified, messages;
	/** The jobs scheduled, as last seen, when each falls due (on the elapsed realtime clock), and those running. */
	private final Map<Integer, JobInfo> jobs = new HashMap<>();
	private final Map<Integer, Long> jobDue = new HashMap<>();
	private final Map<Integer, ServiceController<? extends Service>> running = new HashMap<>();
	/** The widgets that the app updated, with the views it gave each last, and those whose collection data it changed. */
	private static final Map<Integer, RemoteViews> given = new HashMap<>();
	/**
	 * These are static because the HomeScreen shadow reaches them without a host instance.
	 */
	private static final Set<Integer> updated = new HashSet<>(), dataChanged = new HashSet<>();

	SystemHost(StartCommand command) {
		this.command = command;
		setClock(System.currentTimeMillis());
	}

	/** Plays a line of the system's part. */
	void call(String line, List<String> args, Deque<ActivityController<? extends Activity>> pages, Runnable drain) throws Exception {
		switch (line) {
		case "clock":
			// The time must be ISO-8601 with an offset.
			setClock(OffsetDateTime.parse(args.get(0)).toInstant().toEpochMilli());
			break;
		case "widget":
			if ("place".equals(args.get(0))) place(args.get(1));
			else tapWidget(Integer.parseInt(args.get(1)), args.get(2));
			break;
		case "notification":
			tapNotification(Integer.parseInt(args.get(1)));
			break;
		case "close":
			for (ActivityController<? extends Activity> page : pages) page.get().finish();
			// Draining lets the finished pages run their teardown while the core's instances still
			// exist. They are cleared only after that.
			drain.run();
			// the process ends: a new one starts without the core's state
			for (Class<?> c : new Class<?>[] {ActivityHistoryManager.class, CommonLibHandler.class}) ReflectionHelpers.setStaticField(c, "instance", null);
			break;
		case "fcm":
			fcm(new JSONObject(args.get(0)));
			break;
		default:
		}
	}

	static void setClock(long millis) {
		clockBase = millis;
		// The clock is stored as a base time plus the looper's uptime at that moment, so advancing
		// the looper moves it too.
		clockUptime = SystemClock.uptimeMillis();
	}

	/** The device's time, in ms since the epoch. */
	static long now() {
		// The clock follows the looper's clock. For example, setClock(1000) at uptime 500, then
		// 200 ms later, reads 1200.
		return clockBase + SystemClock.uptimeMillis() - clockUptime;
	}

	/** Time passes: the due alarms are sent and the due jobs started, and the main looper runs (drain). */
	void advance(long ms, Runnable drain) throws InterruptedException {
		for (long t = 0; t < ms;) {
			// Within the first REAL ms a wait moves in steps of at most 50 ms, so the app sees
			// time pass smoothly. After that it jumps to the next due task, alarm or job, at least
			// 1 ms and never past the wait's end. With nothing due, nextDue is Long.MAX_VALUE and
			// the rest passes in one step. For example, a 60 s wait takes 200 steps of 50 ms, then
			// one jump per due item.
			long step = t < REAL ? Math.min(50, ms - t) : Math.max(1, Math.min(ms - t, nextDue() - SystemClock.uptimeMillis()));
			ShadowSystemClock.advanceBy(Duration.ofMillis(step));
			t += step;
			// Each call handles one alarm or job and returns, because firing one changes the lists
			// being scanned. The loop repeats until nothing more is due at this moment.
			for (boolean more = true; more;) more = sendDueAlarm() || startDueJob();
			drain.run();
			// Real time passes too, so the app's other threads can run: the full step while within
			// REAL, and only 20 ms per step after that.
			Thread.sleep(t <= REAL ? step : 20);
		}
	}

	/** When the next looper task, alarm or job falls due, on the main looper's clock. */
	private long nextDue() {
		long next = Long.MAX_VALUE, uptime = SystemClock.uptimeMillis();
		Duration task = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
		// A zero duration means the main looper has no task scheduled.
		if (!task.isZero()) next = task.toMillis();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) next = Math.min(next, due(alarm));
		// Converts the due time from the elapsed realtime clock to the main looper's clock: due -
		// elapsed + uptime.
		for (long due : jobDue.values()) next = Math.min(next, due - SystemClock.elapsedRealtime() + uptime);
		return next;
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
	}

	/** When the alarm falls due on the main looper's clock (an RTC alarm on the device's clock). */
	private static long due(ShadowAlarmManager.ScheduledAlarm alarm) {
		boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
		// Moves the trigger time onto the main looper's clock. An RTC alarm counts on the device's
		// clock (now), any other on elapsed realtime.
		return alarm.getTriggerAtMs() - (rtc ? now() : SystemClock.elapsedRealtime()) + SystemClock.uptimeMillis();
	}

	private boolean sendDueAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (due(alarm) > SystemClock.uptimeMillis()) continue;
			// A listener alarm has no operation, so its tag is printed instead.
			command.out.println("alarm: " + (alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent() : alarm.getTag()));
			alarms().fireAlarm(alarm);
			return true;
		}
		return false;
	}

	private boolean startDueJob() {
		for (Map.Entry<Integer, Long> due : jobDue.entrySet()) {
			if (due.getValue() > SystemClock.elapsedRealtime()) continue;
			JobInfo job = jobs.get(due.getKey());
			// A periodic job's next run counts from its last due time rather than from now, so it
			// does not drift. A one-shot job never falls due again unless it is scheduled anew.
			due.setValue(job.isPeriodic() ? due.getValue() + job.getIntervalMillis() : Long.MAX_VALUE);
			ServiceController<? extends Service> service = build(job.getService().getClassName(), null);
			command.out.println("job " + job.getId() + " started: " + job.getService().getShortClassName());
			JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(), job.getClipData(),
					job.getClipGrantFlags(), false, false, false, null, null, null);
			// True means the job goes on by itself. It is destroyed in report once the service
			// calls jobFinished. False means it is done now.
			if (((JobService) service.get()).onStartJob(params)) running.put(job.getId(), service);
			else finished(job.getId(), service);
			return true;
		}
		return false;
	}

	private void finished(int job, ServiceController<? extends Service> service) {
		service.destroy();
		command.out.println("job " + job + " finished");
	}

	/** The app's service of that class, created. */
	private static ServiceController<? extends Service> build(String name, Intent intent) {
		try {
			return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the system shows after each step: the jobs scheduled or finished, the widgets' updates, the shade. */
	void report() {
		Application app = RuntimeEnvironment.getApplication();
		Set<Integer> pending = new HashSet<>();
		for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
			pending.add(job.getId());
			// put returns the previous JobInfo. Only a different object, meaning newly scheduled
			// or scheduled again, resets the due time from now: one interval for a periodic job,
			// the minimum latency otherwise. The same object keeps its due time, including
			// Long.MAX_VALUE after a one-shot run.
			if (jobs.put(job.getId(), job) != job) {
				jobDue.put(job.getId(), SystemClock.elapsedRealtime() + (job.isPeriodic() ? job.getIntervalMillis() : job.getMinLatencyMillis()));
			}
		}
		jobs.keySet().retainAll(pending);
		jobDue.keySet().retainAll(pending);
		// The entries are copied because finished jobs are removed while iterating.
		for (Map.Entry<Integer, ServiceController<? extends Service>> job : new ArrayList<>(running.entrySet())) {
			if (!shadowOf((JobService) job.getValue().get()).getIsJobFinished()) continue;
			running.remove(job.getKey());
			finished(job.getKey(), job.getValue());
		}
		// the system delivers the widget update that the app broadcasts to the one provider it names
		List<Intent> sent = providers.isEmpty() ? new ArrayList<Intent>() : shadowOf(app).getBroadcastIntents();
		// The count is clamped in case the recorded broadcast list got shorter, and it then
		// resumes at the first broadcast not yet seen.
		for (broadcasts = Math.min(broadcasts, sent.size()); broadcasts < sent.size(); broadcasts++) {
			Intent intent = sent.get(broadcasts);
			// Only an explicit intent naming a placed app's provider is delivered, each time to a
			// new provider instance.
			if (intent.getComponent() == null || !providers.contains(intent.getComponent().getClassName())) continue;
			try {
				((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app, intent);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		for (int id : widgets.keySet()) {
			// The non-short-circuit | removes the id from both sets. With || a pending data change
			// would be left behind and shown again at the next report.
			if (updated.remove(id) | dataChanged.remove(id)) show(id);
		}
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Map<String, Notification> now = new HashMap<>();
		for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
			// A null tag becomes "null" here, and tapNotification turns it back into null.
			String key = posted.getTag() + "/" + posted.getId();
			now.put(key, posted.getNotification());
			// The identity check means an unchanged notification is not printed again. A reposted
			// one is printed again under its old number.
			if (shade.get(key) == posted.getNotification()) continue;
			// Numbers start at 1 and are never reused. A notification keeps its number across
			// updates until it is cancelled.
			if (!numbers.containsKey(key)) numbers.put(key, ++notified);
			Notification n = posted.getNotification();
			List<String> custom = new ArrayList<>();
			if (n.contentView != null) shows(n.contentView.apply(app, new FrameLayout(app)), custom);
			CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
			command.out.println("notification " + numbers.get(key) + ": " + (title == null ? "" : title + " / ") + n.extras.getCharSequence(Notification.EXTRA_TEXT)
					+ (custom.isEmpty() ? "" : " (shows " + String.join(" | ", custom) + ")"));
		}
		for (String key : shade.keySet()) {
			if (!now.containsKey(key)) command.out.println("notification " + numbers.remove(key) + " cancelled");
		}
		// The shade becomes exactly what is active now, so the cancelled check above compares
		// against the last report.
		shade.clear();
		shade.putAll(now);
	}

	/** The user taps notification N: its content intent is sent, and the shade cancels an auto-cancel one. */
	private void tapNotification(int number) throws PendingIntent.CanceledException {
		for (Map.Entry<String, Integer> key : numbers.entrySet()) {
			if (key.getValue() != number) continue;
			Notification n = shade.get(key.getKey());
			n.contentIntent.send();
			if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
				String[] tagId = key.getKey().split("/");
				RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
						.cancel("null".equals(tagId[0]) ? null : tagId[0], Integer.parseInt(tagId[1]));
			}
			return;
		}
		command.out.println("no notification " + number);
	}

	/** The user places a widget of the app's provider whose class name has that name in it (e.g. list, grid). */
	private void place(String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		List<ResolveInfo> found = pm.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
		// This runs on the first placement only. Receivers of the provider classes are
		// unregistered so each update broadcast reaches a provider just once, through report. The
		// broadcast count is taken now so earlier broadcasts are not replayed.
		if (providers.isEmpty()) {
			for (ResolveInfo provider : found) providers.add(provider.activityInfo.name);
			// the system, not Robolectric's receiver registry, delivers the widget updates (one provider each)
			for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
				if (providers.contains(registered.broadcastReceiver.getClass().getName())) app.unregisterReceiver(registered.broadcastReceiver);
			}
			broadcasts = shadowOf(app).getBroadcastIntents().size();
		}
		for (ResolveInfo provider : found) {
			// The first provider whose class name contains the name, ignoring case, is placed.
			if (!provider.activityInfo.name.toLowerCase().contains(name.toLowerCase())) continue;
			XmlResourceParser info = provider.activityInfo.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
			// Skips to the first start tag, the provider info's root element.
			while (info.next() != XmlResourceParser.START_TAG) {
			}
			// The value is 0 when the provider info has no initial layout.
			int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
			int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Class.forName(provider.activityInfo.name).asSubclass(AppWidgetProvider.class), layout);
			widgets.put(id, provider.activityInfo.name.substring(provider.activityInfo.name.lastIndexOf('.') + 1));
			command.out.println("widget " + id + " placed: " + widgets.get(id));
			// Marks the widget so that the next report shows it.
			updated.add(id);
			return;
		}
		command.out.println("no widget provider " + name);
	}

	/** The home screen shows the widget anew: its collections' rows built by their RemoteViewsService; prints it if it changed. */
	private void show(int id) {
		View root = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
		// each collection (setRemoteAdapter with the intent of its RemoteViewsService) gets its rows from the service
		for (Object action : (List<?>) ReflectionHelpers.getField(given.get(id), "mActions")) {
			if (!action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) continue;
			AdapterView list = root.findViewById((Integer) ReflectionHelpers.getField(action, "mViewId"));
			Rows rows = new Rows((Intent) ReflectionHelpers.getField(action, "mIntent"));
			list.setAdapter(rows);
			// a flipper keeps its pages' views until it handles the change, which it leaves for when it is on a window
			if (list instanceof AdapterViewAnimator && rows.getCount() > 0) ReflectionHelpers.callInstanceMethod(list, "refreshChildren");
		}
		List<AdapterView> lists = new ArrayList<>();
		StartCommand.collect(root, AdapterView.class, lists);
		// The exact 20000 px height lets a list lay out all its rows as children. The row loop
		// below reads only the children.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 20000);
		StringBuilder text = new StringBuilder();
		List<String> units = new ArrayList<>();
		shows(root, units);
		text.append("widget ").append(id).append(" (").append(widgets.get(id)).append("): ").append(String.join(" | ", units));
		int row = 0;
		for (AdapterView list : lists) {
			for (int i = 0; i < list.getChildCount(); i++) {
				units.clear();
				shows(list.getChildAt(i), units);
				text.append("\nwidget ").append(id).append(" row ").append(++row).append(": ").append(String.join(" | ", units));
			}
		}
		// put returns what was shown last, so a widget is printed only when its text changed.
		if (!text.toString().equals(shown.put(id, text.toString()))) command.out.println(text);
	}

	/** What a view shows: the texts of its visible views (a collection's rows apart). */
	private static void shows(View view, List<String> texts) {
		// Rows are printed separately in show, so collections are skipped here.
		if (view.getVisibility() != View.VISIBLE || view instanceof AdapterView) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shows(((ViewGroup) view).getChildAt(i), texts);
	}

	/** The rows of a widget's collection as the home screen gets them: its RemoteViewsService bound, the data changed. */
	private final class Rows extends BaseAdapter {
		final List<RemoteViews> rows = new ArrayList<>();

		Rows(Intent intent) {
			String name = intent.getComponent().getClassName();
			// One service instance per class, created with the first intent, is reused each time
			// the widget is shown.
			if (!services.containsKey(name)) services.put(name, build(name, intent));
			RemoteViewsService service = (RemoteViewsService) services.get(name).get();
			IRemoteViewsFactory factory = IRemoteViewsFactory.Stub.asInterface(service.onBind(intent));
			try {
				// The data is refreshed before the count is read, as the home screen does on each
				// change.
				factory.onDataSetChanged();
				for (int i = 0; i < factory.getCount(); i++) rows.add(factory.getViewAt(i));
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored: each call builds a new view from the row's RemoteViews.
			return rows.get(position).apply(parent.getContext(), parent);
		}
	}

	/** The user taps, on widget N, the view with that id name, or else the one that shows that text. */
	private void tapWidget(int id, String name) {
		Application app = RuntimeEnvironment.getApplication();
		View root = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
		int viewId = app.getResources().getIdentifier(name, "id", app.getPackageName());
		// getIdentifier gives 0 when the app has no id of that name.
		View byId = viewId != 0 ? root.findViewById(viewId) : null, view = byId;
		List<TextView> texts = new ArrayList<>();
		StartCommand.collect(root, TextView.class, texts);
		// of the views that show that text (a grid's day, another month's too), the first that responds itself
		for (TextView text : texts) {
			// A text match is used only when no view has that id name. A later matching view
			// replaces the pick while the pick's responder has no click listener. The result is
			// the first match that responds, or else the last match.
			if (byId == null && name.equals(text.getText().toString()) && (view == null || !responder(view, root).hasOnClickListeners())) view = text;
		}
		if (view == null) {
			command.out.println("no view " + name + " on widget " + id);
			return;
		}
		view = responder(view, root);
		if (view.hasOnClickListeners()) view.performClick();
		else if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			// A row with no listener of its own is tapped as an item of its list.
			list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
		} else command.out.println("nothing on widget " + id + " responds to a tap on " + name);
	}

	/** The view or the nearest one around it that responds to a tap, or else the collection row it is in. */
	private static View responder(View view, View root) {
		while (!view.hasOnClickListeners() && view != root && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
		return view;
	}

	/** FCM delivers a message, its data as JSON (each value a string, an object as its JSON), to the app's messaging service. */
	private void fcm(JSONObject data) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
		ResolveInfo service = app.getPackageManager().resolveService(event, 0);
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			// Every value is passed as a string, and a nested object as its JSON text.
			event.putExtra(key, data.get(key).toString());
		}
		// messages numbers each message and also serves as the start id below.
		event.putExtra("google.message_id", "0:" + (++messages)).putExtra("google.sent_time", now());
		event.setClassName(app, service.serviceInfo.name);
		// Each message gets a new service that is created, started and destroyed.
		build(service.serviceInfo.name, event).startCommand(0, messages).destroy();
	}

	/** A page of that activity already open gets the intent as a new intent where its flags say so: CLEAR_TOP closes
	 * the pages above it, and SINGLE_TOP delivers it to the page (paused while it gets it). Tells whether it did. */
	boolean newIntent(Deque<ActivityController<? extends Activity>> pages, Intent intent, String type) {
		ActivityController<? extends Activity> open = null;
		for (ActivityController<? extends Activity> page : pages) {
			if (open == null && !page.get().isFinishing() && page.get().getClass().getName().equals(type)) open = page;
		}
		boolean front = open == pages.peek();
		// SINGLE_TOP is always required. A page that is not in front also needs CLEAR_TOP.
		if (open == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0 || !front && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) return false;
		// The deque's head is the top page, so this finishes every page above the open one.
		for (ActivityController<? extends Activity> page : pages) {
			if (page == open) break;
			page.get().finish();
		}
		command.out.println("new intent for " + open.get().getClass().getSimpleName() + ": " + intent);
		if (front) open.pause();
		open.newIntent(intent);
		if (front) open.resume();
		return true;
	}

	/** The app's calendar clock (threetenbp's system clock) is the device's clock. */
	@Implements(className = "org.threeten.bp.Clock$SystemClock", isInAndroidSdk = false)
	public static class DeviceClock {
		@Implementation
		protected long millis() {
			return now();
		}
	}

	/** The home screen learns of the app's widget updates and data changes, as the system passes them on. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		@Override
		protected void updateAppWidget(int appWidgetId, RemoteViews views) {
			super.updateAppWidget(appWidgetId, views);
			// show reads these views' collection adapters.
			given.put(appWidgetId, views);
			updated.add(appWidgetId);
		}

		@Implementation
		protected void notifyAppWidgetViewDataChanged(int appWidgetId, int viewId) {
			// This only marks the widget. Its rows are rebuilt when report shows it.
			dataChanged.add(appWidgetId);
		}
	}
}
