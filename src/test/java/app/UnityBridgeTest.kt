/*
 * Checks the Unity bridge singleton in both directions. Calls from Unity are posted to the main
 * looper and passed to every observer registered under a non-empty key. Messages to Unity wait
 * until FinishLoadingBridge, and only the newest of each kind is kept. The query methods are
 * checked against SharedPreferences, the built-in A/B rules and the state of the stub
 * BuyChannelApi. SDK effects are read back from the log lines the stubs write, through GameTest's
 * idle(), unity(), firebase() and app.
 */
package app

import android.os.Looper
import android.preference.PreferenceManager
import android.webkit.WebView
import app.startup.bridge.BridgeObserver
import com.cs.bd.buychannel.BuyChannelApi
import com.velmerex.sort.puzzle.master.captain.UnityPlayerActivity
import com.velmerex.sort.puzzle.master.captain.WebViewActivity
import com.velmerex.sort.puzzle.master.captain.unityevent.UnityEventHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import app.startup.config.EventLogger as Switches

class UnityBridgeTest : GameTest() {
    /**
     * This is a getter, so each use fetches the singleton again instead of keeping one instance
     * from when the test was built.
     */
    private val bridge get() = UnityEventHandler.getInstance()

    /**
     * Writes each bridge call as a string into a shared list, so several recorders can fill one
     * list and their order can be checked. For example, PlayAdsBridge(3, "x") records "PlayAds 3
     * x".
     */
    private class Recorder(val calls: MutableList<String>) : BridgeObserver {
        override fun EnterGameBridge() = record("EnterGame")
        override fun EnterMainSceneBridge() = record("EnterMainScene")
        override fun FinishLoadingBridge() = record("FinishLoading")
        override fun PlayAdsBridge(placement: Int, extra: String) = record("PlayAds $placement $extra")
        override fun QuitGameBridge() = record("QuitGame")
        override fun SetBannerActiveBridge(show: Boolean) = record("SetBannerActive $show")
        override fun WatchVideoBridge() = record("WatchVideo")
        private fun record(call: String) {
            // Fails the test if a callback runs on any thread other than the main looper.
            assertTrue(Looper.getMainLooper().isCurrentThread)
            calls += call
        }
    }

    @Test
    fun unityCallsReachEveryObserverOnTheMainThread() {
        val calls = mutableListOf<String>()
        bridge.registerObserver("a", Recorder(calls))
        bridge.registerObserver("b", Recorder(calls))
        Thread {
            bridge.EnterGameBridge()
            bridge.EnterMainSceneBridge()
            bridge.FinishLoadingBridge()
            bridge.PlayAdsBridge(3, "x")
            bridge.QuitGameBridge()
            bridge.SetBannerActiveBridge(true)
            bridge.WatchVideoBridge()
        }.apply { start() }.join()
        // Nothing has arrived yet, even after join: the bridge only posted the calls to the main
        // looper, and the test thread has not drained it.
        assertTrue(calls.isEmpty())
        idle()
        // Each call appears twice in a row, one per observer, for example "EnterGame",
        // "EnterGame", "EnterMainScene". So both observers get a call before the next call reaches
        // either one, and Unity's order is kept.
        assertEquals(
            listOf("EnterGame", "EnterMainScene", "FinishLoading", "PlayAds 3 x", "QuitGame", "SetBannerActive true", "WatchVideo")
                .flatMap { listOf(it, it) },
            calls
        )
    }

    @Test
    fun observersAreKeyedAndReplaced() {
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        // An empty key is not kept: first never records the EnterGame below, and
        // unRegisterObserver("") returns false.
        bridge.registerObserver("", Recorder(first))
        // A null observer is accepted under "k" without error and is then replaced.
        bridge.registerObserver("k", null)
        bridge.registerObserver("k", Recorder(first))
        // Registering again under the same key replaces the earlier observer, so only second
        // records.
        bridge.registerObserver("k", Recorder(second))
        bridge.EnterGameBridge()
        idle()
        assertEquals(listOf<String>(), first)
        assertEquals(listOf("EnterGame"), second)
        // Unregistering returns true only while the key is held, so the second call gives false.
        assertTrue(bridge.unRegisterObserver("k"))
        assertFalse(bridge.unRegisterObserver("k"))
        assertFalse(bridge.unRegisterObserver(""))
        bridge.registerObserver("k", Recorder(second))
        // This drops "k" again, so the next EnterGame leaves second with its single earlier entry.
        bridge.clearAllObserver()
        bridge.EnterGameBridge()
        idle()
        assertEquals(listOf("EnterGame"), second)
    }

    @Test
    fun messagesWaitForFinishLoadingNewestPerKey() {
        Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
        // Clears what the activity's startup logged, so the emptiness check below sees only what
        // these calls send.
        ShadowLog.clear()
        bridge.notifyBaseDataUpdate()
        bridge.notifyBuyChannel(false)
        // Only the later value survives. Through the stub UnityPlayer it logs as "UnitySendMessage
        // PlatformToUnity.NotifyBuyChannel(1)", with true sent as 1.
        bridge.notifyBuyChannel(true)
        bridge.notifyOpenAdsShow()
        bridge.openUnityLog(true)
        bridge.setUseNetTime(false)
        bridge.sendResponseToUnity("103:0")
        // Of the two responses, only Response(103:1) arrives.
        bridge.sendResponseToUnity("103:1")
        // Nothing reaches Unity before loading has finished.
        assertEquals(listOf<String>(), unity())
        bridge.FinishLoadingBridge()
        idle()
        // Sent after loading has finished. The second FinishLoadingBridge must not resend the six
        // messages already delivered.
        bridge.setUseNetTime(true)
        bridge.FinishLoadingBridge()
        idle()
        // The comparison uses a set, so the order of the six delivered messages is not fixed. The
        // prefix is removed from each log line before comparing.
        assertEquals(
            setOf("NotifyBaseDataUpdate()", "NotifyBuyChannel(1)", "NotifyOpenAdsShow(1)", "UnityLog(1)",
                "SetUseNetWorkTime(0)", "Response(103:1)"),
            unity().dropLast(1).map { it.removePrefix("UnitySendMessage PlatformToUnity.") }.toSet()
        )
        // The set above would hide duplicates, so the count proves each message was sent only
        // once.
        assertEquals(6, unity().size - 1)
        assertEquals("UnitySendMessage PlatformToUnity.SetUseNetWorkTime(1)", unity().last())
    }

