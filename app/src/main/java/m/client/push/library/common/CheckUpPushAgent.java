/*
 * Checks whether a given non-system package is installed and, if it is not, copies an APK bundled
 * in this app's assets into the app's files directory and opens the system package installer on
 * it. installPushAgentIfNecessary chains the check in isInstalledPushAgent with the
 * copy-and-launch in installPushAgent. The Context stored by the constructor supplies the package
 * manager, the assets, the files directory and the activity launch, so it must be non-null before
 * any method is called.
 */
package m.client.push.library.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CheckUpPushAgent {
	private Context mContext = null;

	public CheckUpPushAgent(Context context) {
		mContext = context;
	}

	public void installPushAgentIfNecessary(String packageName, String apkName) {
		// An installed match ends the work here, so the APK is only copied and offered for install
		// when the package is missing.
		if (isInstalledPushAgent(packageName)) return;

		installPushAgent(apkName);
	}

	public boolean isInstalledPushAgent(String packageName) {
		String name = null;
		PackageManager packageManager = mContext.getPackageManager();
		List<ApplicationInfo> list =
			packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (ApplicationInfo info : list) {
			// FLAG_SYSTEM is the single bit 1, so this test passes only for apps without the
			// system flag; a system app with the same package name never counts as installed.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
				name = info.packageName;
				if (name.equals(packageName)) return true;
			}
		}
		return false;
	}

	public void installPushAgent(String apkName) {
		try {
			InputStream stream = mContext.getAssets().open(apkName);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
			DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);
			FileOutputStream out = mContext.openFileOutput(apkName, Context.MODE_WORLD_READABLE);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
			// The buffer is sized from available() on the asset stream, and the loop keeps writing
			// chunks of whatever read returns until it reports -1 at end of stream.
			byte[] buffer = new byte[dataInputStream.available()];
			int length = 0;
			while ((length = dataInputStream.read(buffer)) != -1) {
				bufferedOutputStream.write(buffer, 0, length);
			}
			bufferedOutputStream.close();
			dataInputStream.close();
			bufferedInputStream.close();
			stream.close();
		} catch (IOException e) {
			PushLog.d("", "Not Exist.");
			return;
		} catch (IllegalArgumentException e) {
			PushLog.d("", "Not Exist.");
			return;
		} catch (Exception e) {
			PushLog.d("", "Not Exist.");
			return;
		}

		// Points at the same file openFileOutput wrote, inside this app's own files directory.
		String path = "data/data/" + mContext.getPackageName() + "/files/" + apkName;
		Uri uri = Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type routes the view intent to the package installer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
