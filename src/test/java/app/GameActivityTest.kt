/*
 * Drives UnityPlayerActivity through Robolectric and checks what reaches Unity, Firebase and
 * AdFlow. Each test starts from GameTest's reset and launches the activity. It then drives the
 * activity through lifecycle calls, input or the UnityEventHandler bridge calls, and drains the
 * main looper before asserting on the logged lines. Timed steps, such as the resume timeout and
 * the loading dialog's timeout, are advanced with idleFor. The address lookup is steered through a
 * local HTTP proxy.
 */
package app

import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import com.velmerex.sort.puzzle.master.captain.UnityPlayerActivity
import com.velmerex.sort.puzzle.master.captain.ads.LoadingAdDialogFragment
import com.velmerex.sort.puzzle.master.captain.unityevent.UnityEventHandler
import lib.ads.core.AdSdk
import lib.ads.core.config.ConfigLoader
import lib.ads.core.module.ModuleManager
import lib.ads.core.reward.RewardAdModule
import lib.ads.core.util.GestureHelper
import lib.game.app.core.shared.base.ads.AdFlow
import lib.game.app.core.shared.base.prefs.EventLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread

class GameActivityTest : GameTest() {
    /**
     * Creates the activity and moves it through start and resume until it is visible.
     */
    private fun launch() = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
    private val unityHandler get() = UnityEventHandler.getInstance()
    /**
     * Formats the log line recorded for a PlatformToUnity message.
     */
    private fun send(message: String) = "UnitySendMessage PlatformToUnity.$message"

