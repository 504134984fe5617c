// Stand-in for the ad network SDK's interstitial ads, not the SDK itself: showing one reports it
// shown, then dismissed.
package com.bytedance.sdk.openadsdk.api.interstitial

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

/**
 * show ignores its activity and reports dismissal at once; Pangle reports it only after the user
 * closes the ad.
 */
class PAGInterstitialRequest

interface PAGInterstitialAdLoadListener : PAGLoadListener<PAGInterstitialAd>

interface PAGInterstitialAdInteractionListener {
    fun onAdShowed()
    fun onAdDismissed()
}

class PAGInterstitialAd(info: Map<String, Any>?) : PangleAd(info) {
    private var listener: PAGInterstitialAdInteractionListener? = null

    fun setAdInteractionListener(listener: PAGInterstitialAdInteractionListener) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        listener?.onAdShowed()
        listener?.onAdDismissed()
    }

    companion object {
        fun loadAd(slotId: String, request: PAGInterstitialRequest, listener: PAGInterstitialAdLoadListener) =
            PAGSdk.load(slotId, listener, ::PAGInterstitialAd)
    }
}
