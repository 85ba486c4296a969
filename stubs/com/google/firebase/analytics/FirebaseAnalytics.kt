// Stand-in for Firebase Analytics: writes each call to the log (tag "Firebase").
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    /**
     * Nothing is uploaded to Firebase.
     */
    fun logEvent(name: String, params: Bundle?) {
        Log.i("Firebase", "logEvent $name $params")
    }

    fun setUserProperty(name: String, value: String?) {
        Log.i("Firebase", "setUserProperty $name=$value")
    }

    companion object {
        private val analytics = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = analytics
    }
}
