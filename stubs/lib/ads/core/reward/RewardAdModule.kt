// Stand-in for the ad SDK's reward module: it registers its config listener and a module at its
// position, and its rewarded video loads on the module's handler (it always fills), then reports
// "loaded" to the callback; showing it rewards and closes through the listener.
package lib.ads.core.reward

import android.app.Activity
import android.os.Handler
import android.os.Looper
import lib.ads.core.config.ConfigLoader
import lib.ads.core.module.ModuleManager

class RewardAdModule(val activity: Activity) {
    interface Listener {
        fun onRewarded()
        fun onClosed()
    }

    class RewardedVideoAd {
        var loaded = false

        fun destroy() {
            loaded = false
        }
    }

    val position = 1
    val configListener = Any()
    val handler = Handler(Looper.getMainLooper())
    var rewardedVideoAd: RewardedVideoAd? = RewardedVideoAd()
    var listener: Listener? = null
    var callback: ((String) -> Unit)? = null

    init {
        ConfigLoader.getInstance(activity).register(772, "reward_virtual_id", configListener)
        ModuleManager.registry.modules[position] = ModuleManager.Module(ModuleManager.Config(position))
        active = true
    }

    fun isLoaded() = rewardedVideoAd?.loaded == true

    fun load() {
        val ad = rewardedVideoAd ?: return
        handler.post {
            ad.loaded = true
            callback?.invoke("loaded")
        }
    }

    fun show() {
        rewardedVideoAd?.loaded = false
        listener?.onRewarded()
        listener?.onClosed()
    }

    companion object {
        var instance: RewardAdModule? = null
        var active = false
    }
}
