/*
 * Hosts the Unity game view and connects it to the ad and analytics setup. onCreate builds the
 * UnityPlayer and shares Firebase analytics with AdFlow and the Unity event handler. On the first
 * creation it also starts a background public-IP lookup and sets up the preloader, reward, scene
 * and open ads, storing them on the shared AdFlow object, whose flags stop the setup from running
 * twice. Lifecycle, input, memory and intent callbacks are forwarded to the player, while onPause
 * and onResume also manage AdFlow's runnables and the loading dialog. onDestroy tears down the
 * reward module, then kills the process.
 */
package com.velmerex.sort.puzzle.master.captain

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import lib.ads.core.AdSdk
import lib.ads.core.config.ConfigLoader
import lib.ads.core.module.ModuleManager
import lib.ads.core.open.OpenAdLoader
import lib.ads.core.preload.AdPreloader
import lib.ads.core.reward.RewardAdModule
import lib.ads.core.scene.SceneAd
import lib.ads.core.util.FileUtils
import lib.ads.core.util.GestureHelper
import lib.ads.core.util.GestureListener
import app.common.util.DeviceUtils
import lib.game.app.core.shared.base.ads.AdFlow
import lib.game.app.core.shared.base.ads.RewardAdListener
import lib.game.app.core.shared.base.ads.TouchHandler
import app.startup.bridge.TimeRecorder
import lib.game.app.core.shared.base.prefs.EventLogger
import lib.geo.core.net.IpLocator
import lib.ui.view.ViewHelper
import com.applovin.sdk.AppLovinSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.unity3d.player.UnityPlayer
import com.velmerex.sort.puzzle.master.captain.ads.LoadingAdDialogFragment
import com.velmerex.sort.puzzle.master.captain.unityevent.UnityEventHandler
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

