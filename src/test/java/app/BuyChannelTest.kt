/*
 * Follows the buy channel from an install-referrer broadcast to the ad SDK params, the saved
 * channel record and the one-time Firebase and Unity notices. Each referrer is sent as a real
 * broadcast, and the main looper is drained before the checks.
 */
package app

import android.content.Context
import android.content.Intent
import app.channel.ChannelSession
import app.startup.AppInit
import app.startup.bridge.TimeRecorder
import com.cs.bd.ad.AdSdkApi
import org.junit.Assert.assertEquals
import org.junit.Test

class BuyChannelTest : GameTest() {
    private fun referrer(referrer: String) {
        // Sends the real install-referrer action, then drains the main looper so delivery and
        // handling finish before the assertions.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer))
        idle()
    }

    /**
     * Reads the channel prefs directly; null means no buy channel was ever saved.
     */
    private fun savedChannel() = app.getSharedPreferences("channel", Context.MODE_PRIVATE).getString("buy_channel", null)

    @Test
    fun installReferrerSetsTheBuyChannel() {
        // Marks Unity ready, as FinishLoadingBridge would.
        TimeRecorder.isReady = true
        // utm_source=ads gives buy channel "ads" and user type "1".
        referrer("utm_source=ads&utm_campaign=spring")
        assertEquals(listOf("logEvent event_842 Bundle[{remark=}]"), firebase())
        assertEquals(listOf("UnitySendMessage PlatformToUnity.NotifyBuyChannel(1)"), unity())
        val params = AdSdkApi.clientParams!!
        assertEquals("ads", params.buyChannel)
        assertEquals("1", params.userType)
        assertEquals("ads", savedChannel())

        // Only the first non-organic update is logged and told to Unity.
        referrer("utm_source=video")
        assertEquals(1, firebase().size)
        assertEquals(1, unity().size)
        assertEquals("video", AdSdkApi.clientParams!!.buyChannel)
        assertEquals("video", savedChannel())
    }

    @Test
    fun organicUpdatesAndUninitialisedSessionsLeaveTheRecordAlone() {
        // An organic referrer leaves nothing saved.
        referrer("utm_medium=organic")
        assertEquals(null, savedChannel())
        // With the session not initialized, a direct update neither logs nor saves anything.
        ChannelSession.initialized = false
        AppInit.onBuyChannelUpdate("ads")
        assertEquals(listOf<String>(), firebase())
        assertEquals(null, savedChannel())
        // Initialized but with no state: the SDK params still change, but ChannelStore.save
        // returns early, so nothing is stored.
        ChannelSession.state = null
        ChannelSession.initialized = true
        referrer("utm_source=ads")
        assertEquals(null, savedChannel())
        assertEquals("ads", AdSdkApi.clientParams!!.buyChannel)
    }
}
