// Stand-in for AndroidX Fragment's DialogFragment: the platform DialogFragment.
package androidx.fragment.app;

/**
 * AndroidX's DialogFragment extends androidx.fragment.app.Fragment instead.
 */
public class DialogFragment extends android.app.DialogFragment {
}
