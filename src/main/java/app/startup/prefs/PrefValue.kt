/*
 * A property delegate. Each read goes to the default SharedPreferences afresh, so later writes
 * show up on the next read. It needs GameApplication to have been created before the first read.
 */
package app.startup.prefs

import android.preference.PreferenceManager
import com.velmerex.sort.puzzle.master.captain.GameApplication
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Reads [key] from the app's default SharedPreferences, [default] when it is not stored.
 */
class PrefValue(private val key: String, private val default: String) : ReadOnlyProperty<Any?, String?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String? =
        PreferenceManager.getDefaultSharedPreferences(GameApplication.getAppContext()).getString(key, default)
}