    @Test
    fun startShowsUnityAndWiresTheAdsOnce() {
        val game = launch()
        val activity = game.get()
        // Unity's player is the first child of the content view, and it holds focus.
        assertSame(activity.mUnityPlayer, activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        assertTrue(activity.mUnityPlayer.hasFocus())
        assertTrue(AdFlow.initialized)
        val sceneAd = AdSdk.ads["SceneAd"]
        assertSame(sceneAd, AdFlow.sceneAd)
        assertSame(RewardAdModule.instance, AdFlow.rewardAdModule)
        // Counts activities that have started and not yet stopped: 1 here, 2 after the second
        // launch, and 1 again after a stop.
        assertEquals(1, app.activityTracker.startedActivityCount)

        // The open ad was shown; Unity hears of it once it has finished loading.
        assertFalse(send("NotifyOpenAdsShow(1)") in unity())
        unityHandler.FinishLoadingBridge()
        idle()
        assertTrue(send("NotifyOpenAdsShow(1)") in unity())

        // A second start in the same process wires nothing again.
        launch()
        assertSame(sceneAd, AdSdk.ads["SceneAd"])
        assertEquals(2, app.activityTracker.startedActivityCount)
        // Stopping one of the two activities brings the count back to 1.
        game.pause().stop()
        assertEquals(1, app.activityTracker.startedActivityCount)
    }

    @Test
    fun addressLookupReportsTheProxiedAnswerOnce() {
        // GameTest marks the lookup as done; clearing the flag lets this launch run it.
        EventLogger.geoLoaded = false
        // A local server on a free port that accepts one connection, used as the HTTP proxy.
        val proxy = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            proxy.accept().use {
                val request = it.getInputStream().bufferedReader()
                // Reads the request headers up to the blank line before answering.
                while (request.readLine().isNotEmpty()) continue
                // A minimal HTTP/1.0 reply whose JSON query field carries the address.
                it.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"query\":\"198.51.100.7\"}".toByteArray())
            }
        }
        // Points the HTTP proxy port at the local server.
        System.setProperty("http.proxyPort", proxy.localPort.toString())
        try {
            launch()
            // Two launches give one report, so the lookup runs once per process.
            launch()
            assertEquals(listOf("setUserProperty ip=198.51.100.7"), awaitIp())
        } finally {
            // Resets the port and closes the server even when an assertion fails.
            System.setProperty("http.proxyPort", "9")
            proxy.close()
        }
    }

    @Test
    fun addressLookupReportsNullWhenRefused() {
        EventLogger.geoLoaded = false
        launch()
        // A refused connection still sends a report, with the address NULL.
        assertEquals(listOf("setUserProperty ip=NULL"), awaitIp())
    }

    /**
     * Polls up to 100 times, 50 ms apart, for about five seconds, because the report arrives
     * asynchronously.
     */
    private fun awaitIp(): List<String> {
        for (i in 1..100) {
            val reports = firebase().filter { it.startsWith("setUserProperty ip=") }
            if (reports.isNotEmpty()) return reports
            Thread.sleep(50)
        }
        return emptyList()
    }

    @Test
    fun lifecycleReachesUnity() {
        val game = launch()
        ShadowLog.clear()
        // With keepPlaying set, the next pause must not reach Unity.
        AdFlow.keepPlaying = true
        game.pause()
        assertEquals(emptyList<String>(), unity())
        game.resume()
        // Ten seconds of main-looper time after a resume clear keepPlaying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(AdFlow.keepPlaying)
        game.pause()
        // Set after a pause, the flag survives the same wait, so the clearing is tied to a resume.
        AdFlow.keepPlaying = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(AdFlow.keepPlaying)
        game.stop().start()
        game.get().onWindowFocusChanged(true)
        game.configurationChange(Configuration(game.get().resources.configuration).apply { orientation = 2 })
        game.get().onLowMemory()
        game.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        game.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        val intent = Intent("open")
        game.newIntent(intent)
        assertSame(intent, game.get().intent)
        // The first pause is missing because keepPlaying held it back. The three memory calls give
        // only two lowMemory lines, so one trim level is not forwarded.
        assertEquals(
            listOf("resume", "pause", "pause", "windowFocusChanged false", "resume", "windowFocusChanged true",
                "windowFocusChanged true", "configurationChanged", "lowMemory", "lowMemory", "newIntent"),
            unity().map { it.substringBefore(" {").substringBefore(" Intent") }
        )
    }

    @Test
    fun inputReachesUnityAndBackGoesToTheGestureHelperFirst() {
        val activity = launch().get()
        // With the helper enabled, Back goes to it first and is logged through TouchHandler; the
        // key then still reaches Unity as the first injected event.
        GestureHelper.getInstance().enabled = true
        ShadowLog.clear()
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(listOf("logEvent back_pressed null"), firebase())
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // This constructor, which takes characters, builds an ACTION_MULTIPLE event.
        activity.dispatchKeyEvent(KeyEvent(0, "ab", 0, 0))
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1f, 1f, 0))
        assertEquals(
            listOf("KeyEvent { action=ACTION_DOWN", "KeyEvent { action=ACTION_UP", "KeyEvent { action=ACTION_MULTIPLE",
                "MotionEvent { action=ACTION_DOWN", "MotionEvent { action=ACTION_HOVER_MOVE"),
            unity().map { it.removePrefix("injectEvent ").substringBefore(",") }
        )
    }

    @Test
    fun destroyTearsDownTheRewardModuleAndEndsTheProcess() {
        val game = launch()
        val module = RewardAdModule.instance!!
        // The config key for the reward virtual id, joined with ConfigLoader's separator.
        val key = "772${ConfigLoader.separator}reward_virtual_id"
        val listeners = ConfigLoader.getInstance(app).listeners
        assertTrue(module.configListener in listeners[key])
        game.pause().stop().destroy()
        // After destroy, the module's config listener is gone from that key, whether or not the
        // key itself remains.
        assertFalse(listeners.containsKey(key) && module.configListener in listeners[key])
        assertNull(ModuleManager.registry.modules[module.position])
        assertNull(module.rewardedVideoAd)
        assertNull(RewardAdModule.instance)
        // false: the activity's observer was already unregistered during destroy.
        assertFalse(unityHandler.unRegisterObserver(UnityPlayerActivity::class.java.simpleName))
        assertEquals("destroy", unity().last())
        // Unity's destroy is the last call, and the process is killed afterwards.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun rewardedVideoAnswersUnity() {
        val game = launch()
        // Unity is marked ready before the asks.
        unityHandler.FinishLoadingBridge()
        // The first is shown at once; the second waits in the loading dialog for the next load.
        unityHandler.WatchVideoBridge()
        unityHandler.WatchVideoBridge()
        idle()
        // Both answers are 103:1: the second video shows once the reload lands while the dialog is
        // up.
        assertEquals(listOf("103:1", "103:1"), responses())
        assertTrue(EventLogger.rewardedAdWatched)
        // The load dismissed the loading dialog.
        assertNull(game.get().fragmentManager.findFragmentByTag("loading"))

        unityHandler.PlayAdsBridge(1, "")
        idle()
        // PlayAdsBridge showed the scene ad, which is logged as scene_ad_shown.
        assertTrue("logEvent scene_ad_shown null" in firebase())
        unityHandler.QuitGameBridge()
        idle()
        assertTrue(game.get().isFinishing)
    }

    @Test
    fun loadingDialogAnswersUnityWithoutAVideo() {
        val game = launch()
        unityHandler.FinishLoadingBridge()
        // With no video object, every ask falls through to the loading dialog.
        AdFlow.rewardAdModule!!.rewardedVideoAd = null
        val dialog = { game.get().fragmentManager.findFragmentByTag("loading") as LoadingAdDialogFragment? }

        // Timeout; a second ask while the dialog is up keeps the one dialog
        unityHandler.WatchVideoBridge()
        unityHandler.WatchVideoBridge()
        idle()
        assertTrue(dialog()!!.isVisible)
        // The dialog times out within ten seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(dialog())

        // Back
        unityHandler.WatchVideoBridge()
        idle()
        // Back on the dialog's window closes it.
        dialog()!!.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        assertNull(dialog())

        // Pause with the dialog up, then resume without a video
        unityHandler.WatchVideoBridge()
        idle()
        // Pausing while the dialog is up removes it.
        game.pause()
        idle()
        assertNull(dialog())
        game.resume()
        assertFalse(AdFlow.loadingDialogShown)
        // Each of the three dismissals (timeout, Back and pause) answers 103:0.
        assertEquals(listOf("103:0", "103:0", "103:0"), responses())
    }

    /**
     * Extracts the argument of each Response call: for example, Response(103:1) gives 103:1.
     */
    private fun responses() = unity().filter { it.startsWith(send("Response(")) }
        .map { it.removePrefix(send("Response(")).removeSuffix(")") }
}