class UnityPlayerActivity : AppCompatActivity() {
    lateinit var mUnityPlayer: UnityPlayer
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Returns the argument unchanged; onCreate stores the result back under the "unity" extra,
     * passing an empty string when that extra is absent.
     */
    fun updateUnityCommandLineArguments(cmdLine: String): String {

        return cmdLine
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features can only be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // The extra is rewritten before the UnityPlayer is constructed, so the player sees the
        // value returned by updateUnityCommandLineArguments.
        getIntent().putExtra(
            "unity",
            updateUnityCommandLineArguments(getIntent().getStringExtra("unity") ?: "")
        )

        mUnityPlayer = UnityPlayer(this)
        setContentView(mUnityPlayer)
        mUnityPlayer.requestFocus()
        // The companion reference is overwritten on every creation and is never cleared in this
        // class.
        instance = this

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        AdFlow.analytics = firebaseAnalytics
        UnityEventHandler.getInstance().setFirebaseAnalytics(firebaseAnalytics)

        // The public IP is looked up only once
        if (!EventLogger.geoLoaded) {
            // Network access runs off the main thread. A 200 response is joined line by line,
            // parsed as JSON, and its "query" field goes to IpLocator. An IO or JSON failure
            // reports "NULL" instead, and any other status reports nothing.
            Thread {

                try {
                    val locationUrl = URL("http://ip-api.com/json/?fields=query")
                    val connection = locationUrl.openConnection() as HttpURLConnection
                    try {
                        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                            val response = connection.inputStream
                            val reader = BufferedReader(InputStreamReader(response, "gb2312"))
                            val sb = StringBuilder()
                            var line = reader.readLine()
                            while (line != null) {
                                sb.append(line)
                                line = reader.readLine()
                            }
                            response.close()
                            val resp = JSONObject(sb.toString())
                            IpLocator.reportIp(resp.getString("query"), this@UnityPlayerActivity)
                        }
                    } finally {
                        // Runs in finally, so the connection is released even when reading or
                        // parsing throws.
                        connection.disconnect()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    IpLocator.reportIp("NULL", this@UnityPlayerActivity)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    IpLocator.reportIp("NULL", this@UnityPlayerActivity)
                }
            }.start()

            // Set right after the thread starts, whatever the lookup's outcome, so a failed lookup
            // is not retried while this flag stays true.
            EventLogger.geoLoaded = true
        } else if (EventLogger.shouldLoadAds()) {
            EventLogger.rewardedAdWatched = false
        }

        // The mediation provider is assigned before initializeSdk is called.
        AppLovinSdk.getInstance(this).mediationProvider = "max"
        AppLovinSdk.initializeSdk(this)
        AppLovinSdk.getInstance(this).userIdentifier = DeviceUtils.deviceId(this)

        // Create and initialize the ad modules once
        if (!AdFlow.initialized) {
            AdFlow.activity = this
            AdFlow.adPreloader = AdPreloader.getInstance()
            // The callback is attached before start() is called.
            AdFlow.adPreloader!!.callback = AdFlow::onPreloadEvent
            AdFlow.adPreloader!!.start()
            val activity = AdFlow.activity!!
            // Double-checked under the class lock: an existing active module is reused, and a
            // missing or inactive one is replaced with a module bound to this activity.
            if (RewardAdModule.instance == null || !RewardAdModule.active) {
                synchronized(RewardAdModule::class.java) {
                    if (RewardAdModule.instance == null || !RewardAdModule.active) {
                        RewardAdModule.instance = RewardAdModule(activity)
                    }
                }
            }
            AdFlow.rewardAdModule = RewardAdModule.instance
            if (AdFlow.rewardAdModule != null) {
                AdFlow.rewardAdModule!!.listener = RewardAdListener()
                AdFlow.rewardAdModule!!.callback = AdFlow::onRewardEvent
            }
            AdFlow.setupRewardAd()

            var sceneAd: SceneAd? = null
            if (!AdSdk.ads.containsKey("SceneAd")) {
                try {
                    sceneAd = SceneAd::class.java.newInstance()
                    AdSdk.ads["SceneAd"] = sceneAd
                } catch (e: InstantiationException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }
            if (sceneAd != null) {
                // Throws out of onCreate if AdSdk has not been initialized yet.
                if (!AdSdk.initialized) {
                    throw IllegalStateException("advertising sdk has not init")
                }
                if (!sceneAd.initialized) {
                    // The type also chooses the file name read below, here "sceneId-1.txt".
                    sceneAd.type = 1
                    sceneAd.context = AdSdk.context
                    ConfigLoader.getInstance(sceneAd.context).register(772, "ad_config", sceneAd)
                    sceneAd.loadConfig()
                    val sceneId = FileUtils.readText("sceneId-" + sceneAd.type + ".txt")
                    if (sceneId != null) {
                        // Non-numeric file content makes Integer.valueOf throw
                        // NumberFormatException, which escapes onCreate.
                        sceneAd.sceneId = Integer.valueOf(sceneId)
                    }
                    sceneAd.prepare()
                    // Marks the instance as prepared, so the block above runs only once for this
                    // instance.
                    sceneAd.initialized = true
                }
            }
            AdFlow.sceneAd = AdSdk.ads["SceneAd"]
            if (AdFlow.sceneAd != null) {
                // The load callback is set before load() is called; the show callback is attached
                // afterwards.
                AdFlow.sceneAd!!.loadCallback = AdFlow::onSceneAdLoad
                AdFlow.sceneAd!!.load()
                AdFlow.sceneAd!!.showCallback = AdFlow::onSceneAdShow
            }
            AdFlow.setupSceneAd()

            // Open ads are loaded only when shouldLoadAds() is false; otherwise Unity is told to
            // handle the open-ad show.
            if (!EventLogger.shouldLoadAds()) {
                val openAdLoader = OpenAdLoader.getInstance()
                openAdLoader.callback = AdFlow::onOpenAdEvent
                openAdLoader.load()
                AdFlow.setupOpenAd()
            } else {
                UnityEventHandler.getInstance().notifyOpenAdsShow()
            }
            // Set last, so if any step above throws, the next creation repeats the whole setup.
            AdFlow.initialized = true
        }

        ViewHelper.apply(this)

        val gestureHelper = GestureHelper.getInstance()
        gestureHelper.activity = this
        // Gesture handling starts disabled on every creation, and the listener is created only
        // once per GestureHelper instance.
        gestureHelper.enabled = false
        if (gestureHelper.listener == null) {
            gestureHelper.listener = GestureListener(gestureHelper)
            GestureDetector(gestureHelper.activity, gestureHelper.listener)
        }
        GestureHelper.getInstance().touchHandler = TouchHandler()

        // Registered under the class's simple name; onDestroy unregisters the same key.
        UnityEventHandler.getInstance()
            .registerObserver(UnityPlayerActivity::class.java.simpleName, TimeRecorder())
    }

    override fun onDestroy() {
        val rewardAdModule = AdFlow.rewardAdModule
        if (rewardAdModule != null) {
            // Unregister the reward module's config listener
            val configLoader = ConfigLoader.getInstance(rewardAdModule.activity)
            val configListener = rewardAdModule.configListener
            if (configLoader.listeners != null && configListener != null) {
                // Removes this module's listener from the key built from 772, the separator and
                // "reward_virtual_id", and drops the key once its list is empty.
                val key = "772${ConfigLoader.separator}reward_virtual_id"
                if (configLoader.listeners.containsKey(key)) {
                    val list = configLoader.listeners[key]
                    list.remove(configListener)
                    if (list.size == 0) {
                        configLoader.listeners.remove(key)
                    }
                }
            }
            // Clears pending messages so no reward callback runs after the activity is gone.
            rewardAdModule.handler.removeCallbacksAndMessages(null)
            val rewardedVideoAd = rewardAdModule.rewardedVideoAd
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy()
                rewardAdModule.rewardedVideoAd = null
            }

            // Destroy the module registered at the reward module's position
            val moduleManager = ModuleManager.getInstance()
            val position = rewardAdModule.position
            // The module registered at the reward module's position is removed first, then
            // notified, stopped, released and emptied of loaded ads.
            val module = moduleManager.registry.modules.remove(position)
            if (module != null) {
                val moduleListener = module.listener
                val modulePosition = module.config.position
                moduleListener.onDestroy(modulePosition)
                module.handler.removeCallbacksAndMessages(null)
                module.release()
                module.loadedAds.clear()
            }
            moduleManager.listener.onDestroy(position)
            // Clearing both fields makes the check in the next onCreate build a fresh
            // RewardAdModule.
            RewardAdModule.instance = null
            RewardAdModule.active = false
        }
        UnityEventHandler.getInstance()
            .unRegisterObserver(UnityPlayerActivity::class.java.simpleName)
        mUnityPlayer.destroy()
        super.onDestroy()
        // Ends the whole process, so static state such as AdFlow and the singletons does not
        // outlive this activity.
        Process.killProcess(Process.myPid())
    }

