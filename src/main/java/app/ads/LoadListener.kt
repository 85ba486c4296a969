/*
 * Callback for one ad load: the ad, or a failure code and message.
 */
package app.ads

interface LoadListener {
    /** [ad] is the loaded ad, or the list of ads for a loader that loads several. */
    fun onLoaded(ad: Any)

    fun onFailed(code: Int, message: String)
}
