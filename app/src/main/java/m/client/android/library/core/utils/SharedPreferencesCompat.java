/*
 * Commits a SharedPreferences edit with apply, which writes to disk asynchronously.
 */
package m.client.android.library.core.utils;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {
	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
