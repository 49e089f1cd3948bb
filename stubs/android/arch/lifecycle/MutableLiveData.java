/* Stand-in for android.arch.lifecycle:livedata-core 1.1.1's MutableLiveData. */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
