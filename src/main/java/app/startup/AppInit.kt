/*
 * Reacts to buy-channel updates: onBuyChannelUpdate reads the current channel bean, logs a
 * one-time event and notifies Unity for a non-organic user, pushes channel and user type to
 * AdSdkApi as client params, then saves them into the channel session's stored state.
 */
package app.startup

import android.app.Application
import android.content.Context
import com.cs.bd.ad.AdSdkApi
import com.cs.bd.buychannel.BuyChannelApi
import com.velmerex.sort.puzzle.master.captain.GameApplication
import com.velmerex.sort.puzzle.master.captain.unityevent.UnityEventHandler
import app.client.ChannelParams
import app.channel.ChannelSession
import app.channel.ChannelState
import app.channel.store.ChannelStore
import app.startup.util.EventLogger
import app.startup.util.UserChecker

object AppInit {
    var loaded = false

    fun init() {

    }

    /**
     * Read when the object is first initialised; the !! throws if GameApplication.instance is
     * still null at that moment.
     */
    val application: Application = GameApplication.instance!!
    val appContext: Context = GameApplication.getAppContext()

    var buyChannelEventCount = 0

    fun onBuyChannelUpdate(buyChannel: String?) {
        val buyChannelBean =
            BuyChannelApi.getBuyChannelBean(appContext)
        val bc = buyChannelBean.buyChannel
        val userType = buyChannelBean.secondUserType
        if (!buyChannelBean.isOrganic) {
            // The counter is incremented inside this check, so event 842 and the Unity notice go
            // out only on the first non-organic update while this object lives.
            if (buyChannelEventCount == 0) {
                ++buyChannelEventCount
                EventLogger.instance()
                    .log(842, "")
                UnityEventHandler.getInstance().notifyBuyChannel(true)
            }
        }
        val params = ChannelParams(
            bc, EventLogger.getPackageMarket(),
            UserChecker.checkUser(appContext)
        )
        params.userType = "$userType"
        AdSdkApi.setClientParams(appContext, params)
        // 修改渠道返回后本地的渠道信息
        val channelState: ChannelState? = ChannelSession.state
        if (channelState != null) {
            if (ChannelSession.initialized) {
                channelState.buyChannel = bc
                channelState.userType = userType
                ChannelStore.carry(ChannelSession.context).save()
            }
        }
    }
}
