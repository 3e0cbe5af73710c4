/*
 * Starts the activity for a LibDefinitions.libactivities type. It first records the animation and
 * action type in the caller's Parameters, then picks an intent for the type and attaches those
 * Parameters as "PARAMS". It starts the intent for a result, using the type as the request code,
 * so the caller's onActivityResult can tell the type apart.
 */
package m.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.utils.ClassManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.IParameterManageable;

/**
 * Opens the activity of a LibDefinitions.libactivities type with its Parameters (intent extra "PARAMS");
 * the result comes back to the caller under the type as request code.
 */
public class Controller {
	/**
	 * Created lazily on the first synchronized getInstance call and shared from then on.
	 */
	private static Controller instance = null;

	public static synchronized Controller getInstance() {
		if (instance == null) instance = new Controller();
		return instance;
	}

	public void actionMoveActivity(int activityType, int actionType, Activity caller, String animation, Parameters params) {
		// A Parameters passed in is changed in place: ANI_TYPE, ACTION_TYPE and possibly
		// SHOULD_REMOVE_ACTS are added to the caller's own object.
		if (params == null) params = new Parameters();
		if (animation != null) params.putParam("ANI_TYPE", animation);
		params.putParam("ACTION_TYPE", String.valueOf(actionType));
		Intent intent;
		switch (activityType) {
		// The cast needs the caller to implement IParameterManageable and to hold "TakePhoto_URI".
		// A failure here happens before the try, so it reaches the caller.
		case LibDefinitions.libactivities.ACTY_TAKE_PHOTO:
			// the camera writes the picture where the caller's result reads it
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					FileUtil.getUri(caller, (String) ((IParameterManageable) caller).getParameters().getParam("TakePhoto_URI")));
			break;
		case LibDefinitions.libactivities.ACTY_TAKE_MOVIE:
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			break;
		case LibDefinitions.libactivities.ACTY_TAKE_VOICE:
			intent = new Intent(caller, ClassManager.getClass(caller, "AudioRecoderActivity"));
			break;
		case LibDefinitions.libactivities.ACTY_VIDEO_VIEW:
		case LibDefinitions.libactivities.ACTY_AUDIO_PLAY:
			intent = new Intent(caller, ClassManager.getClass(caller, "MediaPlayActivity"));
			break;
		// The picker types all share one GET_CONTENT intent for any MIME type; only the request
		// code tells their results apart.
		case LibDefinitions.libactivities.ACTY_IMAGE_PICKER:
		case LibDefinitions.libactivities.ACTY_MOVIE_PICKER:
		case LibDefinitions.libactivities.ACTY_VOICE_PICKER:
		case LibDefinitions.libactivities.ACTY_ALL_PICKER:
		case LibDefinitions.libactivities.ACTY_LISTIMAGE1:
			intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
			break;
		case LibDefinitions.libactivities.ACTY_WEBBROWSER:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) params.getParam("TARGET_URL")));
			break;
		// Any other type, such as ACTY_MAIN or ACTY_START_PAGE, opens the main activity class.
		default:
			intent = new Intent(caller, CommonLibHandler.getInstance().getMainActivityClass());
			break;
		}
		if (actionType == LibDefinitions.constants.ACTY_NO_HISTORY) intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// Clear-top is passed to the opened page as a parameter, not as an intent flag.
		if (actionType == LibDefinitions.constants.ACTY_CLEAR_TOP) params.putParam(LibDefinitions.strings.SHOULD_REMOVE_ACTS, "Y");
		intent.putExtra("PARAMS", params);
		// Set before starting, and the catch leaves it set.
		CommonLibHandler.getInstance().willMoveOtherActivity = true;
		try {
			// If the start throws, for example because no app handles the camera or browser
			// intent, the exception is only logged and no animation runs.
			caller.startActivityForResult(intent, activityType);
			CommonLibUtil.activityAnimation(animation, caller);
		} catch (Exception e) {
			PLog.printTrace(e);
		}
	}
}
