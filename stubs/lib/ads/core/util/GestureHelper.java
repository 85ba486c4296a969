// Stand-in for the ad SDK's gesture helper: hands Back to its touch handler while enabled.
package lib.ads.core.util;

import android.app.Activity;

public class GestureHelper {
    public interface TouchHandler {
        void onBackPressed();
    }

    private static final GestureHelper helper = new GestureHelper();
    public Activity activity;
    public boolean enabled;
    public GestureListener listener;
    public TouchHandler touchHandler;

    public static GestureHelper getInstance() {
        return helper;
    }

    public void onBackPressed() {
        if (enabled && touchHandler != null) touchHandler.onBackPressed();
    }
}
