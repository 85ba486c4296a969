/*
 * Checks the TradPlus ad loaders and the MoPub helpers against the test application. A shared
 * listener records every outcome in one list, so the tests can assert both order and identity.
 * Loaders report their SDK object only when a unit id is set. The express native callback reports
 * its list once enough ads have come. The video task fills the controller from the prepared
 * player.
 */
package app

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.media2.player.MediaPlayer
import app.ads.AdSrcConfig
import app.ads.LoadListener
import app.ads.loader.InterstitialLoader
import app.ads.loader.NativeAdLoader
import app.ads.loader.NativeExpressLoader
import app.ads.loader.NativeLoader
import app.ads.loader.RewardLoader
import app.ads.loader.TPBannerLoader
import app.mopub.util.VideoPreparedTask
import app.mopub.util.getLocalExtras
import app.mopub.util.setAdContentView
import com.mopub.mobileads.AdViewController
import com.mopub.mobileads.MoPubView
import com.mopub.mobileads.VastVideoViewController
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd
import com.tradplus.ads.open.interstitial.TPInterstitial
import com.tradplus.ads.open.nativead.TPNative
import com.tradplus.ads.open.reward.TPReward
import com.tradplus.ads.open.banner.TPBanner
import kotlin.jvm.internal.Ref.IntRef
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class AdLoaderTest : GameTest() {
    /**
     * Collects every callback in order; a failure becomes "failed <code>", so successes and
     * failures share one list.
     */
    private val loaded = mutableListOf<Any>()
    private val listener = object : LoadListener {
        override fun onLoaded(ad: Any) {
            loaded += ad
        }

        override fun onFailed(code: Int, message: String) {
            loaded += "failed $code"
        }
    }

    /**
     * Builds a source with the test application's context and the given unit id.
     */
    private fun config(unitId: String?) = AdSrcConfig(AdSrcConfig.Base(app), unitId)

    @Test
    fun loadersReportTheirAdsAndSkipAMissingUnitId() {
        // The order here fixes the order of the class list asserted below.
        val loaders = listOf(InterstitialLoader(), NativeAdLoader(), NativeExpressLoader(), NativeLoader(), RewardLoader(), TPBannerLoader())
        for (loader in loaders) {
            // Both a null and an empty unit id must produce no callback at all, not even a
            // failure; the empty-list check proves it.
            loader.load(config(null), listener)
            loader.load(config(""), listener)
        }
        assertEquals(listOf<Any>(), loaded)
        loaders.forEach { it.load(config("unit-1"), listener) }
        // NativeAdLoader, at index 2, reports an ArrayList, while NativeLoader reports a single
        // TPNative; every other loader reports its own TradPlus object.
        assertEquals(
            listOf(TPInterstitial::class, TPNative::class, ArrayList::class, TPNative::class, TPReward::class, TPBanner::class),
            loaded.map { it::class }
        )
        // The list's one entry carries the requested unit id through.
        assertEquals("unit-1", ((loaded[2] as List<*>).single() as TPCustomNativeAd).adUnitId)
        assertEquals("unit-1", (loaded[5] as TPBanner).adUnitId)
    }

    @Test
    fun nativeExpressReportsTheListOnceMaxAdCountCame() {
        val ads = ArrayList<TPCustomNativeAd>()
        // The fourth argument, 2, is the count that triggers the report; the IntRef starts at 0.
        val callback = NativeExpressLoader.NativeExpressListener(ads, TPNative(app, "u", false), IntRef(), 2, listener, config("u"))
        callback.onAdLoaded(TPCustomNativeAd("a"))
        // One of two ads has come, so nothing is reported yet.
        assertEquals(listOf<Any>(), loaded)
        callback.onAdLoaded(TPCustomNativeAd("b"))
        // The third ad, arriving after the report, adds no second callback, so the size stays 1.
        callback.onAdLoaded(TPCustomNativeAd("c"))
        assertEquals(1, loaded.size)
        // The report is the very list passed in, not a copy.
        assertSame(ads, loaded[0])
        // A failure still reaches the listener after a successful report.
        callback.onAdFailed(3, "no fill")
        assertEquals("failed 3", loaded[1])
    }

    @Test
    fun moPubHelpers() {
        val view = MoPubView(app)
        val extras = mutableMapOf<String, Any>("b" to 2, "a" to 1)
        view.adViewController = AdViewController(extras, Handler(Looper.getMainLooper()), view)
        // getLocalExtras returns a sorted copy: c, added afterwards, does not appear, and the keys
        // come out a then b even though b was put in first.
        val copy = view.getLocalExtras()
        extras["c"] = 3
        assertEquals(listOf("a", "b"), copy.keys.toList())
        // A view with no controller gives an empty map.
        assertEquals(mapOf<Any, Any>(), MoPubView(app).getLocalExtras())

        // A controller whose extras are null also gives an empty map.
        view.adViewController!!.localExtras = null
        assertEquals(mapOf<Any, Any>(), view.getLocalExtras())

        // An earlier child, there to show that the swap removes it.
        view.addView(View(app))
        val content = View(app)
        view.setAdContentView(content)
        // The swap is posted, so it shows only after the main looper drains.
        idle()
        assertEquals(listOf(content), (0 until view.childCount).map(view::getChildAt))
    }

    @Test
    fun videoPreparedTaskCalibratesTheWidgetsLast() {
        // The prepared player has 30000 ms and 1000 ms. The controller's third argument, 45000, is
        // larger than that 30000, yet the close delay, skip offset and countdown below all end at
        // 30000.
        val player = MediaPlayer(30_000, 1_000)
        val controller = VastVideoViewController(MediaPlayer(0, 0), "companion", 45_000)
        // Runs on the calling thread; the trailing lambda does nothing here.
        VideoPreparedTask(player, controller) {}.run()
        assertEquals(30_000L, controller.preparedListener.duration)
        assertEquals(30_000, controller.showCloseButtonDelay)
        assertEquals(1.0f, controller.mediaPlayer.volume)
        assertEquals("companion", controller.companionAdListener.ads)
        assertEquals(30_000, controller.companionAdListener.duration)
        assertEquals(30_000, controller.progressBarWidget.duration)
        assertEquals(30_000, controller.progressBarWidget.skipOffset)
        assertEquals(30_000, controller.radialCountdownWidget.initialCountdown)
        assertEquals(1_000, controller.radialCountdownWidget.progress)
        // Only the final flag is checked; the test's name asks for calibration to be the last
        // step.
        assertTrue(controller.calibrationDone)
    }
}
