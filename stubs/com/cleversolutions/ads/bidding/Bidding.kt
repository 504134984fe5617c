// Stand-in for the mediation host's bidding classes, not the host itself: only the members the
// adapter calls, each doing what the host does with them.
package com.cleversolutions.ads.bidding

import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationInfo
import org.json.JSONObject

class BidRequest

class BidResponse(val price: Double)

class BiddingError(val code: Int, val message: String?, cause: Throwable?) {
    constructor(message: String) : this(0, message, null)
}

interface BiddingResponseListener {
    fun onBidResponse(response: JSONObject)
    fun onBidRequestFailed(error: BiddingError)
}

class AuctionNotice(val network: String, val reason: Int, val price: Double)

abstract class BiddingUnit(val type: Int, val data: MediationInfo) {
    var agent: MediationAgent? = null
    var bid: BidResponse? = null
    var priceAccuracy = 0
    var lastPrice = 0.0
    /** The last bid's failure. */
    var error: BiddingError? = null

    abstract fun bid(request: BidRequest)
    abstract fun initAgent(): MediationAgent
    abstract fun sendWinNotice(price: Double, listener: BiddingResponseListener)
    abstract fun sendLossNotice(notice: AuctionNotice)

    open fun isAdCached() = bid != null

    fun initAgentOnBidRequest(agent: MediationAgent) {
        this.agent = agent
        agent.info = data
    }

    fun setSelfLoadListenerFor(agent: MediationAgent) {
        agent.loadListener = this
    }

    /** The bid the adapter set is ready; its price is now the last known one. */
    open fun onLoaded(agent: MediationAgent) {
        error = null
        lastPrice = bid?.price ?: lastPrice
    }

    fun onBidRequestFailed(message: String) = onBidRequestFailed(BiddingError(message))

    fun onBidRequestFailed(error: BiddingError) {
        this.error = error
        bid = null
    }

    fun resetBid() {
        bid = null
    }
}
