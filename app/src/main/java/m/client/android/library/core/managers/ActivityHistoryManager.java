/*
 * Keeps a list of opened activities in one process-wide instance, with index 0 the oldest and the
 * last entry the top. Callers add an activity when it opens and remove it, optionally finishing
 * it, when it goes back. Lookups by activity scan from the top, and the bulk removals finish what
 * they take out. Every method that reads or changes the list holds the instance lock.
 */
package m.client.android.library.core.managers;

import android.app.Activity;

import java.util.ArrayList;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

/**
 * The page history: every activity in the order it was opened, with its class id and screen name; the last is on top.
 */
public class ActivityHistoryManager {
	private static ActivityHistoryManager instance = null;

	private static class Entry {
		final int classId;
		final String name;
		final Activity activity;

		Entry(int classId, String name, Activity activity) {
			this.classId = classId;
			this.name = name;
			this.activity = activity;
		}
	}

	/**
	 * Entries are never reordered; they are only appended or removed.
	 */
	private final ArrayList<Entry> stack = new ArrayList<Entry>();

	public static synchronized ActivityHistoryManager getInstance() {
		if (instance == null) instance = new ActivityHistoryManager();
		return instance;
	}

	public synchronized void addActivity(int classId, String name, Activity activity) {
		stack.add(new Entry(classId, name, activity));
	}

	public synchronized int getActivityHistoryCount() {
		return stack.size();
	}

	public synchronized Activity getTopActivity() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
	}

	public synchronized Activity getCurrentActivityByIndex(int index) {
		return index >= 0 && index < stack.size() ? stack.get(index).activity : null;
	}

	public synchronized String getCurrentAcitvityName(int index) {
		return index >= 0 && index < stack.size() ? stack.get(index).name : "";
	}

	/**
	 * Scans from the top, so an activity added twice is found at its upper entry; returns -1 when
	 * it is absent.
	 */
	public synchronized int getCurrentAcitvityIndex(Activity activity) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).activity == activity) return i;
		}
		return -1;
	}

	public String getCurrentAcitvityName(Activity activity) {
		// An activity not in the history gives index -1, which gives "".
		return getCurrentAcitvityName(getCurrentAcitvityIndex(activity));
	}

	public boolean removeActivity(Activity activity) {
		return removeActivity(activity, true);
	}

	/** Takes the activity out of the history, finishing it when asked; false when it is not in the history. */
	public synchronized boolean removeActivity(Activity activity, boolean finish) {
		int index = getCurrentAcitvityIndex(activity);
		if (index < 0) return false;
		stack.remove(index);
		// An activity that is already finishing is removed without calling finish again.
		if (finish && !activity.isFinishing()) activity.finish();
		return true;
	}

	/** Finishes and removes the activities below the given index. */
	public synchronized void removeActivitiesUtilIndex(int index) {
		// Removes from index-1 down to 0, so earlier removals don't shift the indices still to be
		// removed. Example: with 5 entries and index 3, entries 2, 1 and 0 go, and the old 3 and 4
		// become 0 and 1. An index above the size is clamped, and 0 or less removes nothing.
		for (int i = Math.min(index, stack.size()) - 1; i >= 0; i--) {
			stack.remove(i).activity.finish();
		}
	}

	public synchronized void removeAllActivities() {
		while (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).activity.finish();
		}
	}

	public void removeLoadingDialog() {
		Activity top = getTopActivity();
		if (top != null) CommonLibUtil.hideLoadingProgress(top);
	}

	public synchronized void printStack() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			PLog.i("ActivityHistoryManager", "[" + i + "] classId[" + stack.get(i).classId + "] " + stack.get(i).name);
		}
	}
}
