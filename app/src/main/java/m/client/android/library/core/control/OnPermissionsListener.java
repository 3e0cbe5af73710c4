package m.client.android.library.core.control;

import m.client.android.library.core.utils.PermissionUtil;
import m.client.android.library.core.view.IRequestPermissionsListener;

/**
 * Permission result listener of the native interface: reports the request's outcome as one PermissionUtil.RESULT_* code.
 */
public abstract class OnPermissionsListener implements IRequestPermissionsListener {
	public abstract void onPermissionsResult(int requestCode, int resultCode, String[] permissions);

	/**
	 * A grant maps to RESULT_END and a denial to RESULT_ERROR. Both use REQUEST_PERMISSION_STATE
	 * and pass no permission list.
	 */
	@Override
	public void permissionGranted() {
		onPermissionsResult(PermissionUtil.REQUEST_PERMISSION_STATE, PermissionUtil.RESULT_END, null);
	}

	@Override
	public void permissionDenied() {
		onPermissionsResult(PermissionUtil.REQUEST_PERMISSION_STATE, PermissionUtil.RESULT_ERROR, null);
	}
}
