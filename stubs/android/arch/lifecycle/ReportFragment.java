// Stand-in for Android Architecture Components lifecycle 1.1.1 (android.arch.lifecycle, not on Maven Central), as the
// support library 28 (support-compat, support-fragment, appcompat) calls it.
// Hands the activity's lifecycle events to its LifecycleRegistry.
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Unlike the real ReportFragment, which adds a headless fragment to the activity, this registers
 * activity lifecycle callbacks on the activity itself and never unregisters them.
 */
public class ReportFragment {
    public static void injectIfNeededIn(final Activity activity) {
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void dispatch(Activity a, Lifecycle.Event event) {
                if (a == activity && a instanceof LifecycleOwner
                        && ((LifecycleOwner) a).getLifecycle() instanceof LifecycleRegistry) {
                    ((LifecycleRegistry) ((LifecycleOwner) a).getLifecycle()).handleLifecycleEvent(event);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                dispatch(a, Lifecycle.Event.ON_CREATE);
            }

            @Override
            public void onActivityStarted(Activity a) {
                dispatch(a, Lifecycle.Event.ON_START);
            }

            @Override
            public void onActivityResumed(Activity a) {
                dispatch(a, Lifecycle.Event.ON_RESUME);
            }

            @Override
            public void onActivityPaused(Activity a) {
                dispatch(a, Lifecycle.Event.ON_PAUSE);
            }

            @Override
            public void onActivityStopped(Activity a) {
                dispatch(a, Lifecycle.Event.ON_STOP);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                dispatch(a, Lifecycle.Event.ON_DESTROY);
            }
        });
    }
}
