/*
 * Reads the advertising id through the Play services AdvertisingIdClient, with no caching.
 */
package app.common.device

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object DeviceInfo {
    /** The Google advertising id of this device. */
    fun getGoogleAdID(context: Context): String = AdvertisingIdClient.getAdvertisingIdInfo(context).id
}
