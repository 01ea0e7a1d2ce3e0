package androidx.viewbinding;

import android.view.View;

/** Stand-in for androidx.viewbinding (not served here): the type the hand-written bindings implement. */
public interface ViewBinding {
	View getRoot();
}
