/*
 * Loads a TradPlus rewarded ad for the AdSrcConfig's ad unit: load() creates a TPReward, registers
 * a RewardListener through setAdListener and calls loadAd(), and the listener reports the TPReward
 * on success or the SDK code and message on failure.
 */
package app.ads.loader

import app.ads.AdLoader
import app.ads.AdSrcConfig
import app.ads.LoadListener
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward

class RewardLoader : AdLoader {

    override fun load(adSrcCfg: AdSrcConfig, listener: LoadListener) {
        val base = adSrcCfg.base
        val context = base.context
        val adUnitId = adSrcCfg.adUnitId() ?: ""
        // An empty or null id returns before any ad is created.
        if (adUnitId == "") {
            return
        }
        val adLoader = TPReward(context, adUnitId, false)

        adLoader.setAdListener(RewardListener(listener, adLoader, adSrcCfg))
        adLoader.loadAd()
    }

    class RewardListener internal constructor(
        private val listener: LoadListener,
        private val adLoader: TPReward,
        private val adSrcCfg: AdSrcConfig
    ) : RewardAdListener {
        override fun onAdLoaded() = listener.onLoaded(adLoader)

        override fun onAdFailed(code: Int, message: String) = listener.onFailed(code, message)
    }
}
