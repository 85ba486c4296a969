// Stand-in for the ad SDK's file helper: reads a file of the app's files dir, null when absent.
package lib.ads.core.util

import java.io.File

object FileUtils {
    @JvmStatic
    fun readText(name: String): String? =
        File(lib.ads.core.AdSdk.context?.filesDir, name).takeIf { it.exists() }?.readText()
}
