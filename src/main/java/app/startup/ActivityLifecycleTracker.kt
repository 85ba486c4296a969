package app.startup

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Follows the activity lifecycle and counts the started activities.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Counts activities between onStart and onStop, e.g. two started and one stopped gives 1.
     */
    var startedActivityCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        "onActivityCreated = ${activity.localClassName}"
    }

    override fun onActivityStarted(activity: Activity) {
        ++startedActivityCount
        activity.localClassName
    }

    override fun onActivityResumed(activity: Activity) {
        "onActivityResumed = ${activity.localClassName}"
    }

    override fun onActivityPaused(activity: Activity) {
        "onActivityPaused = ${activity.localClassName}"
    }

    /**
     * Pairs with onActivityStarted; the count is not clamped, so an unmatched stop takes it below
     * zero.
     */
    override fun onActivityStopped(activity: Activity) {
        --startedActivityCount
        activity.localClassName
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        "onActivitySaveInstanceState = ${activity.localClassName}"
        activity.localClassName.contains("UnityPlayerActivity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        "onActivityDestroyed = ${activity.localClassName}"
    }
}
