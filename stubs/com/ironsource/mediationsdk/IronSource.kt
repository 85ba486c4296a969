// Stand-in for the ironSource mediation SDK: writes each call to the log (tag "IronSource").
package com.ironsource.mediationsdk

import android.app.Activity
import android.util.Log

object IronSource {
    @JvmStatic
    fun onPause(activity: Activity) {
        Log.i("IronSource", "onPause $activity")
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        Log.i("IronSource", "onResume $activity")
    }
}
