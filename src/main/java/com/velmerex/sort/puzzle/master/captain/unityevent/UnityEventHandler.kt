/*
 * Bridges the Unity game and the Android side as a single shared instance. Calls from Unity
 * through the UnityBridge interface are re-posted to the main thread and passed to every
 * registered BridgeObserver. The getter methods answer Unity directly with attribution, device,
 * version and stored config data. Messages to Unity go to the "PlatformToUnity" object at once
 * when TimeRecorder.isReady. Otherwise they wait in messageMap until sendAllPendingMessage flushes
 * them. setFirebaseAnalytics has to run before UploadAfEvent.
 */
package com.velmerex.sort.puzzle.master.captain.unityevent

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.appsflyer.AppsFlyerLib
import com.cs.bd.buychannel.BuyChannelApi
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean
import com.google.firebase.analytics.FirebaseAnalytics
import com.spin.ok.gp.OkSpin
import com.unity3d.player.UnityPlayer
import com.velmerex.sort.puzzle.master.captain.GameApplication
import com.velmerex.sort.puzzle.master.captain.UnityPlayerActivity
import com.velmerex.sort.puzzle.master.captain.WebViewActivity
import app.startup.prefs.PrefValue
import app.startup.placement.PlacementConfig
import app.startup.statistics.EventUploader
import app.startup.bridge.BridgeObserver
import app.startup.bridge.TimeRecorder
import app.startup.bridge.UnityBridge
import app.startup.config.EventLogger
import app.common.util.DeviceUtils
import app.common.device.DeviceInfo
import org.json.JSONException
import org.json.JSONObject

class UnityEventHandler private constructor() : UnityBridge {

    /**
     * Main-thread handler. Observer callbacks and event uploads are posted through it, so they run
     * on the UI thread whichever thread Unity calls from.
     */
    private val mHandler: Handler
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Created on the first successful registration and null before that, which is why every
     * dispatch method checks for null.
     */
    private var mObservers: HashMap<String, BridgeObserver>? = null
    /**
     * The application context, taken once at construction and used by the getters.
     */
    private var mContext: Context = GameApplication.getAppContext()

    companion object {

        private const val TAG = "UnityEventHandler"
        // Volatile so that the unlocked first read in getInstance sees a fully built instance.
        @Volatile private var instance: UnityEventHandler? = null

        @JvmStatic
        fun getInstance(): UnityEventHandler {
            //   双重检查机制
            return instance
                    ?: synchronized(UnityEventHandler::class) {
                        // Checks again inside the lock so that two threads racing past the first
                        // check still create only one instance.
                        instance ?: UnityEventHandler().also {
                            instance = it
                        }
                    }
        }

    }

    init {
        mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * A null observer or a null or empty key is ignored. Registering under a key that already
     * exists replaces the earlier observer.
     */
    fun registerObserver(key: String?, observer: BridgeObserver?): Unit {
        if (observer != null && !TextUtils.isEmpty(key)) {
            if (mObservers == null) mObservers = HashMap()
            try {

                mObservers!!.put(key!!, observer)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun unRegisterObserver(key: String?): Boolean {
        // Returns true only when an observer was actually registered under the key. An empty key
        // or a never-created map gives false.
        return if (TextUtils.isEmpty(key)) false else mObservers?.remove(key!!) != null
    }

    fun clearAllObserver() {
        mObservers?.clear()
    }

    fun setFirebaseAnalytics(firebaseAnalytics: FirebaseAnalytics) {
        this.mFirebaseAnalytics = firebaseAnalytics
    }

    /**
     * Holds queued messages to Unity, keyed by the Unity method name. A later call for the same
     * method overwrites the queued value, so only the newest one is sent.
     */
    private var messageMap = HashMap<String, String>()

    override fun EnterGameBridge(): Unit {
        mHandler.post {
            // Posted, not called directly, so observers run on the main thread. HashMap iteration
            // means observers are called in no fixed order. The other dispatch methods follow the
            // same pattern.
            if (mObservers != null && !mObservers!!.isEmpty()) for (observer in mObservers!!.values) observer.EnterGameBridge()
        }
    }

    override fun EnterMainSceneBridge(): Unit {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) for (observer in mObservers!!.values) observer.EnterMainSceneBridge()
        }
    }

    override fun FinishLoadingBridge(): Unit {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) for (observer in mObservers!!.values) observer.FinishLoadingBridge()
        }
    }

