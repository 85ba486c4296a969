/*
 * Contract for one ad loader: load a source's ad, then report the outcome.
 */
package app.ads

/**
 * Loads one kind of ad for the ad source in [AdSrcConfig] and reports to [LoadListener].
 */
interface AdLoader {
    fun load(adSrcCfg: AdSrcConfig, listener: LoadListener)
}