    // Pause Unity
    override fun onPause() {
        // IronSource is paused only when a reward module exists, using that module's activity.
        AdFlow.rewardAdModule?.let { IronSource.onPause(it.activity) }

        // A visible loading dialog is dismissed, and the flag is recorded so that onResume calls
        // AdFlow.execute(false, "0"). Allowing state loss avoids an IllegalStateException if state
        // was already saved.
        val loadingDialog = fragmentManager.findFragmentByTag(LoadingAdDialogFragment.TAG) as LoadingAdDialogFragment?
        if (loadingDialog != null && loadingDialog.isAdded() && loadingDialog.isVisible()) {
            AdFlow.loadingDialogShown = true
            loadingDialog.dismissAllowingStateLoss()
        }

        // Both runnables are removed so the resume timeout cannot fire while the activity is
        // paused.
        AdFlow.pendingRunnable?.let { AdFlow.handler.removeCallbacks(it) }
        AdFlow.resumeRunnable?.let { AdFlow.handler.removeCallbacks(it) }
        super.onPause()
        // When keepPlaying is set, Unity keeps running here; onStop still pauses it.
        if (!AdFlow.keepPlaying) mUnityPlayer.pause()
    }

    // Resume Unity
    override fun onResume() {
        AdFlow.rewardAdModule?.let { IronSource.onResume(it.activity) }

        if (null == AdFlow.resumeRunnable) {
            // Created lazily once and reused on every later resume.
            AdFlow.resumeRunnable = Runnable { AdFlow.onResumeTimeout() }
        }
        // Removing before posting keeps a single pending timeout, which fires 10,000 ms after the
        // latest resume.
        AdFlow.handler.removeCallbacks(AdFlow.resumeRunnable!!)
        AdFlow.handler.postDelayed(AdFlow.resumeRunnable!!, 10 * 1000L)

        if (AdFlow.loadingDialogShown) {
            AdFlow.execute(false, "0")
            AdFlow.loadingDialogShown = false
        }
        super.onResume()
        mUnityPlayer.resume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mUnityPlayer.configurationChanged(newConfig)
    }

    // Notify Unity of the focus change.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        mUnityPlayer.windowFocusChanged(hasFocus)
    }

    // Force event injection by overriding dispatchKeyEvent().
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_MULTIPLE events go straight to Unity; all others take normal dispatch, which
        // reaches onKeyDown or onKeyUp.
        return if (event.action == KeyEvent.ACTION_MULTIPLE) mUnityPlayer.injectEvent(event) else super.dispatchKeyEvent(
            event
        )
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return mUnityPlayer.injectEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is reported to GestureHelper and is still injected into Unity.
            GestureHelper.getInstance().onBackPressed()
        }
        return mUnityPlayer.injectEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mUnityPlayer.injectEvent(event)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        return mUnityPlayer.injectEvent(event)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mUnityPlayer.lowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only TRIM_MEMORY_RUNNING_CRITICAL is forwarded; other trim levels go only to the
        // superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory()
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Keep the latest intent so that Unity reads the one sent last.
        setIntent(intent)
        mUnityPlayer.newIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onStop() {
        // Pauses and unfocuses Unity whenever the activity is hidden, even if onPause left it
        // running.
        mUnityPlayer.pause()
        mUnityPlayer.windowFocusChanged(false)
        super.onStop()
    }

    override fun onStart() {
        mUnityPlayer.resume()
        mUnityPlayer.windowFocusChanged(true)
        super.onStart()
    }

    companion object {
        /**
         * JvmField exposes the reference as a plain static field for Java callers.
         */
        @JvmField
        var instance: UnityPlayerActivity? = null
    }
}
