// Stand-in for the ad network SDK's banner ads, not the SDK itself: the banner's view is a plain
// View of the requested size.
package com.bytedance.sdk.openadsdk.api.banner

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

class PAGBannerSize(val width: Int, val height: Int) {
    companion object {
        val BANNER_W_320_H_50 = PAGBannerSize(320, 50)
        val BANNER_W_728_H_90 = PAGBannerSize(728, 90)
        val BANNER_W_300_H_250 = PAGBannerSize(300, 250)
    }
}

class PAGBannerRequest(val adSize: PAGBannerSize)

interface PAGBannerAdLoadListener : PAGLoadListener<PAGBannerAd>

interface PAGBannerAdInteractionListener {
    fun onAdShowed()
    fun onAdDismissed()
}

class PAGBannerAd(info: Map<String, Any>?, size: PAGBannerSize) : PangleAd(info) {
    val bannerView = View(PAGSdk.context).apply { layoutParams = ViewGroup.LayoutParams(size.width, size.height) }
    var destroyed = false

    /** The stand-in's banner shows and is dismissed by no one, so the listener is not kept. */
    fun setAdInteractionListener(listener: PAGBannerAdInteractionListener) {}

    fun destroy() {
        destroyed = true
    }

    companion object {
        fun loadAd(slotId: String, request: PAGBannerRequest, listener: PAGBannerAdLoadListener) =
            PAGSdk.load(slotId, listener) { PAGBannerAd(it, request.adSize) }
    }
}
