package app.ads.loader

import app.ads.AdLoader
import app.ads.AdSrcConfig
import app.ads.LoadListener
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative
import kotlin.jvm.internal.Ref.IntRef

/**
 * TradPlus Native Express 广告加载器
 */
class NativeExpressLoader : AdLoader {

    override fun load(adSrcCfg: AdSrcConfig, listener: LoadListener) {
        val base = adSrcCfg.base
        val context = base.context

        // Fixed at one ad per load and passed to the listener with a fresh empty list.
        val maxAdCount = 1
        val adUnitId = adSrcCfg.adUnitId() ?: ""
        // A null or empty ad unit id ends the call with no callback.
        if (adUnitId == "") {
            return
        }
        val adLoader = TPNative(context, adUnitId, false)

        // Each load gets its own list and counter, so nothing from an earlier load carries
        // over.
        adLoader.adListener = NativeExpressListener(
            ArrayList(), adLoader,
            IntRef(), maxAdCount, listener, adSrcCfg
        )
        adLoader.loadAd()
    }

    class NativeExpressListener(
        private var nativeAds: ArrayList<TPCustomNativeAd>,
        private val adLoader: TPNative,
        private val loadedCount: IntRef,
        private val maxAdCount: Int,
        private val listener: LoadListener,
        private val adSrcCfg: AdSrcConfig
    ) : NativeAdListener() {
        override fun onAdLoaded(ad: TPCustomNativeAd) {
            nativeAds.add(ad)
            // The list goes out once, when the ad that reaches maxAdCount arrives.
            if (++loadedCount.element == maxAdCount) listener.onLoaded(nativeAds)
        }

        override fun onAdFailed(code: Int, message: String) = listener.onFailed(code, message)
    }
}
