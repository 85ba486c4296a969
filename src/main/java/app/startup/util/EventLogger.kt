/*
 * A Firebase logging helper. log builds the event name from the id, so id 842 becomes event_842,
 * with the remark as the only parameter. instance returns the object itself.
 */
package app.startup.util

import android.os.Bundle
import app.common.util.DeviceUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.velmerex.sort.puzzle.master.captain.GameApplication

object EventLogger {
    fun instance() = this

    /** Logs event [id] with its [remark] as one analytics event. */
    fun log(id: Int, remark: String) {
        val params = Bundle()
        params.putString("remark", remark)
        FirebaseAnalytics.getInstance(GameApplication.getAppContext()).logEvent("event_$id", params)
    }

    /** The market that installed this package, "" when unknown. */
    fun getPackageMarket(): String = DeviceUtils.getChannel(GameApplication.getAppContext())
}
