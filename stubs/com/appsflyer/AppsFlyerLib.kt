// Stand-in for the AppsFlyer attribution SDK: writes each call to the log (tag "AppsFlyer").
package com.appsflyer

import android.content.Context
import android.util.Log

object AppsFlyerLib {
    @JvmStatic
    fun getInstance() = this

    /**
     * Nothing reaches AppsFlyer's servers.
     */
    fun logEvent(context: Context, name: String, values: Map<String, Any>?) {
        Log.i("AppsFlyer", "logEvent $name $values")
    }
}
