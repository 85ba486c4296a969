/*
 * The application entry point. onCreate stores the instance for getAppContext, starts the ad SDK
 * and tracks activities. It then loads the saved channel record, runs AppInit and subscribes it to
 * buy channel updates. getAppContext throws until onCreate has run.
 */
package com.velmerex.sort.puzzle.master.captain

import android.app.Application
import android.content.Context
import app.channel.store.ChannelStore
import app.startup.ActivityLifecycleTracker
import app.startup.AppInit
import com.cs.bd.buychannel.BuyChannelApi
import lib.ads.core.AdSdk

class GameApplication : Application() {
    val activityTracker = ActivityLifecycleTracker()

    override fun onCreate() {
        super.onCreate()
        instance = this
        // UnityPlayerActivity throws when the ad SDK is not initialized.
        AdSdk.init(this)
        registerActivityLifecycleCallbacks(activityTracker)
        // Loaded before AppInit.init and the listener, so ChannelSession already holds the saved
        // record when they run.
        ChannelStore.carry(this).load()
        AppInit.init()
        BuyChannelApi.registerBuyChannelListener(this, AppInit::onBuyChannelUpdate)
    }

    companion object {
        var instance: GameApplication? = null

        fun getAppContext(): Context = instance!!.applicationContext
    }
}
