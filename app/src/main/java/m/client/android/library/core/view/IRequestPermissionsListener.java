/*
 * Callback that learns whether a requested permission was granted or denied.
 */
package m.client.android.library.core.view;

public interface IRequestPermissionsListener {
	void permissionGranted();

	void permissionDenied();
}
