/*
 * A thin adapter: both callbacks go to AdFlow, which keeps the reward flag and reloads after a
 * close.
 */
package lib.game.app.core.shared.base.ads

import lib.ads.core.reward.RewardAdModule

/**
 * The reward module's listener: the reward and the close go to AdFlow.
 */
class RewardAdListener : RewardAdModule.Listener {
    override fun onRewarded() = AdFlow.onRewarded()

    override fun onClosed() = AdFlow.onRewardClosed()
}
