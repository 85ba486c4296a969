/*
 * The base for the Robolectric tests. It resets the shared flags and singletons before each test.
 * It reads what reached Unity and Firebase from ShadowLog under the tags "Unity" and "Firebase",
 * so tests assert on plain log lines.
 */
package app

import android.os.Looper
import app.startup.AppInit
import app.startup.bridge.TimeRecorder
import app.startup.config.EventLogger as Switches
import com.cs.bd.buychannel.BuyChannelApi
import com.velmerex.sort.puzzle.master.captain.GameApplication
import com.velmerex.sort.puzzle.master.captain.unityevent.UnityEventHandler
import lib.ads.core.reward.RewardAdModule
import lib.game.app.core.shared.base.ads.AdFlow
import lib.game.app.core.shared.base.prefs.EventLogger
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Starts each test as a new process would: the app's singletons and flags back at their start
 * values (the real process is killed when the game ends), organic, and the address lookup done.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GameTest {
    /**
     * Robolectric creates GameApplication for each test, so its onCreate has set instance.
     */
    val app: GameApplication get() = GameApplication.instance!!

    @Before
    fun newProcess() {
        // Clears UnityEventHandler's private static instance field through reflection, so the next
        // getInstance call does not return the previous test's handler.
        UnityEventHandler::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TimeRecorder.isReady = false
        AdFlow.initialized = false
        AdFlow.keepPlaying = false
        AdFlow.loadingDialogShown = false
        RewardAdModule.instance = null
        // Marked as done, so launches skip the network lookup unless a test clears the flag.
        EventLogger.geoLoaded = true
        EventLogger.rewardedAdWatched = false
        AppInit.buyChannelEventCount = 0
        Switches.organicFlag = false
        // A null referrer puts the attribution back to organic.
        BuyChannelApi.onInstallReferrer(app, null)
    }

    /** What the Unity stand-in received, in order. */
    fun unity(): List<String> = ShadowLog.getLogsForTag("Unity").map { it.msg }

    fun firebase(): List<String> = ShadowLog.getLogsForTag("Firebase").map { it.msg }

    /**
     * Runs everything due now on the main looper, without advancing its clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
