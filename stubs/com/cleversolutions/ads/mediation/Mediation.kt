// Stand-in for the mediation host's agent classes, not the host itself: only the members the
// adapter calls, each doing what the host does with them.
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.cleversolutions.ads.bidding.BiddingError
import com.cleversolutions.ads.bidding.BiddingUnit

/** One placement of this network: its slot id and, for a banner, its size id. */
class MediationInfo(val slotId: String, val sizeId: Int = 0)

abstract class MediationAgent {
    var info: MediationInfo? = null
    internal var loadListener: BiddingUnit? = null
    var activity: Activity? = null
    /** What happened to the ad, in order. */
    val events = mutableListOf<String>()
    private var loaded = false

    abstract fun requestAd()
    abstract fun getCreativeIdentifier(): String?
    abstract fun getVersionInfo(): String
    open fun showAd() {}
    open fun isAdCached() = loaded
    open fun disposeAd() {
        loaded = false
    }

    fun beginRequest() = requestAd()

    fun onAdLoaded() {
        loaded = true
        loadListener?.onLoaded(this)
    }

    fun onAdFailedToLoad(message: String?, error: Int) {
        loaded = false
        events += "load failed $error: $message"
        loadListener?.onBidRequestFailed(BiddingError(error, message, null))
    }

    fun warning(message: String) {
        Log.w(javaClass.simpleName, message)
    }

    fun showFailed(message: String) {
        events += "show failed: $message"
    }

    fun onAdShown() {
        events += "shown"
    }

    fun onAdClosed() {
        events += "closed"
    }

    fun onAdCompleted() {
        events += "completed"
    }

    fun findActivity(): Activity = activity!!

    fun destroyMainThread(target: Any?) {
        if (target != null) Handler(Looper.getMainLooper()).post { onDestroyMainThread(target) }
    }

    open fun onDestroyMainThread(target: Any) {}
}

abstract class MediationBannerAgent : MediationAgent() {
    fun getSizeId() = info?.sizeId ?: 0
    abstract fun getView(): View?
}
