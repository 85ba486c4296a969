// Stand-in for MoPub's VAST video controller: holds what it is given, and its widgets keep the
// values they were calibrated with.
package com.mopub.mobileads

import androidx.media2.player.MediaPlayer

class VastVideoViewController(val mediaPlayer: MediaPlayer, val companionAds: Any?, var showCloseButtonDelay: Int) {
    val preparedListener = PreparedListener()
    val companionAdListener = CompanionAdListener()
    val progressBarWidget = ProgressBarWidget()
    val radialCountdownWidget = RadialCountdownWidget()
    var calibrationDone = false

    /** The skip offset never lies past the end of the prepared video. */
    fun adjustSkipOffset() {
        showCloseButtonDelay = minOf(showCloseButtonDelay.toLong(), preparedListener.duration).toInt()
    }

    class PreparedListener {
        var duration = 0L
        fun onVideoPrepared(duration: Long) {
            this.duration = duration
        }
    }

    class CompanionAdListener {
        var ads: Any? = null
        var duration = 0
        fun onCompanionAdsReady(ads: Any?, duration: Int) {
            this.ads = ads
            this.duration = duration
        }
    }

    class ProgressBarWidget {
        var duration = 0
        var skipOffset = 0
        fun calibrateAndMakeVisible(duration: Int, skipOffset: Int) {
            this.duration = duration
            this.skipOffset = skipOffset
        }
    }

    class RadialCountdownWidget {
        var initialCountdown = 0
        var progress = 0
        fun calibrateAndMakeVisible(initialCountdown: Int) {
            this.initialCountdown = initialCountdown
        }

        fun updateCountdownProgress(initialCountdown: Int, position: Int) {
            this.initialCountdown = initialCountdown
            progress = position
        }
    }
}
