/*
 * Every call has an empty default body. BridgeObserver is only an alias, so implementing either
 * name satisfies both.
 */
package app.startup.bridge

/**
 * The calls Unity makes into the app. An observer overrides only the calls it wants.
 */
interface UnityBridge {
    fun EnterGameBridge() {}
    fun EnterMainSceneBridge() {}
    fun FinishLoadingBridge() {}
    fun PlayAdsBridge(placement: Int, extra: String) {}
    fun QuitGameBridge() {}
    fun SetBannerActiveBridge(show: Boolean) {}
    fun WatchVideoBridge() {}
}

typealias BridgeObserver = UnityBridge
