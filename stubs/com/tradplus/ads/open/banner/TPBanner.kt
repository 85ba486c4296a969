// Stand-in for TradPlus's banner ad: a plain ad network that always fills.
package com.tradplus.ads.open.banner

import android.content.Context

open class BannerAdListener {
    open fun onAdLoaded() {}
    open fun onAdFailed(code: Int, message: String) {}
}

class TPBanner(val context: Context) {
    var adListener: BannerAdListener? = null
    var adUnitId: String? = null

    fun loadAd(adUnitId: String) {
        this.adUnitId = adUnitId
        // Calls back before loadAd returns, while TradPlus loads asynchronously.
        adListener?.onAdLoaded()
    }
}
