// Stand-in for the OkSpin interactive ad SDK: a placement is ready when it is named; opening one
// writes to the log (tag "OkSpin").
package com.spin.ok.gp

import android.util.Log

object OkSpin {
    @JvmStatic
    fun isInteractiveReady(placement: String) = placement.isNotEmpty()

    @JvmStatic
    fun openInteractive(placement: String) {
        Log.i("OkSpin", "openInteractive $placement")
    }
}
