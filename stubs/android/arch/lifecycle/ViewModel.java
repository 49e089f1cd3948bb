/*
 * Stand-in for android.arch.lifecycle:viewmodel 1.1.1, which support 28 asks for and no registry serves:
 * only the members support 28 calls.
 */
package android.arch.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }
}
