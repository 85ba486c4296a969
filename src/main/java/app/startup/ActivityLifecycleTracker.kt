/*
 * Keeps a running count of started activities by incrementing in onActivityStarted and
 * decrementing in onActivityStopped; the other callbacks do nothing.
 */
package app.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Follows the activity lifecycle and counts the started activities.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Activities started and not yet stopped; e.g. A starts (1), B starts (2), A stops (1).
     */
    var startedActivityCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        ++startedActivityCount
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        --startedActivityCount
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
