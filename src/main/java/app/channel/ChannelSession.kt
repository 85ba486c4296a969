/*
 * Holds the process-wide channel record; ChannelStore fills state and context, sets initialized,
 * and saves state back.
 */
package app.channel

import android.content.Context

/**
 * The local channel record of this run, read from and saved to ChannelStore.
 */
object ChannelSession {
    var state: ChannelState? = null
    var initialized = false
    lateinit var context: Context
}

class ChannelState(var buyChannel: String, var userType: Int)
