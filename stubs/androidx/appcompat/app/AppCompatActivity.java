// Stand-in for AndroidX AppCompat's AppCompatActivity: the platform Activity.
package androidx.appcompat.app;

/**
 * AndroidX's AppCompatActivity extends FragmentActivity instead.
 */
public class AppCompatActivity extends android.app.Activity {
}
