/*
 * Implements only the bridge calls this app acts on; the rest keep the interface's empty defaults.
 * isReady is @Volatile, so a write made on one thread is seen by readers on others.
 */
package app.startup.bridge

import com.velmerex.sort.puzzle.master.captain.UnityPlayerActivity
import com.velmerex.sort.puzzle.master.captain.unityevent.UnityEventHandler
import lib.game.app.core.shared.base.ads.AdFlow

/**
 * The activity's observer of Unity: it marks Unity ready and hands the ad requests to AdFlow.
 */
class TimeRecorder : BridgeObserver {

    override fun FinishLoadingBridge() {
        isReady = true
        UnityEventHandler.getInstance().sendAllPendingMessage()
    }

    override fun PlayAdsBridge(placement: Int, extra: String) {
        // Nothing happens when no scene ad has been wired.
        AdFlow.sceneAd?.show()
    }

    override fun WatchVideoBridge() {
        // true: without a loaded video, the loading dialog waits for one. "0" is used only if no
        // dialog may be shown.
        AdFlow.execute(true, "0")
    }

    override fun QuitGameBridge() {
        UnityPlayerActivity.instance?.finish()
    }

    companion object {
        @Volatile
        var isReady = false
    }
}
