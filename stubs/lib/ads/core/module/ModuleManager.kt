// Stand-in for the ad SDK's module manager: a registry of ad modules by position.
package lib.ads.core.module

import android.os.Handler
import android.os.Looper
import lib.ads.core.module.impl.ModuleListenerImpl

object ModuleManager {
    val registry = Registry()
    val listener = ModuleListenerImpl()

    fun getInstance() = this

    class Registry {
        val modules = HashMap<Int, Module>()
    }

    class Config(val position: Int)

    class Module(val config: Config) {
        val listener = ModuleListenerImpl()
        val handler = Handler(Looper.getMainLooper())
        val loadedAds = ArrayList<Any>()
        var released = false

        fun release() {
            released = true
        }
    }
}
