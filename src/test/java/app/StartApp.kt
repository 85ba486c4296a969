/*
 * Runs one cold start of the game activity under Robolectric, sends two Unity bridge calls to it,
 * drains the main looper, then tears the activity down.
 */
package app

import com.velmerex.sort.puzzle.master.captain.UnityPlayerActivity
import com.velmerex.sort.puzzle.master.captain.unityevent.UnityEventHandler
import lib.game.app.core.shared.base.prefs.EventLogger
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The start command: Android launches the app, Unity finishes loading and asks for one rewarded
 * video, and the game is closed. Run with -Dtest=StartApp -Drobolectric.logging=stdout.
 */
class StartApp : GameTest() {
    @Test
    fun start() {
        // This is cleared before the activity is built, so startup begins with geo loading not
        // done.
        EventLogger.geoLoaded = false
        val game = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
        UnityEventHandler.getInstance().FinishLoadingBridge()
        UnityEventHandler.getInstance().WatchVideoBridge()
        idle()
        game.pause().stop().destroy()
        Thread.sleep(500)
    }
}
