package m.client.android.library.core.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.utils.CommonLibUtil;

/**
 * The app's launcher: reads the settings (CommonLibHandler.processAppInit) and opens the start page in the main
 * activity through Parameters; without readable settings it says so and ends.
 */
public class LauncherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonLibHandler handler = CommonLibHandler.getInstance();
		handler.processAppInit(this, false);
		if (handler.g_morpheus_appmanifest == null) {
			Toast.makeText(this, CommonLibUtil.getResourceString(this, "mp_settings_error"), Toast.LENGTH_LONG).show();
		} else {
			Parameters params = new Parameters();
			params.putParam("TARGET_URL", handler.g_strHTMLDirForWeb + handler.g_strStartPageName);
			params.putParam("PARAMETERS", "");
			params.putParam("ORIENT_TYPE", handler.g_Orientation);
			handler.getController().actionMoveActivity(LibDefinitions.libactivities.ACTY_START_PAGE, LibDefinitions.constants.ACTY_NORMAL, this, "NONE", params);
		}
		finish();
	}
}
