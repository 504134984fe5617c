/*
 * Runs a host's whole flow once and prints each outcome instead of asserting. It bids for a
 * banner, an interstitial, a rewarded ad, a slot the stub won't serve and an unsupported type. It
 * then sends a win and a loss notice, shows the two full-screen ads, disposes the banner and
 * clicks a video play view.
 */
package com.cleversolutions.adapters.pangle

import android.app.Activity
import android.os.Looper
import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.ads.bidding.*
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.mbridge.msdk.video.module.MBridgeVideoView
import com.mbridge.msdk.video.module.VideoViewListener
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The mediation host's part, run under Robolectric: prints what each job gives back. */
@RunWith(RobolectricTestRunner::class)
class PangleExample {
    @Test
    fun run() {
        PAGSdk.ads["banner-slot"] = mapOf("price" to 1.5, "tag_id" to "creative-7")
        PAGSdk.ads["video-slot"] = mapOf("price" to 2.25)
        // A zero price, so this unit bids 0.001 at accuracy 2.
        PAGSdk.ads["reward-slot"] = mapOf("price" to 0)
        val adapter = PangleAdapter(RuntimeEnvironment.getApplication())
        val banner = adapter.initBidding(1, MediationInfo("banner-slot", sizeId = 2))
        val interstitial = adapter.initBidding(2, MediationInfo("video-slot"))
        val rewarded = adapter.initBidding(4, MediationInfo("reward-slot"))
        // Not in PAGSdk.ads, so it fails with no-fill code 3.
        val unserved = adapter.initBidding(2, MediationInfo("other-slot"))
        // Type 8 is refused with Not supported format and gets no agent.
        val unsupported = adapter.initBidding(8, MediationInfo("banner-slot"))
        for (unit in listOf(banner, interstitial, rewarded, unserved, unsupported)) {
            unit.bid(BidRequest())
            println("type ${unit.type} bid: ${unit.bid?.price}, accuracy ${unit.priceAccuracy}, " +
                "error ${unit.error?.code} ${unit.error?.message}")
        }

        banner.sendWinNotice(1.5, object : BiddingResponseListener {
            override fun onBidResponse(response: JSONObject) = println("win answered: $response")
            override fun onBidRequestFailed(error: BiddingError) = println("win failed: ${error.message}")
        })
        // Reason 103 from AppLovin reaches the ad as loss 3.0 102 applovin, and the interstitial's
        // bid is dropped.
        interstitial.sendLossNotice(AuctionNotice("AppLovin", 103, 3.0))
        PAGSdk.served.forEach { println("ad network got for ${it.mediaExtraInfo}: ${it.notices}") }

        val activity = Robolectric.buildActivity(Activity::class.java).get()
        for (unit in listOf(interstitial, rewarded)) {
            val agent = unit.initAgent()
            // The activity must be set before showAd, as the stub's findActivity throws without
            // it.
            agent.activity = activity
            agent.showAd()
            println("type ${unit.type} show: ${agent.events}")
        }

        val bannerAgent = banner.initAgent() as MediationBannerAgent
        val view = bannerAgent.getView()!!
        println("banner view: ${view.layoutParams.width}x${view.layoutParams.height}")
        bannerAgent.disposeAd()
        // Runs the destroy that disposeAd posted to the main looper, so destroyed prints true.
        shadowOf(Looper.getMainLooper()).idle()
        println("banner disposed: destroyed ${(PAGSdk.served[0] as PAGBannerAd).destroyed}, view ${bannerAgent.getView()}")

        val videoView = MBridgeVideoView()
        val playView = View(activity)
        // The constructor hooks the play view's clicks.
        VideoViewListener(videoView, playView)
        playView.performClick()
        println("video view got: ${videoView.events}")
    }
}
