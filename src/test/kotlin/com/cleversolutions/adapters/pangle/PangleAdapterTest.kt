/*
 * Drives the adapter under Robolectric against the stub Pangle SDK and host. Each test seeds
 * PAGSdk.ads, builds a fresh adapter, bids through initBidding, then checks the unit's bid, error
 * and agent, the notices on ads in PAGSdk.served, and the events the agent logs. PAGSdk is one
 * shared object, so setUp must clear it first or served.last() could be another test's ad.
 */
package com.cleversolutions.adapters.pangle

import android.app.Activity
import android.os.Looper
import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.cleversolutions.ads.bidding.*
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationInfo
import com.mbridge.msdk.video.module.MBridgeVideoView
import com.mbridge.msdk.video.module.VideoViewListener
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PangleAdapterTest {
    private lateinit var adapter: PangleAdapter
    private val answers = mutableListOf<String>()
    private val listener = object : BiddingResponseListener {
        override fun onBidResponse(response: JSONObject) { answers += "response $response" }
        override fun onBidRequestFailed(error: BiddingError) { answers += "failed ${error.message}" }
    }

    @Before
    fun setUp() {
        PAGSdk.ads.clear()
        PAGSdk.served.clear()
        PAGSdk.ads["slot"] = mapOf("price" to 1.5, "tag_id" to "creative-7")
        // Building the adapter runs PAGSdk.init, which sets the context the stub banner needs for
        // its View, so it must come before any bid.
        adapter = PangleAdapter(RuntimeEnvironment.getApplication())
    }

    /**
     * The stub SDK calls back inside load, so the unit's bid or error is already set when this
     * returns.
     */
    private fun bid(type: Int, slot: String = "slot", sizeId: Int = 0): BiddingUnit =
        adapter.initBidding(type, MediationInfo(slot, sizeId)).apply { bid(BidRequest()) }

    /**
     * An activity is set first because the stub's findActivity throws when it is null; the
     * returned events list the show outcome in order.
     */
    private fun show(unit: BiddingUnit) = unit.initAgent().apply {
        activity = Robolectric.buildActivity(Activity::class.java).get()
        showAd()
    }.events

    private fun assertFailed(code: Int, message: String, unit: BiddingUnit) {
        assertEquals(code to message, unit.error!!.code to unit.error!!.message)
        assertNull(unit.bid)
    }

    @Test
    fun bidsForEachSupportedTypeAtTheAdsPrice() {
        for (type in listOf(1, 2, 4)) {
            val unit = bid(type)
            assertEquals(1.5, unit.bid!!.price, 0.0)
            assertEquals(1, unit.priceAccuracy)
            assertTrue(unit.isAdCached())
        }
    }

    @Test
    fun refusesAnUnsupportedType() {
        val unit = bid(8)
        assertEquals("Not supported format", unit.error!!.message)
        assertNull(unit.agent)
    }

    @Test
    fun reportsLoadFailuresWithTheHostsCodes() {
        // Slot other isn't in PAGSdk.ads, so the stub fails it with 20001, which reaches the host
        // as no-fill code 3 with the stub's message.
        val unserved = bid(2, slot = "other")
        assertFailed(3, "No ad to show for slot other", unserved)
        assertFalse(unserved.isAdCached())
        // The interstitial agent is its own load listener; an error with code 40006 fed to it
        // directly must map to 0 and keep its message.
        val unit = bid(2)
        (unit.agent as PAGInterstitialAdLoadListener).onError(40006, "bad request")
        assertFailed(0, "bad request", unit)
        // A load handed no ad must fail with the reporter's default message and code 0.
        val rewarded = bid(4)
        (rewarded.agent as PangleRewardedAgent).handleLoaded(null)
        assertFailed(0, "Load failed", rewarded)
    }

    @Test
    fun priceRules() {
        // With no earlier price, a zero price bids 0.001 at accuracy 2, where a positive price
        // gives accuracy 1.
        PAGSdk.ads["slot"] = mapOf("price" to 0)
        val unit = bid(2)
        assertEquals(0.001, unit.bid!!.price, 0.0)
        assertEquals(2, unit.priceAccuracy)
        PAGSdk.ads["slot"] = mapOf("price" to 2)
        unit.bid(BidRequest())
        // After a bid at the Int 2, read as 2.0, a zero price must keep 2.0 rather than fall back
        // to 0.001.
        PAGSdk.ads["slot"] = mapOf("price" to 0.0)
        unit.bid(BidRequest())
        assertEquals(2.0, unit.bid!!.price, 0.0)
        // A missing price key fails the bid; the null value below keeps the slot served, so the ad
        // loads with no info instead of failing with 20001.
        PAGSdk.ads["slot"] = mapOf("tag_id" to "creative-7")
        unit.bid(BidRequest())
        assertFailed(0, "Loaded but price is null", unit)
        PAGSdk.ads["slot"] = null
        unit.bid(BidRequest())
        assertFailed(0, "Loaded but ad info is null", unit)
    }

    @Test
    fun ignoresALoadFromAnAgentNoLongerCurrent() {
        val unit = bid(2)
        val old = unit.agent!!
        // Rebidding makes a new current agent; the old one then loads at 3.0, and the unit must
        // keep the current agent's 2.0.
        PAGSdk.ads["slot"] = mapOf("price" to 2.0)
        unit.bid(BidRequest())
        PAGSdk.ads["slot"] = mapOf("price" to 3.0)
        old.beginRequest()
        assertEquals(2.0, unit.bid!!.price, 0.0)
    }

    @Test
    fun winNoticeReachesTheAd() {
        bid(1).sendWinNotice(1.5, listener)
        // The served ad records the win at the price sent, and the listener gets an empty JSON
        // answer.
        assertEquals(listOf("win 1.5"), PAGSdk.served.last().notices)
        assertEquals(listOf("response {}"), answers)
    }

    @Test
    fun lossNoticeMapsBidderAndReasonAndResetsTheBid() {
        // Host network names to the bidder names Pangle receives; AppLovin and MAX both become
        // applovin.
        val bidders = mapOf("Tapjoy" to "tapjoy", "AppLovin" to "applovin", "MAX" to "applovin", "AdMob" to "admob",
            "IronSource" to "is", "Facebook" to "fan", "Vungle" to "vungle")
        // Reasons 2, 100 and 102 pass as they are, 103 becomes 102, and any other, here 7, becomes
        // 1.
        val reasons = mapOf(2 to "2", 100 to "100", 102 to "102", 103 to "102", 7 to "1")
        val unit = bid(4)
        for ((network, name) in bidders) unit.sendLossNotice(AuctionNotice(network, 2, 1.0))
        for ((reason, code) in reasons) unit.sendLossNotice(AuctionNotice("AdMob", reason, 1.0))
        // mapOf keeps insertion order, so the expected notices follow the loops: price, reason,
        // bidder.
        assertEquals(bidders.values.map { "loss 1.0 2 $it" } + reasons.values.map { "loss 1.0 $it admob" },
            PAGSdk.served.last().notices)
        assertNull(unit.bid)
        assertFalse(unit.isAdCached())
    }

    @Test
    fun noticesWithoutAnAdAreNotSent() {
        val unit = bid(2)
        // The disposed agent leaves no ad to notify: the loss is dropped, the win fails to the
        // listener, and the bid stays.
        unit.initAgent().disposeAd()
        unit.sendLossNotice(AuctionNotice("AdMob", 2, 1.0))
        unit.sendWinNotice(1.5, listener)
        assertTrue(PAGSdk.served.last().notices.isEmpty())
        assertEquals(listOf("failed Bid client is null"), answers)
        assertEquals(1.5, unit.bid!!.price, 0.0)
    }

    @Test
    fun showsAnInterstitial() {
        val unit = bid(2)
        assertEquals(listOf("shown", "closed"), show(unit))
        unit.initAgent().disposeAd()
        assertEquals("show failed: Ad not ready", show(unit).last())
    }

    @Test
    fun showsARewardedAd() {
        assertEquals(listOf("shown", "completed", "closed"), show(bid(4)))
        assertEquals("show failed: Ad not ready", show(bid(4, slot = "other")).last())
    }

    @Test
    fun bannerViewHasTheAskedSize() {
        val sizes = listOf(320 to 50, 728 to 90, 300 to 250)
        // The index in sizes is the size id: 0 gives 320x50, 1 gives 728x90, 2 gives 300x250.
        for ((sizeId, size) in sizes.withIndex()) {
            val view = (bid(1, sizeId = sizeId).agent as MediationBannerAgent).getView()!!
            assertEquals(size, view.layoutParams.width to view.layoutParams.height)
        }
    }

    @Test
    fun disposeDestroysTheBannerOnTheMainThread() {
        val agent = bid(1).agent as MediationBannerAgent
        val ad = PAGSdk.served.last() as PAGBannerAd
        // Dispose drops the view at once but posts destroy to the main looper, so the ad stays
        // alive until idle runs it.
        agent.disposeAd()
        assertNull(agent.getView())
        assertFalse(ad.destroyed)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ad.destroyed)
        assertFalse(agent.isAdCached())
    }

    @Test
    fun givesCreativeIdAndSdkVersion() {
        for (type in listOf(1, 2, 4)) {
            val agent = bid(type).agent!!
            assertEquals("creative-7", agent.getCreativeIdentifier())
            assertEquals(PAGSdk.getSDKVersion(), agent.getVersionInfo())
        }
    }

    @Test
    fun playClickReachesTheVideoView() {
        val videoView = MBridgeVideoView()
        val playView = View(RuntimeEnvironment.getApplication())
        VideoViewListener(videoView, playView)
        // Two clicks must give two events, so the click listener keeps working after its first
        // use.
        playView.performClick()
        playView.performClick()
        assertEquals(listOf("video_play_click", "video_play_click"), videoView.events)
    }
}
