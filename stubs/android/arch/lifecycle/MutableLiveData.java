// Stand-in for Android Architecture Components lifecycle 1.1.1 (android.arch.lifecycle, not on Maven Central), as the
// support library 28 (support-compat, support-fragment, appcompat) calls it.
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}
