// Stand-in for Android Architecture Components lifecycle 1.1.1 (android.arch.lifecycle, not on Maven Central), as the
// support library 28 (support-compat, support-fragment, appcompat) calls it.
package android.arch.lifecycle;

public abstract class Lifecycle {
    public abstract State getCurrentState();

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
    }

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }
}
