// Stand-in for the ad network SDK's entry point, not the SDK itself: it serves an ad for each slot
// id it was given, fails any other slot with the no-fill code 20001, and records what it served.
package com.bytedance.sdk.openadsdk.api.init

import android.content.Context
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.PangleAd

object PAGSdk {
    lateinit var context: Context
    /** Slot id to the extra info of the ad served for it, filled by whoever runs the SDK. */
    val ads = mutableMapOf<String, Map<String, Any>?>()
    /** Every ad served, in order. */
    val served = mutableListOf<PangleAd>()

    fun init(context: Context) {
        this.context = context
    }

    fun getSDKVersion() = "1.0-stand-in"

    internal fun <T : PangleAd> load(slotId: String, listener: PAGLoadListener<T>, create: (Map<String, Any>?) -> T) {
        if (slotId !in ads) return listener.onError(20001, "No ad to show for slot $slotId")
        val ad = create(ads[slotId])
        served += ad
        listener.onAdLoaded(ad)
    }
}
