// Stand-in for MoPub's ad interface and its view: they hold the controller they are given.
package com.mopub.mobileads

import android.content.Context
import android.widget.FrameLayout

interface MoPubAd {
    val adViewController: AdViewController?
}

class MoPubView(context: Context) : FrameLayout(context), MoPubAd {
    override var adViewController: AdViewController? = null
}