    @Test
    fun abDataPrefersTheStoredValueThenTheBuiltInRules() {
        // The value stored under "key_event_data" plus the id is returned as it is for id 638.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_event_data638", "stored").commit()
        assertEquals("stored", bridge.GetABDataByIdBridge(638))
        // Gives "0" while the buy channel is organic and organicFlag is false.
        assertEquals("[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch\":\"0\"}]", bridge.GetABDataByIdBridge(728))
        // Switches is app.startup.config.EventLogger, not the EventLogger that StartApp sets.
        Switches.organicFlag = true
        assertEquals("[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch\":\"1\"}]", bridge.GetABDataByIdBridge(728))
        Switches.organicFlag = false
        // Turning organicFlag off again still gives "1", because the channel is no longer organic.
        // Either condition switches 728 on.
        BuyChannelApi.onInstallReferrer(app, "utm_source=ads")
        assertEquals("[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch\":\"1\"}]", bridge.GetABDataByIdBridge(728))
        // Clearing the preferences removes the stored 638 value, so the built-in rule answers
        // instead. The buy channel set above stays, because the stub keeps it in memory.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        assertEquals(
            "[{\"cfg_tb_id\":0,\"cfg_id\":0,\"subscribe_switch\":\"1\",\"subscribe_style\":30,\"bubble_cd\":60,\"bubble_logic\":2}]",
            bridge.GetABDataByIdBridge(638)
        )
        assertEquals("[{\"cfg_tb_id\":0,\"cfg_id\":0,\"switch_norm\":\"0\"}]", bridge.GetABDataByIdBridge(842))
        // An unknown id gives an empty string, not null.
        assertEquals("", bridge.GetABDataByIdBridge(1))
    }

    @Test
    fun deviceAndChannelQueries() {
        // The stub parses this as the query "?utm_source=ads&utm_campaign=spring", giving the buy
        // channel "ads" and the campaign "spring".
        BuyChannelApi.onInstallReferrer(app, "utm_source=ads&utm_campaign=spring")
        assertEquals("spring", bridge.GetCampaignBridge())
        assertEquals("ads", bridge.GetUtmSourceBridge())
        // This is 1 once a source is known, the same value BuyChannelBean.getSecondUserType gives
        // for a non-organic channel.
        assertEquals(1, bridge.GetUserFromBridge())
        assertEquals("US", bridge.GetCountryCodeBridge())
        assertEquals(1, bridge.GetVersionCodeBridge())
        val info = JSONObject(bridge.GetDevicesInfoBridge())
        // Joins four fields in the listed order. user_type is read as the string "1".
        assertEquals("1.0 US en 1", listOf("app_version_number", "country", "lang", "user_type").joinToString(" ") { info.getString(it) })
        // The key set must match exactly, so adding or dropping a field fails the test.
        assertEquals(
            setOf("app_version_number", "channel", "country", "did", "lang", "net_type", "phone_model", "system_version_name", "user_type"),
            info.keys().asSequence().toSet()
        )
        assertTrue(bridge.GetGoogleAdIDBridge().isNotEmpty())
        // Two calls must give the same id, which the stub's single UUID per process allows.
        assertEquals(bridge.GetGoogleAdIDBridge(), bridge.GetGoogleAdIDBridge())
    }

    @Test
    fun okSpinWebViewUploadAndAppsFlyerCalls() {
        // The activity is kept so that the intent it starts can be read from its shadow.
        val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        bridge.OpenOKSpinInteractive()
        // single() requires exactly one OkSpin log line, which opens the placement
        // "interactive_main".
        assertEquals("openInteractive interactive_main", ShadowLog.getLogsForTag("OkSpin").single().msg)

        bridge.OpenUrlOnWebViewBridge("https://example.com/help")
        val intent = shadowOf(activity).nextStartedActivity
        // The !! fails the test if the started intent names no component.
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        // WebViewActivity is built from that same intent. Its content view must itself be the
        // WebView, or the cast fails.
        val web = shadowOf(Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()).contentView
        assertEquals("https://example.com/help", shadowOf(web as WebView).lastLoadedUrl)

        // Clears the log so the AppsFlyer and Firebase entries come only from the two calls below.
        ShadowLog.clear()
        bridge.Upload103Bridge("op", "obj", "main", "tab", "note")
        bridge.UploadAfEvent("level_up")
        idle()
        // The AppsFlyer stub prints the value map, so null means the event was sent without
        // values.
        assertEquals("logEvent level_up null", ShadowLog.getLogsForTag("AppsFlyer").single().msg)
        val events = firebase()
        // UploadAfEvent's Firebase entry is expected first and the statistics_103 entry second,
        // even though Upload103Bridge was called first.
        assertEquals("logEvent level_up null", events[0])
        assertTrue(events[1].startsWith("logEvent statistics_103 Bundle"))
        // Only the five values are checked, through the Bundle's key=value text. Their key names
        // are not checked.
        listOf("op", "obj", "main", "tab", "note").forEach { assertTrue(events[1].contains("=$it")) }
    }
}
