package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PangleAd

/**
 * An agent's loaded ad, whose extra info holds the price, and where win and loss notices go.
 */
internal interface BiddingAdSource {
    val ad: PangleAd?
    val clientBidding: PAGClientBidding?
}
