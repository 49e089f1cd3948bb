/* Stand-in for android.arch.lifecycle:viewmodel 1.1.1's ViewModelStoreOwner. */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
