/*
 * A Runnable form of a content swap, so the swap can be posted and run later on the view's thread.
 */
package app.mopub.util

import android.view.View
import com.mopub.mobileads.AdViewController
import com.mopub.mobileads.MoPubView

/**
 * Puts [view] into [moPubView] as its only child.
 */
class AdContentViewRunnable(
    controller: AdViewController, private val moPubView: MoPubView, private val view: View
) : Runnable {
    override fun run() {
        // Clearing first removes any earlier child, such as a previous ad, before the new view
        // goes in.
        moPubView.removeAllViews()
        moPubView.addView(view)
    }
}
