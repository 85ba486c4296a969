/*
 * Stores the address string unchanged, so each report replaces the previous user property value.
 */
package lib.geo.core.net

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object IpLocator {
    /** Reports the public address as the analytics user property "ip". */
    fun reportIp(ip: String, context: Context) {
        FirebaseAnalytics.getInstance(context).setUserProperty("ip", ip)
    }
}
