// Stand-in for the ad network SDK's common ad types, not the SDK itself: an ad holds the extra info
// of the slot it was served for and keeps the win and loss notices it receives.
package com.bytedance.sdk.openadsdk.api

interface PAGClientBidding {
    fun win(price: Double)
    fun loss(price: Double, reason: String, winBidder: String)
}

open class PangleAd(val mediaExtraInfo: Map<String, Any>?) : PAGClientBidding {
    /** The notices received, in order, where the caller reads them. */
    val notices = mutableListOf<String>()

    override fun win(price: Double) {
        notices += "win $price"
    }

    override fun loss(price: Double, reason: String, winBidder: String) {
        notices += "loss $price $reason $winBidder"
    }
}

interface PAGLoadListener<T> {
    fun onAdLoaded(ad: T)
    fun onError(code: Int, message: String?)
}
