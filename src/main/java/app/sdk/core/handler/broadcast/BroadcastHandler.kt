/*
 * Routes one incoming broadcast by action; only the Play Store install-referrer action is acted
 * on.
 */
package app.sdk.core.handler.broadcast

import android.content.Context
import android.content.Intent
import com.cs.bd.buychannel.BuyChannelApi

/**
 * Hands the "referrer" extra of an install-referrer broadcast to the attribution service. Other
 * broadcasts are ignored.
 */
class BroadcastHandler {
    fun handleBroadcast(context: Context, intent: Intent) {
        if (intent.action == "com.android.vending.INSTALL_REFERRER") {
            // getStringExtra gives null when the extra is missing, and that null is passed on as
            // is.
            BuyChannelApi.onInstallReferrer(context, intent.getStringExtra("referrer"))
        }
    }
}
