/*
 * Nothing is logged while AdFlow.analytics is unset, because of the safe call.
 */
package lib.game.app.core.shared.base.ads

import lib.ads.core.util.GestureHelper

/**
 * GestureHelper's handler for Back: the press is logged to analytics.
 */
class TouchHandler : GestureHelper.TouchHandler {
    override fun onBackPressed() {
        AdFlow.analytics?.logEvent("back_pressed", null)
    }
}
