// Stand-in for the ad SDK's preloader: start reports to its callback.
package lib.ads.core.preload

object AdPreloader {
    var callback: ((String) -> Unit)? = null

    fun getInstance() = this

    fun start() {
        callback?.invoke("started")
    }
}
