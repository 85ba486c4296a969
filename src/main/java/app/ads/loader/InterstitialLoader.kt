/*
 * Loads a TradPlus interstitial for the ad unit in an AdSrcConfig and reports to a LoadListener:
 * load() builds a TPInterstitial, attaches an InterstitialListener, then starts loading.
 */
package app.ads.loader

import app.ads.AdLoader
import app.ads.AdSrcConfig
import app.ads.LoadListener
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial

class InterstitialLoader : AdLoader {

    override fun load(adSrcCfg: AdSrcConfig, listener: LoadListener) {
        val base = adSrcCfg.base
        val context = base.context
        val adUnitId = adSrcCfg.adUnitId() ?: ""
        // A null or empty id ends the call with no callback to the listener.
        if (adUnitId == "") {
            return
        }
        val adLoader = TPInterstitial(context, adUnitId, false)

        adLoader.adListener = InterstitialListener(listener, adLoader, adSrcCfg)
        adLoader.loadAd()
    }

    class InterstitialListener internal constructor(
        private val listener: LoadListener,
        private val adLoader: TPInterstitial,
        private val adSrcCfg: AdSrcConfig
    ) : InterstitialAdListener {
        /**
         * Hands over the TPInterstitial itself, not a separate ad object, so the caller shows the
         * ad through it.
         */
        override fun onAdLoaded() = listener.onLoaded(adLoader)

        override fun onAdFailed(code: Int, message: String) = listener.onFailed(code, message)
    }
}
