// Stand-in for the AppLovin ad SDK: holds the values it is given.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor() {
    var mediationProvider: String? = null
    var userIdentifier: String? = null
    var initialized = false

    companion object {
        private val sdk = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context) = sdk

        @JvmStatic
        fun initializeSdk(context: Context) {
            sdk.initialized = true
        }
    }
}
