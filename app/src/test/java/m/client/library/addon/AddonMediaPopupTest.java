/*
 * Drives the media and popup addons as a page does, through the Native interface of a page built
 * by AddonPage, and waits on that page for the callback script each job sends back. Steps that
 * leave the app are answered by the test: a content provider registered under the media authority
 * returns one row for the chosen file, and activity results are delivered to the page activity
 * through Robolectric shadows. Crop, player and recorder screens are checked by finding their
 * views by resource name; alert and date popups are found as the latest dialog and clicked.
 */
package m.client.library.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.view.MainActivity;
import m.client.library.addon.media.AudioRecoderActivity;
import m.client.library.addon.media.CustomVideoView;
import m.client.library.addon.media.MediaPlayActivity;
import m.client.library.addon.media.crop.CropImageActivity;
import m.client.library.addon.popup.DatePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** addon Media and Popup as the page calls them: a photo picked and cropped, a photo taken, a recording played, the recorder opened, an alert's button, a date picked and its limits. */
@RunWith(RobolectricTestRunner.class)
public class AddonMediaPopupTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The device's media store, as the picker's answer is read: the row of the image the test picks. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by each test before the provider is registered; every query reports this one file.
		 */
		static File picked;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row's values fill the caller's projection in order, so they line up only with a
			// five-column projection in this order; lastModified is divided by 1000 to turn
			// milliseconds into seconds.
			MatrixCursor row = new MatrixCursor(projection);
			row.addRow(new Object[] {picked.getPath(), picked.getName(), picked.lastModified() / 1000, picked.length(), 0});
			return row;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void photoPickedAndCroppedComesBackToThePage() throws Exception {
		AddonPage page = new AddonPage();
		Activity pageActivity = page.host.current();
		File photo = new File(context.getFilesDir(), "media/photo/p.png");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.picked = photo;
		Robolectric.setupContentProvider(Gallery.class, "media");

		// Native.wnCommonInterface itself (page.call would take the picker's intent to open it as a page)
		((AbstractInterface) page.host.interfaces().get("Native")).wnCommonInterface("wn2MediaPicker", new JSONArray().put(new JSONObject()
				.put("path", "").put("mode", "SINGLE").put("mediaType", "PHOTO").put("callback", "cbPick")).toString());
		// Robolectric only records the picker's intent; the test reads it back and answers it with
		// a content URI, as a gallery app would.
		ShadowActivity.IntentForResult picker = shadowOf(pageActivity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		// The provider ignores the URI's id and reports the picked file for any query.
		shadowOf(pageActivity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		String script = page.await("cbPick(");
		// The callback's argument is the text between the first opening and the last closing
		// parenthesis, parsed as JSON.
		JSONObject result = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
		assertEquals(script, "SUCCESS", result.getString("status"));
		JSONObject file = result.getJSONArray("files").getJSONObject(0);
		assertEquals(photo.getPath(), file.getString("source"));

		// Alias and path together rebuild the picked file's page-side path, which the crop job
		// takes as its source.
		page.call("wn2MediaCrop", new JSONObject().put("path", file.getString("alias") + file.getString("path")).put("callback", "cbCrop"));
		Activity crop = page.host.current();
		assertTrue(crop instanceof CropImageActivity);
		// Reaches into the crop layout by position: the content root's first child holds the menu
		// as its second child, and the menu's second child is the button whose click the checks
		// below expect to end with RESULT_OK.
		ViewGroup menu = (ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		menu.getChildAt(1).performClick();
		assertTrue(crop.isFinishing());

		// Robolectric does not hand a finished activity's result back to its caller, so the result
		// code and intent are passed to the page activity by the test.
		ShadowActivity shadow = shadowOf(crop);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		((MainActivity) pageActivity).onActivityResult(61468, shadow.getResultCode(), shadow.getResultIntent());
		script = page.await("cbCrop(");
		assertTrue(script, script.contains("\"status\":\"SUCCESS\"") && script.contains("p_crop.jpg"));
		Bitmap cropped = BitmapFactory.decodeFile(new File(photo.getParentFile(), "p_crop.jpg").getPath());
		// The 40 by 20 source must come back as a 20 by 20 image saved next to it under the _crop
		// name.
		assertEquals(20, cropped.getWidth());
		assertEquals(20, cropped.getHeight());
	}

	@Test
	public void mediaListGivesAnIndexedPhotoOnceWithItsPath() throws Exception {
		AddonPage page = new AddonPage();
		File photo = new File(context.getFilesDir(), "media/photo/album/p.png");
		photo.getParentFile().mkdirs();
		// An empty file is enough, since only its path is compared.
		new FileOutputStream(photo).close();
		Gallery.picked = photo;
		Robolectric.setupContentProvider(Gallery.class, "media");
		// The provider reports the same single file for every query, so a list with one entry
		// shows the file was not added twice.
		page.call("wn2MediaInfo", new JSONObject().put("path", "/album").put("mediaType", "PHOTO").put("callback", "cbInfo"));
		String script = page.await("cbInfo(");
		JSONArray files = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getJSONArray("files");
		assertEquals(script, 1, files.length());
		assertEquals(photo.getPath(), files.getJSONObject(0).getString("source"));
	}

	@Test
	public void photoTakenWithTheCameraComesBackToThePage() throws Exception {
		AddonPage page = new AddonPage();
		Activity pageActivity = page.host.current();
		((AbstractInterface) page.host.interfaces().get("Native")).wnCommonInterface("wn2MediaCamera", new JSONArray().put(new JSONObject()
				.put("path", "").put("filename", "pic").put("mediaType", "PHOTO").put("direction", "BACK").put("overwrite", "Y")
				.put("allowEdit", "N").put("saveAlbum", "N").put("callback", "cbPhoto")).toString());
		ShadowActivity.IntentForResult camera = shadowOf(pageActivity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera app writes the picture where the intent asks and answers OK
		FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		// The channel size read before closing is the number of bytes written, which the
		// callback's size and the saved file's length must equal.
		long size = out.getChannel().size();
		out.close();
		// A null data intent is enough: the picture is already at the output path the intent
		// named.
		shadowOf(pageActivity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		String script = page.await("cbPhoto(");
		// 8 is the length of "cbPhoto(", and the text is cut before the last ")}", so the callback
		// call is expected inside a closing brace in the script.
		JSONObject result = new JSONObject(script.substring(script.indexOf("cbPhoto(") + 8, script.lastIndexOf(")}")).trim());
		assertEquals(script, "SUCCESS", result.getString("status"));
		assertEquals(size, new File(result.getString("source")).length());
		assertEquals(String.valueOf(size), result.getString("size"));
	}

	@Test
	public void recordingPlayedInThePlayer() throws Exception {
		AddonPage page = new AddonPage();
		page.call("wn2MediaPlay", new JSONObject().put("path", "doc://media/audio/rec.m4a").put("playType", "NATIVE"));
		Activity player = page.host.current();
		assertTrue(player instanceof MediaPlayActivity);
		// The player's views are looked up by name with getIdentifier in the player's own package.
		int id = player.getResources().getIdentifier("customVideoView", "id", player.getPackageName());
		CustomVideoView video = player.findViewById(id);
		assertEquals("file://" + context.getFilesDir() + "/media/audio/rec.m4a", shadowOf(video).getVideoURIString());
		player.findViewById(player.getResources().getIdentifier("cancelBtn", "id", player.getPackageName())).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void recorderOpensFromThePage() throws Exception {
		AddonPage page = new AddonPage();
		page.call("wn2MediaRecord", new JSONObject().put("path", "/media/voice").put("filename", "memo").put("overwrite", "Y").put("callback", "cbRec"));
		Activity recorder = page.host.current();
		// The page's log is the failure message, so a wrong activity shows what the page printed.
		assertTrue(page.log.toString(), recorder instanceof AudioRecoderActivity);
		TextView time = recorder.findViewById(recorder.getResources().getIdentifier("time", "id", recorder.getPackageName()));
		TextView name = recorder.findViewById(recorder.getResources().getIdentifier("name", "id", recorder.getPackageName()));
		// A new recorder shows a zero timer, and its shown name starts with the requested file
		// name.
		assertEquals("00:00:00", time.getText().toString());
		assertTrue(name.getText().toString(), name.getText().toString().startsWith("memo"));
	}

	@Test
	public void alertButtonCallsItsCallback() throws Exception {
		AddonPage page = new AddonPage();
		JSONArray buttons = new JSONArray().put(new JSONObject().put("title", "Yes").put("cbFuncName", "cbYes"))
				.put(new JSONObject().put("title", "No").put("cbFuncName", "cbNo"));
		page.call("wn2PopupConfirm", new JSONObject().put("title", "T").put("message", "Sure?").put("buttons", buttons).put("waitUntilDone", "N"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Sure?", shadowOf(dialog).getMessage().toString());
		// With two buttons the second one, No, sits on the neutral button, and its callback is
		// called with the index 1.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(page.await("cbNo").contains("(1)"));
	}

	/**
	 * Opens the date popup in year-month-day mode at a fixed initial date with the given limits,
	 * then runs the main looper so the dialog is built before its picker view is found by name.
	 */
	private static DatePicker openDate(AddonPage page, String min, String max) throws Exception {
		page.call("wn2PopupDate", new JSONObject().put("callback", "cbDate").put("dateType", "YMD").put("initDate", "20240315")
				.put("minDate", min).put("maxDate", max).put("interval", "0"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog.findViewById(dialog.getContext().getResources().getIdentifier("picker", "id", dialog.getContext().getPackageName()));
	}

	private static void pick(DatePicker picker, int day) {
		// The third column is the day; NumberPicker.setValue does not notify the change listener,
		// so onValueChange is called by hand before the positive button confirms.
		NumberPicker days = (NumberPicker) picker.getChildAt(2);
		int old = days.getValue();
		days.setValue(day);
		picker.onValueChange(days, old, day);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void datePickedGoesToThePageWithinItsLimits() throws Exception {
		AddonPage page = new AddonPage();
		DatePicker picker = openDate(page, "", "");
		// The month comes back zero-based: 2 is the initial date's third month.
		assertEquals(2024, picker.getYear());
		assertEquals(2, picker.getMonth());
		pick(picker, 20);
		String script = page.await("WNResponseDatePicker(cbDate");
		// Only substrings are checked, so the callback's exact date format is not fixed here.
		assertTrue(script, script.contains("2024") && script.contains("03") && script.contains("20"));

		picker = openDate(page, "20240310", "20240318");
		// Day 25 lies after the maximum's day 18, so the confirmed date comes back held at 18 and
		// 25 never appears.
		pick(picker, 25);
		script = page.await("WNResponseDatePicker(cbDate");
		assertTrue(script, script.contains("18") && !script.contains("25"));

		openDate(page, "", "");
		// Recreating the activity, as on a rotation, must bring the picker dialog back showing.
		page.host.current().recreate();   // turned while the picker shows: it comes back
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
