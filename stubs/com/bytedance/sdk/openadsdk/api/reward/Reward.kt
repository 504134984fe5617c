// Stand-in for the ad network SDK's rewarded ads, not the SDK itself: showing one reports it shown,
// the reward earned, then dismissed.
package com.bytedance.sdk.openadsdk.api.reward

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.PAGLoadListener
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk

/**
 * show ignores its activity and reports the reward and dismissal at once; Pangle reports them only
 * as the user watches and closes the ad.
 */
class PAGRewardItem

class PAGRewardedRequest

interface PAGRewardedAdLoadListener : PAGLoadListener<PAGRewardedAd>

interface PAGRewardedAdInteractionListener {
    fun onAdShowed()
    fun onAdDismissed()
    fun onUserEarnedReward(rewardItem: PAGRewardItem?)
    fun onUserEarnedRewardFail(code: Int, message: String?)
}

class PAGRewardedAd(info: Map<String, Any>?) : PangleAd(info) {
    private var listener: PAGRewardedAdInteractionListener? = null

    fun setAdInteractionListener(listener: PAGRewardedAdInteractionListener) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        listener?.onAdShowed()
        listener?.onUserEarnedReward(PAGRewardItem())
        listener?.onAdDismissed()
    }

    companion object {
        fun loadAd(slotId: String, request: PAGRewardedRequest, listener: PAGRewardedAdLoadListener) =
            PAGSdk.load(slotId, listener, ::PAGRewardedAd)
    }
}
