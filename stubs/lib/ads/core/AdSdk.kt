// Stand-in for the ad SDK's entry point: init keeps the context, and the ads it holds are named.
package lib.ads.core

import android.content.Context
import lib.ads.core.scene.SceneAd

object AdSdk {
    var context: Context? = null
    var initialized = false
    val ads = HashMap<String, SceneAd>()

    fun init(context: Context) {
        this.context = context
        initialized = true
    }
}
