/*
 * Tells a fresh install from an updated one using the package timestamps.
 */
package app.startup.util

import android.content.Context

object UserChecker {
    /** Whether this install is an upgrade: the package was updated after it was first installed. */
    fun checkUser(context: Context): Boolean {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // On a fresh install the two times are equal, which gives false.
        return info.lastUpdateTime > info.firstInstallTime
    }
}
