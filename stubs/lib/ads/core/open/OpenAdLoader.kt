// Stand-in for the ad SDK's app-open ad: it always fills, and show reports "shown" for a loaded ad
// and "failed" otherwise.
package lib.ads.core.open

object OpenAdLoader {
    var callback: ((String) -> Unit)? = null
    private var loaded = false

    fun getInstance() = this

    fun load() {
        loaded = true
        callback?.invoke("loaded")
    }

    fun show() {
        callback?.invoke(if (loaded) "shown" else "failed")
        loaded = false
    }
}
