/*
 * Runs the set-up a VastVideoViewController needs once its media player is prepared: it reports
 * the duration, adjusts the skip offset, sets full volume, hands over companion ads and calibrates
 * the progress bar and radial countdown, marking calibration done last.
 */
package app.mopub.util

import androidx.media2.player.MediaPlayer
import com.mopub.mobileads.VastVideoViewController
import java.util.concurrent.Executor

class VideoPreparedTask(
    private val mediaPlayer: MediaPlayer, private val controller: VastVideoViewController,
    executor: Executor
) : Runnable {
    override fun run() {
        mediaPlayer.let {
            controller.preparedListener.onVideoPrepared(mediaPlayer.duration)
            controller.adjustSkipOffset()
            controller.mediaPlayer.setPlayerVolume(1.0f)
            controller.companionAdListener.onCompanionAdsReady(
                controller.companionAds,
                mediaPlayer.duration.toInt()
            )
            controller.progressBarWidget.calibrateAndMakeVisible(
                mediaPlayer.duration.toInt(),
                controller.showCloseButtonDelay
            )
            controller.radialCountdownWidget.calibrateAndMakeVisible(controller.showCloseButtonDelay)
            controller.radialCountdownWidget.updateCountdownProgress(
                controller.showCloseButtonDelay,
                mediaPlayer.currentPosition.toInt()
            )
            // Set only after every widget above is calibrated, so the flag is true only once all
            // of this step has run.
            controller.calibrationDone = true
        }
    }
}
