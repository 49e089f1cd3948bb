/*
 * Stand-in for android.arch.lifecycle:livedata-core 1.1.1's LiveData: hands each new value to the observers
 * whose owner is at least started, and drops an observer when its owner is destroyed.
 */
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {

    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private T value;

    public void observe(final LifecycleOwner owner, final Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        observers.put(observer, owner);
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeObserver(observer);
                    source.getLifecycle().removeObserver(this);
                } else if (value != null && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    // In this stub, each lifecycle event other than destroy redelivers the current
                    // value while the owner is started, unlike LiveData, which sends each value to
                    // an observer only once.
                    observer.onChanged(value);
                }
            }
        });
    }

    public void removeObserver(Observer<? super T> observer) {
        observers.remove(observer);
    }


    protected void setValue(T value) {
        this.value = value;
        for (Map.Entry<Observer<? super T>, LifecycleOwner> e : new ArrayList<>(observers.entrySet())) {
            if (e.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                e.getKey().onChanged(value);
            }
        }
    }
}
