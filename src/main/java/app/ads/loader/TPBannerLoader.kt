/*
 * Loads a TradPlus banner for the ad unit in an AdSrcConfig and reports the TPBanner view, or the
 * failure code and message, to a LoadListener through BannerListener.
 */
package app.ads.loader

import app.ads.AdLoader
import app.ads.AdSrcConfig
import app.ads.LoadListener
import com.tradplus.ads.open.banner.BannerAdListener
import com.tradplus.ads.open.banner.TPBanner

class TPBannerLoader : AdLoader {

    override fun load(adSrcCfg: AdSrcConfig, listener: LoadListener) {
        val base = adSrcCfg.base
        val context = base.context
        val adUnitId = adSrcCfg.adUnitId() ?: ""
        if (adUnitId == "") {
            return
        }
        // The banner is built from the context alone; the ad unit id goes to loadAd() instead,
        // after the listener is attached.
        val adView = TPBanner(context)
        adView.adListener = BannerListener(listener, adView, adSrcCfg)
        adView.loadAd(adUnitId)
    }

    class BannerListener internal constructor(
        private val listener: LoadListener, private val adView: TPBanner,
        private val adSrcCfg: AdSrcConfig
    ) : BannerAdListener() {
        override fun onAdLoaded() = listener.onLoaded(adView)

        override fun onAdFailed(code: Int, message: String) = listener.onFailed(code, message)
    }
}
