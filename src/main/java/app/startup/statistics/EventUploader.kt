/*
 * Turns one statistics record into a Firebase Analytics event named statistics_103. Each of the
 * five fields becomes a string parameter under a matching key. GameApplication must be created
 * before the first upload.
 */
package app.startup.statistics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.velmerex.sort.puzzle.master.captain.GameApplication

object EventUploader {
    /**
     * Sends one 103 statistics record as a single analytics event.
     */
    fun upload(operationCode: String, objectId: String, entrance: String, tab: String, remark: String) {
        val params = Bundle()
        params.putString("operation_code", operationCode)
        params.putString("object_id", objectId)
        params.putString("entrance", entrance)
        params.putString("tab", tab)
        params.putString("remark", remark)
        // getInstance is called on every upload; Firebase returns the app's shared analytics
        // instance.
        FirebaseAnalytics.getInstance(GameApplication.getAppContext()).logEvent("statistics_103", params)
    }
}
