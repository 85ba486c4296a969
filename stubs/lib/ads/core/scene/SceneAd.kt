// Stand-in for the ad SDK's scene ad: it always fills, and show reports "shown" for a loaded ad and
// "failed" otherwise.
package lib.ads.core.scene

import android.content.Context

class SceneAd {
    var initialized = false
    var type = 0
    var context: Context? = null
    var sceneId = 0
    var loadCallback: ((String) -> Unit)? = null
    var showCallback: ((String) -> Unit)? = null
    var loaded = false

    fun loadConfig() {}

    fun prepare() {}

    fun load() {
        loaded = true
        loadCallback?.invoke("loaded")
    }

    fun show() {
        showCallback?.invoke(if (loaded) "shown" else "failed")
        loaded = false
    }
}
