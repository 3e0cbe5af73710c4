/*
 * Gives access to an activity's Parameters; Controller relies on it to read "TakePhoto_URI".
 */
package m.client.android.library.core.view;

import m.client.android.library.core.common.Parameters;

public interface IParameterManageable {
	Parameters getParameters();
}
