/*
 * Process-wide ad state shared by the activity, the Unity bridge and the ad SDK callbacks. Wiring
 * sets the activity, analytics and the modules. The SDK then reports through the on* methods,
 * which mostly log analytics events named from the event string and reload ads. A rewarded ask
 * from Unity goes through execute: a loaded video is shown; otherwise the loading dialog waits,
 * and onRewardEvent re-enters execute(false) when the load lands. Each ask therefore ends in a
 * shown video or a 103:<result> answer.
 */
package lib.game.app.core.shared.base.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.firebase.analytics.FirebaseAnalytics
import com.velmerex.sort.puzzle.master.captain.ads.LoadingAdDialogFragment
import com.velmerex.sort.puzzle.master.captain.unityevent.UnityEventHandler
import lib.ads.core.open.OpenAdLoader
import lib.ads.core.preload.AdPreloader
import lib.ads.core.reward.RewardAdModule
import lib.ads.core.scene.SceneAd
import lib.game.app.core.shared.base.prefs.EventLogger

/**
 * The game's ad flow: the ad modules UnityPlayerActivity wires, the ad SDK's callbacks, and the
 * rewarded video that Unity asks for.
 */
object AdFlow {
    /**
     * GameActivityTest expects this true after a launch, and expects a second launch in the same
     * process to wire nothing again.
     */
    var initialized = false
    var analytics: FirebaseAnalytics? = null
    /**
     * Hosts the loading dialog. execute and onRewardEvent dereference it with !!, so it must be
     * set before Unity asks for a video.
     */
    var activity: Activity? = null
    var adPreloader: AdPreloader? = null
    var rewardAdModule: RewardAdModule? = null
    var sceneAd: SceneAd? = null

    /** Set while an ad covers the game, so Unity keeps running through the pause. */
    var keepPlaying = false
    var loadingDialogShown = false
    var pendingRunnable: Runnable? = null
    var resumeRunnable: Runnable? = null
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    fun setupRewardAd() {
        // Does nothing until rewardAdModule has been set.
        rewardAdModule?.load()
    }

    fun setupSceneAd() {
        // The event name carries the scene id; a null sceneAd gives scene_ad_null_ready.
        analytics?.logEvent("scene_ad_${sceneAd?.sceneId}_ready", null)
    }

    fun setupOpenAd() {
        OpenAdLoader.getInstance().show()
    }

    fun onPreloadEvent(event: String) {
        // Prefixes the event, so "loaded" logs ad_preload_loaded.
        analytics?.logEvent("ad_preload_$event", null)
    }

    fun onSceneAdLoad(event: String) {
        analytics?.logEvent("scene_ad_$event", null)
    }

    /** The next scene ad is loaded once one is shown. */
    fun onSceneAdShow(event: String) {
        // Logged before the next load starts; for example, event "shown" logs scene_ad_shown,
        // which GameActivityTest checks after PlayAdsBridge.
        analytics?.logEvent("scene_ad_$event", null)
        sceneAd?.load()
    }

    /** Unity hears of the open ad once it is shown or has failed. */
    fun onOpenAdEvent(event: String) {
        // Only "loaded" is filtered out; any other event string notifies Unity.
        if (event != "loaded") UnityEventHandler.getInstance().notifyOpenAdsShow()
    }

    /** A rewarded video that loads while the loading dialog is up is shown at once. */
    fun onRewardEvent(event: String) {
        // Looked up by tag in the platform FragmentManager. The result is null when no dialog is
        // present, and also when activity is null.
        val dialog = activity?.fragmentManager?.findFragmentByTag(LoadingAdDialogFragment.TAG) as LoadingAdDialogFragment?
        if (event == "loaded" && dialog?.isAdded == true) {
            dialog.dismissAllowingStateLoss()
            // Removed at once, so that a second load finds no dialog and shows no second video.
            activity!!.fragmentManager.executePendingTransactions()
            // With show false no second dialog can open: the video just loaded is shown, or, if it
            // is gone, Unity gets 103:0.
            execute(false, "0")
        }
    }

    fun onRewarded() {
        // The flag is set before Unity gets 103:1, the success answer that
        // rewardedVideoAnswersUnity expects.
        EventLogger.rewardedAdWatched = true
        UnityEventHandler.getInstance().sendResponseToUnity("103:1")
    }

    fun onRewardClosed() {
        // Reloads right after a close, so the next ask can find a video ready.
        rewardAdModule?.load()
    }

    fun onResumeTimeout() {
        // GameActivityTest expects keepPlaying cleared within ten seconds of a resume, but not
        // while the game stays paused.
        keepPlaying = false
    }

    /**
     * Shows the loaded rewarded video. Without one, [show] puts up the loading dialog while the
     * video loads; otherwise Unity is answered "103:" + [result].
     */
    fun execute(show: Boolean, result: String) {
        // For example, two asks in a row: the first shows the loaded video. The second finds
        // nothing loaded, so it opens the dialog and reloads. When that load arrives,
        // onRewardEvent dismisses the dialog and shows the video, so Unity gets 103:1 twice.
        val module = rewardAdModule
        if (module != null && module.isLoaded()) {
            // Raised before show, so the flag is already up when the video's pause reaches the
            // activity.
            keepPlaying = true
            module.show()
        } else if (show) {
            // The !! requires activity to be set whenever Unity can ask with show true.
            val fragmentManager = activity!!.fragmentManager
            // Added at once, so that a second ask while it is up finds it and shows no second one.
            if (fragmentManager.findFragmentByTag(LoadingAdDialogFragment.TAG) == null) {
                LoadingAdDialogFragment().show(fragmentManager, LoadingAdDialogFragment.TAG)
                fragmentManager.executePendingTransactions()
            }
            // With no module, the dialog still appears but no load starts.
            module?.load()
        } else {
            // Nothing is loaded and waiting is not allowed, so Unity is answered at once: result
            // "0" sends 103:0.
            UnityEventHandler.getInstance().sendResponseToUnity("103:$result")
        }
    }
}
