// Stand-in for AndroidX's androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served by
// the registry): a generated binding that holds a layout's root view.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {

    @NonNull
    View getRoot();
}
