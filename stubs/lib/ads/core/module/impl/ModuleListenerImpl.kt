// Stand-in for the ad SDK's module listener: writes each call to the log (tag "AdSdk").
package lib.ads.core.module.impl

import android.util.Log

class ModuleListenerImpl {
    fun onDestroy(position: Int) {
        Log.i("AdSdk", "module destroyed at position $position")
    }
}
