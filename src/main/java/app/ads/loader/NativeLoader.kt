/*
 * Starts a TradPlus native ad load for the ad unit named in an AdSrcConfig and relays the outcome:
 * NativeListener turns the SDK's loaded callback into LoadListener.onLoaded and its failure
 * callback into onFailed.
 */
package app.ads.loader

import app.ads.AdLoader
import app.ads.AdSrcConfig
import app.ads.LoadListener
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative

class NativeLoader : AdLoader {

    override fun load(adSrcCfg: AdSrcConfig, listener: LoadListener) {
        val base = adSrcCfg.base
        val context = base.context
        val adUnitId = adSrcCfg.adUnitId() ?: ""
        // Without an ad unit id nothing loads and the listener is never called.
        if (adUnitId == "") {
            return
        }
        val nativeAd = TPNative(context, adUnitId, false)
        nativeAd.adListener = NativeListener(listener, nativeAd, adSrcCfg)
        nativeAd.loadAd()
    }

    class NativeListener internal constructor(
        private val listener: LoadListener,
        private val nativeAd: TPNative,
        private val adSrcCfg: AdSrcConfig
    ) : NativeAdListener() {
        /**
         * Reports the TPNative, not the ad argument.
         */
        override fun onAdLoaded(ad: TPCustomNativeAd) = listener.onLoaded(nativeAd)

        override fun onAdFailed(code: Int, message: String) = listener.onFailed(code, message)
    }
}
