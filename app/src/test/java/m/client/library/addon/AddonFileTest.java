package m.client.library.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import java.io.File;

import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.utils.FileIoUtil;
import m.client.android.library.core.utils.ZipUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** addon File (WNInterfaceFile) as the page calls it, and the copy/move rules of AsyncCopyManager. */
@RunWith(RobolectricTestRunner.class)
public class AddonFileTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds the argument that wn2FileCopy and wn2FileMove both take: overwrite is "Y" or "N", no
	 * indicator is shown, and the finish callback is cbDone, which the tests await.
	 */
	private static JSONObject copy(String source, String destination, String overwrite) throws Exception {
		return new JSONObject().put("source", source).put("destination", destination).put("isOverwrite", overwrite)
				.put("useIndicator", "N").put("finish", "cbDone").put("progress", "cbProgress");
	}

	@Test
	public void fileWrittenListedZippedAndUnzipped() throws Exception {
		AddonPage page = new AddonPage();
		String ret = page.call("wn2FileWrite", new JSONObject().put("path", "doc://notes/a.txt").put("contents", "hello")
				.put("encoding", "UTF-8").put("useIndicator", "N").put("callback", "cbWrite"));
		// The immediate answer only reports that the write is under way; the result arrives later
		// through cbWrite.
		assertTrue(ret.contains("PROCESSING"));
		String script = page.await("cbWrite(");
		// The result JSON reaches the callback as a quoted string, so its quotes appear escaped;
		// size 5 is the byte length of "hello".
		assertTrue(script, script.contains("\\\"status\\\":\\\"SUCCESS\\\"") && script.contains("a.txt") && script.contains("\\\"size\\\":5"));

		JSONObject list = new JSONObject(page.call("wn2FileList", new JSONObject().put("path", "doc://notes")));
		assertEquals("SUCCESS", list.getString("status"));
		JSONArray files = list.getJSONArray("list");
		assertEquals(1, files.length());
		assertEquals("a.txt", files.getJSONObject(0).getString("name"));
		assertEquals("FILE", files.getJSONObject(0).getString("type"));

		File notes = new File(context.getFilesDir(), "notes");
		File zip = new File(context.getFilesDir(), "notes.zip");
		ZipUtil.zip(notes.getPath(), zip.getPath(), context);
		File out = new File(context.getFilesDir(), "unzipped");
		assertTrue(ZipUtil.unZip(zip, out));
		// listAll gathers files at any depth, so the check holds wherever inside out the unzipped
		// entry lands.
		File[] found = listAll(out);
		assertEquals(1, found.length);
		assertEquals("hello", FileIoUtil.readFile(found[0].getPath(), "UTF-8"));
	}

	@Test
	public void writtenTextWithAnApostropheReachesThePage() throws Exception {
		AddonPage page = new AddonPage();
		// Native.wnCommonInterface itself (the test host's call line quotes with apostrophes)
		((AbstractInterface) page.host.interfaces().get("Native")).wnCommonInterface("wn2FileWrite", new JSONArray().put(new JSONObject()
				.put("path", "doc://notes/b.txt").put("contents", "it's done").put("encoding", "UTF-8").put("useIndicator", "N")
				.put("callback", "cbWrite")).toString());
		String script = page.await("cbWrite(");
		// the callback's one argument: a string that holds the result's JSON
		Object arg = new JSONTokener(script.substring(script.indexOf("cbWrite(") + 8)).nextValue();
		assertEquals(script, "it's done", new JSONObject((String) arg).getString("data"));
	}

	@Test
	public void aFileMethodNoAddOnHasADeniedCallAndTheInfoOfAMissingFileAnswerNothing() throws Exception {
		AddonPage page = new AddonPage();
		// the file permissions' branch of wnCommonInterface ends as the other does, and the page's next call goes on
		assertEquals("", page.call("wn2FileReed", new JSONObject().put("path", "doc://x.txt")));
		assertEquals("", page.call("wn2FileInfo", new JSONObject().put("path", "doc://missing.txt")));
		// a call whose permission the user denies answers nothing, not the previous call's answer
		assertEquals("I received [before]", page.host.call("Native wnCommonInterface exWNTestReturnString '[\"before\"]'"));
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		page.call("wn2MediaRecord", new JSONObject().put("path", "/memos").put("filename", "memo1").put("callback", "cbRec"));
		page.host.call("permissions deny");
		// The log must end with an empty "returned:" line after the deny step.
		assertTrue(page.log.toString(), page.log.toString().endsWith("> permissions deny" + System.lineSeparator() + "returned: " + System.lineSeparator()));
	}

	/**
	 * Two files with the same name in different subfolders must each keep their own contents
	 * through a zip and unzip.
	 */
	@Test
	public void zippedSubfoldersKeepTheirSameNamedFiles() throws Exception {
		File dir = new File(context.getFilesDir(), "album");
		new File(dir, "one").mkdirs();
		new File(dir, "two").mkdirs();
		FileIoUtil.writeFile(new File(dir, "one/a.txt").getPath(), "first");
		FileIoUtil.writeFile(new File(dir, "two/a.txt").getPath(), "second");
		File zip = new File(context.getFilesDir(), "album.zip");
		ZipUtil.zip(dir.getPath(), zip.getPath(), context);
		File out = new File(context.getFilesDir(), "unzipped");
		assertTrue(ZipUtil.unZip(zip, out));
		assertEquals("first", FileIoUtil.readFile(new File(out, "one/a.txt").getPath(), "UTF-8"));
		assertEquals("second", FileIoUtil.readFile(new File(out, "two/a.txt").getPath(), "UTF-8"));
	}

	/**
	 * Breadth-first walk with a queue; only files are returned, in the order found. dir must be an
	 * existing directory, since listFiles on anything else gives null.
	 */
	private static File[] listAll(File dir) {
		java.util.ArrayList<File> all = new java.util.ArrayList<>();
		java.util.ArrayDeque<File> todo = new java.util.ArrayDeque<>();
		todo.add(dir);
		while (!todo.isEmpty()) {
			for (File f : todo.poll().listFiles()) {
				if (f.isDirectory()) todo.add(f);
				else all.add(f);
			}
		}
		return all.toArray(new File[0]);
	}

	@Test
	public void copyAndMoveFollowTheOverwriteAndPlaceRules() throws Exception {
		AddonPage page = new AddonPage();
		File dir = new File(context.getFilesDir(), "box");
		new File(dir, "in").mkdirs();
		FileIoUtil.writeFile(new File(dir, "in/a.txt").getPath(), "one");
		FileIoUtil.writeFile(new File(dir, "b.txt").getPath(), "two");

		// b.txt exists and overwrite is "N", so the copy must fail and leave "two" in place.
		page.call("wn2FileCopy", copy("doc://box/in/a.txt", "doc://box/b.txt", "N"));
		assertTrue(page.await("cbDone(").contains("\"status\":\"FAIL\""));
		assertEquals("two", FileIoUtil.readFile(new File(dir, "b.txt").getPath(), "UTF-8"));

		page.call("wn2FileCopy", copy("doc://box/in/a.txt", "doc://box/b.txt", "Y"));
		// Waits for the escaped FILE type text so that the matched script carries the copied
		// entry's result, then checks that it is the cbDone call.
		String done = page.await("\\\"type\\\":\\\"FILE\\\"");
		assertTrue(done, done.contains("cbDone(") && done.contains("\\\"status\\\":\\\"SUCCESS\\\""));
		assertEquals("one", FileIoUtil.readFile(new File(dir, "b.txt").getPath(), "UTF-8"));

		// Copying a folder into its own subfolder must fail and create nothing.
		page.call("wn2FileCopy", copy("doc://box/in", "doc://box/in/deeper", "N"));
		assertTrue(page.await("cbDone(").contains("\"status\":\"FAIL\""));
		assertFalse(new File(dir, "in/deeper").exists());

		// Move takes the same argument shape; on success the source folder is gone and its file
		// sits under moved.
		page.call("wn2FileMove", copy("doc://box/in", "doc://box/moved", "N"));
		done = page.await("\\\"type\\\":\\\"DIR\\\"");
		assertTrue(done, done.contains("\\\"status\\\":\\\"SUCCESS\\\""));
		assertFalse(new File(dir, "in").exists());
		assertEquals("one", FileIoUtil.readFile(new File(dir, "moved/a.txt").getPath(), "UTF-8"));
	}
}
