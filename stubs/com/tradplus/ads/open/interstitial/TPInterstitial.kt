// Stand-in for TradPlus's interstitial ad: a plain ad network that always fills.
package com.tradplus.ads.open.interstitial

import android.content.Context

interface InterstitialAdListener {
    fun onAdLoaded()
    fun onAdFailed(code: Int, message: String)
}

class TPInterstitial(val context: Context, val adUnitId: String, val autoLoad: Boolean) {
    var adListener: InterstitialAdListener? = null

    fun loadAd() {
        // Calls back before loadAd returns, while TradPlus loads asynchronously.
        adListener?.onAdLoaded()
    }
}