    /**
     * A value stored under "key_event_data" plus the id wins. Only when nothing is stored do ids
     * 728, 638 and 842 get a built-in JSON default. Any other id returns "".
     */
    fun GetABDataByIdBridge(id: Int): String? {
        val buyChannelBean: BuyChannelBean = BuyChannelApi.getBuyChannelBean(GameApplication.getAppContext())

        // Only an organic user with EventLogger.organicFlag false gives 0. For example, organic
        // with the flag true gives 1, and any non-organic user gives 1.
        val nonOrganic = if(buyChannelBean.isOrganic()){
            if (!EventLogger.organicFlag){
                0
            }else
                1
        } else
            1

        var result: String? = ""

        // Read from preferences through a delegated property. The default is "", which counts as
        // nothing stored.
        val storedValue: String? by PrefValue("key_event_data" + id, "")

        if (storedValue != "") {
            result = storedValue
        } else {
            // Switch is "0" only when nonOrganic is 0. Id 728 with no stored value and a
            // non-organic user gives "1".
            if (id == 728) {

                result =  if (nonOrganic == 0) {
                    "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch\":\"0\"}]"
                } else
                    "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch\":\"1\"}]"
            } else if (id == 638) {
                result = "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"subscribe_switch\":"+"\"1\",\"subscribe_style\":30,\"bubble_cd\":60,\"bubble_logic\":2}]"

            } else if (id == 842) {
                result = "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch_norm\":\"0\"}]"
            }
        }

        return result
    }

    fun GetCampaignBridge(): String {
        val buyChannelBean: BuyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        return buyChannelBean.getCampaign()
    }

    fun GetCountryCodeBridge(): String {
        return DeviceUtils.getCountry(mContext)
    }

