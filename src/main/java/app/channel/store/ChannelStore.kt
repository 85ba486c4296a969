/*
 * Persists the channel record in the private "channel" preferences. load copies the saved values
 * into ChannelSession, sets its context and marks it initialized; save writes the session's
 * current state back. save does nothing when no state is set.
 */
package app.channel.store

import android.content.Context
import app.channel.ChannelSession
import app.channel.ChannelState

/**
 * Keeps the local channel record in SharedPreferences.
 */
class ChannelStore private constructor(private val context: Context) {
    private val prefs = context.getSharedPreferences("channel", Context.MODE_PRIVATE)

    /** Starts ChannelSession with the saved record. */
    fun load() {
        ChannelSession.context = context
        // With nothing saved yet, this gives buy channel "" and user type 0.
        ChannelSession.state = ChannelState(prefs.getString("buy_channel", "")!!, prefs.getInt("user_type", 0))
        ChannelSession.initialized = true
    }

    fun save() {
        val state = ChannelSession.state ?: return
        prefs.edit().putString("buy_channel", state.buyChannel).putInt("user_type", state.userType).apply()
    }

    companion object {
        fun carry(context: Context) = ChannelStore(context)
    }
}
