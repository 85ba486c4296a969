/*
 * Pairs an ad source's unit id, which may be null, with the base config that supplies the Android
 * context.
 */
package app.ads

import android.content.Context

/**
 * One ad source: the base config that gives the context, and the source's ad unit id.
 */
class AdSrcConfig(val base: Base, private val unitId: String?) {
    fun adUnitId(): String? = unitId

    class Base(val context: Context)
}
