// Stand-in for the ad SDK's client API: keeps the last client params it is given.
package com.cs.bd.ad

import android.content.Context
import app.client.ChannelParams

object AdSdkApi {
    var clientParams: ChannelParams? = null

    @JvmStatic
    fun setClientParams(context: Context, params: ChannelParams) {
        clientParams = params
    }
}
