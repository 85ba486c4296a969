package app.mopub.util

import android.view.View
import com.mopub.mobileads.MoPubAd
import com.mopub.mobileads.MoPubView
import java.util.TreeMap

/**
 * Gets the local extras of this MoPubAd. If there is no ad view controller associated with the
 * mopub ad, returns a new, empty Map.
 *
 * @return A Map of local extras for this MoPubAd.
 */
fun MoPubAd.getLocalExtras(): Map<*, *> {
    // Copies the local extras into a new TreeMap, so changes to the result don't reach the
    // controller; a missing controller or null extras give an empty map.
    return this.adViewController?.let { if (it.localExtras != null) TreeMap(it.localExtras) else TreeMap<Any, Any>() }
        ?: TreeMap<Any, Any>()
}

/**
 * If the ad view controller's ad is a MoPubView, posts a task that sets [view] as its content.
 * @param view The view to show in the MoPubView.
 */
fun MoPubAd.setAdContentView(view: View) {
    // Does nothing without a controller, without an ad, or when the ad is not a MoPubView.
    this.adViewController?.let {
        it.moPubAd?.let { ad ->
            if (ad !is MoPubView) {
                return
            }
            // The content view is set when the handler runs the task, not on the calling thread.
            it.handler.post(AdContentViewRunnable(it, ad, view))
        }
    }
}
