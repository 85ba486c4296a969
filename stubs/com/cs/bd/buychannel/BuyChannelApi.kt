// Stand-in for the attribution service: it starts organic, and the latest install referrer decides
// the buy channel (its utm_source, with utm_campaign as the campaign). A referrer that names a
// source is an update, handed to the registered listener.
package com.cs.bd.buychannel

import android.content.Context
import android.net.Uri
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean

object BuyChannelApi {
    private var bean = BuyChannelBean("", "")
    private var listener: ((String?) -> Unit)? = null

    @JvmStatic
    fun getBuyChannelBean(context: Context) = bean

    @JvmStatic
    fun registerBuyChannelListener(context: Context, listener: (String?) -> Unit) {
        this.listener = listener
    }

    @JvmStatic
    fun onInstallReferrer(context: Context, referrer: String?) {
        val query = Uri.parse("?" + (referrer ?: ""))
        val source = query.getQueryParameter("utm_source") ?: ""
        bean = BuyChannelBean(source, query.getQueryParameter("utm_campaign") ?: "")
        if (source.isNotEmpty()) listener?.invoke(source)
    }
}
