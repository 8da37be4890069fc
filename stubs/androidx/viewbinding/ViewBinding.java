// Stand-in for androidx.viewbinding (ViewBinding), which the registry does not serve: the interface
// that the generated *Binding classes in the tree implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
