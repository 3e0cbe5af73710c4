package m.client.android.library.core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.CommonLibUtil;

/**
 * The app's launcher: reads the settings (CommonLibHandler.processAppInit) and opens the start page in the main
 * activity through Parameters; without readable settings it says so and ends. A link of the app's widgets and
 * notifications (the manifest's lguplusgmobile:// filter) goes on to the open page, or to the start page it opens.
 */
public class LauncherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonLibHandler handler = CommonLibHandler.getInstance();
		// a link of the app's widgets and notifications (lguplusgmobile://, pageId, args) reaches the page as a new intent
		Intent link = getIntent().hasExtra("pageId") ? new Intent(getIntent()) : null;
		if (link != null && ActivityHistoryManager.getInstance().getTopActivity() != null) {
			startActivity(link.setClass(this, handler.getMainActivityClass()));
			finish();
			return;
		}
		handler.processAppInit(this, false);
		if (handler.g_morpheus_appmanifest == null) {
			Toast.makeText(this, CommonLibUtil.getResourceString(this, "mp_settings_error"), Toast.LENGTH_LONG).show();
		} else {
			Parameters params = new Parameters();
			params.putParam("TARGET_URL", handler.g_strHTMLDirForWeb + handler.g_strStartPageName);
			params.putParam("PARAMETERS", "");
			params.putParam("ORIENT_TYPE", handler.g_Orientation);
			handler.getController().actionMoveActivity(LibDefinitions.libactivities.ACTY_START_PAGE, LibDefinitions.constants.ACTY_NORMAL, this, "NONE", params);
			if (link != null) startActivity(link.setClass(this, handler.getMainActivityClass()));
		}
		finish();
	}
}