    /**
     * Each put runs in order inside one try. If a JSONException is thrown, the returned string
     * holds only the fields put before it.
     */
    fun GetDevicesInfoBridge(): String {
        val buyChannelBean: BuyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("app_version_number", DeviceUtils.getVersionName(mContext))
            jsonObject.put("channel", DeviceUtils.getChannel(mContext))
            jsonObject.put("country", DeviceUtils.getCountry(mContext))
            jsonObject.put("did", DeviceUtils.getDid(mContext))
            jsonObject.put("lang", DeviceUtils.getLanguage(mContext))
            jsonObject.put("net_type", DeviceUtils.getNetType(mContext))
            jsonObject.put("phone_model", Build.MODEL)
            jsonObject.put("system_version_name", Build.VERSION.RELEASE)
            jsonObject.put("user_type", buyChannelBean.getSecondUserType())
        } catch (e: JSONException) {
        }
        return jsonObject.toString()
    }

    fun GetGoogleAdIDBridge(): String {
        return DeviceInfo.getGoogleAdID(mContext)
    }

    fun GetUserFromBridge(): Int {
        val buyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        // Returns the same user type that GetDevicesInfoBridge reports as "user_type".
        return buyChannelBean.getSecondUserType()
    }

    fun GetUtmSourceBridge(): String {
        val buyChannelBean: BuyChannelBean = BuyChannelApi.getBuyChannelBean(mContext)
        return buyChannelBean.getBuyChannel()
    }

    /**
     * Falls back to 0 if the package lookup throws NameNotFoundException.
     */
    fun GetVersionCodeBridge(): Int {
        var versionCode = 0
        try {
            val manager = mContext.packageManager
            val info = manager.getPackageInfo(mContext.packageName, 0)
            versionCode =info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    fun OpenOKSpinInteractive() {
        // Opens only when the placement reports ready. Otherwise it does nothing and nothing is
        // sent back to Unity.
        if (OkSpin.isInteractiveReady(PlacementConfig.interActiveId)) {
            OkSpin.openInteractive(PlacementConfig.interActiveId)
        }
    }

    fun OpenUrlOnWebViewBridge(url: String) {
        // Uses the current UnityPlayerActivity.instance as the context and passes the address to
        // WebViewActivity under the "url" extra.
        val intent = Intent(UnityPlayerActivity.instance, WebViewActivity::class.java)
        intent.putExtra("url", url)
        UnityPlayerActivity.instance!!.startActivity(intent)
    }

    override fun PlayAdsBridge(placement: Int, extra: String): Unit {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) for (observer in mObservers!!.values) observer.PlayAdsBridge(placement, extra)
        }
    }

    override fun QuitGameBridge(): Unit {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) for (observer in mObservers!!.values) observer.QuitGameBridge()
        }
    }

    override fun SetBannerActiveBridge(show: Boolean): Unit {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) for (observer in mObservers!!.values) observer.SetBannerActiveBridge(show)
        }
    }

    fun Upload103Bridge(operationCode: String, objectId: String?, entrance: String, tab: String, remark: String): Unit {
        // The upload is posted to the main thread, so it runs after this method has returned.
        mHandler.post { EventUploader.upload(operationCode, objectId!!, entrance, tab, remark) }
    }

    fun UploadAfEvent(eventName: String) {
        // Logs the same event name to both AppsFlyer and Firebase, with no parameters.
        // mFirebaseAnalytics is lateinit, so calling this before setFirebaseAnalytics throws
        // UninitializedPropertyAccessException.
        AppsFlyerLib.getInstance().logEvent(mContext, eventName, null)
        mFirebaseAnalytics.logEvent(eventName, null)
    }

    override fun WatchVideoBridge(): Unit {
        mHandler.post {
            if (mObservers != null && !mObservers!!.isEmpty()) for (observer in mObservers!!.values) observer.WatchVideoBridge()
        }
    }

    fun notifyBaseDataUpdate() {
        // Sends at once if Unity is ready, or else queues. The notify, log, response and net-time
        // methods below all work this way.
        if (TimeRecorder.isReady) {
            UnityPlayer.UnitySendMessage("PlatformToUnity", "NotifyBaseDataUpdate", "")
        } else {
            messageMap["NotifyBaseDataUpdate"] = ""
        }
    }

    fun notifyBuyChannel(isOrganic: Boolean) {
        if (TimeRecorder.isReady) {
            UnityPlayer.UnitySendMessage("PlatformToUnity", "NotifyBuyChannel", if (isOrganic) "1" else "0")
        } else {
            // Before Unity is ready, notifyBuyChannel(true) followed by notifyBuyChannel(false)
            // leaves only "0" queued.
            messageMap["NotifyBuyChannel"] = if (isOrganic) "1" else "0"
        }
    }

    fun notifyOpenAdsShow() {
        if (TimeRecorder.isReady) {
            UnityPlayer.UnitySendMessage("PlatformToUnity", "NotifyOpenAdsShow", "1")
        } else {
            messageMap["NotifyOpenAdsShow"] = "1"
        }
    }

    fun openUnityLog(isDebug: Boolean) {
        if (TimeRecorder.isReady) {
            UnityPlayer.UnitySendMessage("PlatformToUnity", "UnityLog", if (isDebug) "1" else "0")
        } else {
            messageMap["UnityLog"] = if (isDebug) "1" else "0"
        }
    }

    /**
     * Sends every queued message and then clears the map, so each message goes out once. Send
     * order follows HashMap iteration, not the order of the calls.
     */
    fun sendAllPendingMessage() {
        if (messageMap.size > 0) {
            for ((key, value) in messageMap) {
                UnityPlayer.UnitySendMessage("PlatformToUnity", key, value)
            }
            messageMap.clear()
        }
    }

    /**
     * LoadingAdDialogFragment calls this with "103:0". Before Unity is ready, only the last
     * response is kept.
     */
    fun sendResponseToUnity(provider: String) {
        if (TimeRecorder.isReady) {
            UnityPlayer.UnitySendMessage("PlatformToUnity", "Response", provider)
        } else {
            messageMap["Response"] = provider
        }
    }

    /**
     * The Unity method name here is "SetUseNetWorkTime", which is not the Kotlin name. The value
     * is "1" or "0".
     */
    fun setUseNetTime(use: Boolean) {
        if (TimeRecorder.isReady) {
            UnityPlayer.UnitySendMessage("PlatformToUnity", "SetUseNetWorkTime", if (use) "1" else "0")
        } else {
            messageMap["SetUseNetWorkTime"] = if (use) "1" else "0"
        }
    }
}
