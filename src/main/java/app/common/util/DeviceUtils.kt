/*
 * Stateless readers of device and package facts, each taking the context on every call. Most never
 * return null: they fall back to "" or "none" instead. getVersionName is the one that passes the
 * platform's nullable value through.
 */
package app.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import java.util.Locale

/**
 * Device facts read from the device itself.
 */
object DeviceUtils {
    /**
     * The country of the first configured locale; the platform gives "" when that locale has no
     * country.
     */
    fun getCountry(context: Context): String = context.resources.configuration.locales[0].country

    fun getVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /** The market that installed this package, "" when unknown. */
    fun getChannel(context: Context): String =
        context.packageManager.getInstallerPackageName(context.packageName) ?: ""

    fun getDid(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun deviceId(context: Context) = getDid(context)

    fun getLanguage(context: Context): String = Locale.getDefault().language

    /**
     * The active network's typeName, such as WIFI or MOBILE, or "none" when no network is active.
     */
    fun getNetType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.typeName ?: "none"
    }
}
