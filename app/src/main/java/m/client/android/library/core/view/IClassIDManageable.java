/*
 * Lets an activity report its numeric class id.
 */
package m.client.android.library.core.view;

public interface IClassIDManageable {
	int getClassId();
}
