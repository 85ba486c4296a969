// Stand-in for the attribution service's channel record: organic while no buy channel is known.
package com.cs.bd.buychannel.buyChannel.bean;

public class BuyChannelBean {
    private final String buyChannel;
    private final String campaign;

    public BuyChannelBean(String buyChannel, String campaign) {
        this.buyChannel = buyChannel;
        this.campaign = campaign;
    }

    public boolean isOrganic() {
        return buyChannel.isEmpty();
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    public String getCampaign() {
        return campaign;
    }

    public int getSecondUserType() {
        return isOrganic() ? 0 : 1;
    }
}
