/*
 * geoLoaded and rewardedAdWatched are plain flags; AdFlow.onRewarded sets the second, and GameTest
 * resets both before each test.
 */
package lib.game.app.core.shared.base.prefs

/**
 * In-memory flags of this run; they die with the process.
 */
object EventLogger {
    var geoLoaded = false
    var rewardedAdWatched = false

    /** A rewarded video was watched in this run, so the open ad is skipped. */
    fun shouldLoadAds() = rewardedAdWatched
}
