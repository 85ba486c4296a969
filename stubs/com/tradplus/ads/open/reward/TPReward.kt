// Stand-in for TradPlus's rewarded ad: a plain ad network that always fills.
package com.tradplus.ads.open.reward

import android.content.Context

interface RewardAdListener {
    fun onAdLoaded()
    fun onAdFailed(code: Int, message: String)
}

class TPReward(val context: Context, val adUnitId: String, val autoLoad: Boolean) {
    private var listener: RewardAdListener? = null

    fun setAdListener(listener: RewardAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        // Calls back before loadAd returns, while TradPlus loads asynchronously.
        listener?.onAdLoaded()
    }
}
