// Stand-in for TradPlus's native ad: a plain ad network that always fills, one ad per load.
package com.tradplus.ads.open.nativead

import android.content.Context
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd

open class NativeAdListener {
    open fun onAdLoaded(ad: TPCustomNativeAd) {}
    open fun onAdFailed(code: Int, message: String) {}
}

class TPNative(val context: Context, val adUnitId: String, val autoLoad: Boolean) {
    var adListener: NativeAdListener? = null

    fun loadAd() {
        // Reports an ad before loadAd returns, while TradPlus loads asynchronously.
        adListener?.onAdLoaded(TPCustomNativeAd(adUnitId))
    }
}
