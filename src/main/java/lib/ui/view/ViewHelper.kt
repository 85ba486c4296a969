/*
 * Window setup for full-screen play. The sticky immersive flag lets a swipe bring the bars back
 * only briefly. The layout-stable flag keeps the content size fixed while they show.
 */
package lib.ui.view

import android.app.Activity
import android.view.View
import android.view.WindowManager

object ViewHelper {
    /** Immersive full screen, with the screen kept on. */
    fun apply(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
