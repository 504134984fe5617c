/*
 * Runs a Pangle bid by loading an ad through a format-specific agent and reading the price Pangle
 * attaches to that ad. bid picks the agent by type, registers it and its load listener, and then
 * starts the request. onLoaded turns the ad's "price" extra into the BidResponse. Win and loss
 * notices go to the agent's PAGClientBidding, and the loss path also resets the bid. initAgent
 * returns the agent that bid assigned, so bid must run first.
 */
package com.cleversolutions.adapters.pangle

import com.cleversolutions.ads.bidding.AuctionNotice
import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BiddingError
import com.cleversolutions.ads.bidding.BiddingResponseListener
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import org.json.JSONObject
import java.util.Locale

internal class PangleBiddingUnit(
    type: Int, data: MediationInfo, private val slotId: String
) : BiddingUnit(type, data) {

    override fun bid(request: BidRequest) {
        // Type 1 is banner, 2 is interstitial and 4 is rewarded; any other type fails at once and
        // creates no agent.
        val agent: MediationAgent = when (type) {
            1 -> PangleBannerAgent(slotId)
            2 -> PangleInterstitialAgent(slotId)
            4 -> PangleRewardedAgent(slotId)
            else -> return onBidRequestFailed("Not supported format")
        }
        // Registration and listener setup come before beginRequest so that the load result reaches
        // this unit.
        initAgentOnBidRequest(agent)
        setSelfLoadListenerFor(agent)
        agent.beginRequest()
    }

    /**
     * Throws if called before bid has assigned an agent.
     */
    override fun initAgent(): MediationAgent = agent!!

    override fun isAdCached(): Boolean {
        // Both the base check and the agent's own cached ad must hold; a null agent gives false.
        return super.isAdCached() && (agent?.isAdCached() == true)
    }

    override fun onLoaded(agent: MediationAgent) {
        // Load callbacks from any agent other than the current one are ignored.
        if (this.agent != agent) return
        val ad = (agent as? BiddingAdSource)?.ad
        val info = ad?.mediaExtraInfo
        if (info == null)
            onBidRequestFailed(BiddingError(0, "Loaded but ad info is null", null))
        else {
            // A non-Number price counts as null and fails the bid; an Int 5 becomes 5.0.
            val price = (info["price"] as? Number)?.toDouble()
            if (price == null)
                onBidRequestFailed(BiddingError(0, "Loaded but price is null", null))
            else {
                // A positive price is treated as exact, with accuracy 1.
                if (price > 0) {
                    priceAccuracy = 1
                    bid = BidResponse(price)
                } else {
                    agent.warning("Loaded with unknown price")
                    // A zero or negative price falls back to lastPrice if that is positive,
                    // otherwise to 0.001; for example, price 0 with lastPrice 0 bids 0.001 at
                    // accuracy 2.
                    priceAccuracy = 2
                    bid = BidResponse(if (lastPrice > 0) lastPrice else 0.001)
                }
                super.onLoaded(agent)
            }
        }
    }

    override fun sendLossNotice(notice: AuctionNotice) {
        val bidding = (agent as? BiddingAdSource)?.clientBidding
        if (bidding != null) {
            // Known mediation network names map to short ids, and any other name is lowercased, so
            // "SomeNet" becomes "somenet".
            val winBidder = when (notice.network) {
                "Tapjoy" -> "tapjoy"
                "AppLovin", "MAX" -> "applovin"
                "AdMob" -> "admob"
                "IronSource" -> "is"
                "Facebook" -> "fan"
                else -> notice.network.lowercase(Locale.ENGLISH)
            }
            // Map the mediation loss reason to the code Pangle expects
            val reason = when (notice.reason) {
                // Reasons 102 and 103 both become "102"; any unlisted reason, such as 5, becomes
                // "1".
                2 -> "2"
                100 -> "100"
                102, 103 -> "102"
                else -> "1"
            }
            bidding.loss(notice.price, reason, winBidder)
            // The bid is reset only after a notice is sent; without a client bidding handle,
            // nothing happens.
            resetBid()
        }
    }

    override fun sendWinNotice(price: Double, listener: BiddingResponseListener) {
        val bidding = (agent as? BiddingAdSource)?.clientBidding
        if (bidding == null)
            listener.onBidRequestFailed(BiddingError("Bid client is null"))
        else {
            // Pangle is told of the win first, and then the listener receives an empty JSON object
            // as success.
            bidding.win(price)
            listener.onBidResponse(JSONObject())
        }
    }
}
