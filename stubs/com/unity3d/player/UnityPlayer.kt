// Stand-in for the Unity engine's player: a plain view that writes each call it gets to the log
// (tag "Unity"), so a run shows what the game would receive.
package com.unity3d.player

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import android.view.InputEvent
import android.widget.FrameLayout

class UnityPlayer(activity: Activity) : FrameLayout(activity) {
    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    fun destroy() = log("destroy")
    fun pause() = log("pause")
    fun resume() = log("resume")
    fun configurationChanged(config: Configuration) = log("configurationChanged $config")
    fun windowFocusChanged(hasFocus: Boolean) = log("windowFocusChanged $hasFocus")
    fun lowMemory() = log("lowMemory")
    fun newIntent(intent: Intent) = log("newIntent $intent")

    fun injectEvent(event: InputEvent): Boolean {
        log("injectEvent $event")
        return true
    }

    companion object {
        private fun log(call: String) {
            Log.i("Unity", call)
        }

        @JvmStatic
        fun UnitySendMessage(gameObject: String, method: String, arg: String) =
            log("UnitySendMessage $gameObject.$method($arg)")
    }
}
