// Stand-in for TradPlus's loaded native ad.
package com.tradplus.ads.mgr.nativead

class TPCustomNativeAd(val adUnitId: String)
