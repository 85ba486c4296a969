/*
 * Loads a TradPlus native ad for the ad unit in an AdSrcConfig: load() creates a TPNative,
 * attaches a NativeAdCallback and starts loading, and the callback reports success, or the SDK's
 * failure code and message, to a LoadListener.
 */
package app.ads.loader

import app.ads.AdLoader
import app.ads.AdSrcConfig
import app.ads.LoadListener
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative

class NativeAdLoader : AdLoader {
    override fun load(adSrcCfg: AdSrcConfig, listener: LoadListener) {
        val base = adSrcCfg.base
        val context = base.context
        val adUnitId = adSrcCfg.adUnitId() ?: ""
        if (adUnitId == "") {
            return
        }
        val adLoader = TPNative(context, adUnitId, false)
        adLoader.adListener = NativeAdCallback(listener, adLoader, adSrcCfg)
        adLoader.loadAd()
    }

    class NativeAdCallback(
        private val listener: LoadListener, private val adLoader: TPNative,
        private val adSrcCfg: AdSrcConfig
    ) : NativeAdListener() {
        /**
         * Passes the TPNative loader rather than the loaded TPCustomNativeAd argument.
         */
        override fun onAdLoaded(ad: TPCustomNativeAd) = listener.onLoaded(adLoader)

        override fun onAdFailed(code: Int, message: String) = listener.onFailed(code, message)
    }
}
