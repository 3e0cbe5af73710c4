// Stand-in for Android Architecture Components lifecycle 1.1.1 (android.arch.lifecycle, not on Maven Central), as the
// support library 28 (support-compat, support-fragment, appcompat) calls it.
package android.arch.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
