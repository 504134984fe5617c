/*
 * Loads and shows a Pangle rewarded ad for one slot id and turns the earned-reward callback into
 * mediation completion. requestAd starts the SDK load with this agent as the listener.
 * handleLoaded stores a non-null ad and reports success, and onError forwards SDK errors to
 * LoadFailureReporter. showAd needs a prior successful load: it attaches the interaction listener
 * and shows the ad in the found activity. The show and dismiss callbacks map to onAdShown and
 * onAdClosed. The stored ad also backs ad and clientBidding for PangleBiddingUnit.
 */
package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.cleversolutions.ads.mediation.MediationAgent

internal class PangleRewardedAgent(
    private val slotId: String
) : MediationAgent(), PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener, BiddingAdSource {

    private var rewardedAd: PAGRewardedAd? = null

    override val ad: PangleAd? get() = rewardedAd
    override val clientBidding: PAGClientBidding? get() = rewardedAd

    override fun disposeAd() {
        super.disposeAd()
        // After this, showAd fails with "Ad not ready" until a new load stores an ad.
        rewardedAd = null
    }

    /**
     * Gives null when there is no ad, no extra info, or "tag_id" is not a String.
     */
    override fun getCreativeIdentifier(): String? = rewardedAd?.mediaExtraInfo?.get("tag_id") as? String
    override fun getVersionInfo() = PAGSdk.getSDKVersion()

    /**
     * Cached only when the base class agrees and an ad is stored.
     */
    override fun isAdCached(): Boolean = super.isAdCached() && rewardedAd != null
    override fun onAdDismissed() = onAdClosed()

    override fun onAdLoaded(ad: PAGRewardedAd) = handleLoaded(ad)
    override fun onAdShowed() = onAdShown()

    override fun onError(code: Int, message: String?) {
        LoadFailureReporter.report(this, code, message)
    }

    override fun onUserEarnedReward(rewardItem: PAGRewardItem?) {
        // Completion is reported whatever the reward item holds, even when it is null.
        onAdCompleted()
    }

    override fun onUserEarnedRewardFail(code: Int, message: String?) {
    }

    override fun requestAd() {
        val request = PAGRewardedRequest()
        PAGRewardedAd.loadAd(slotId, request, this)
    }

    override fun showAd() {
        val ad = rewardedAd
        if (ad == null)
            // Calling this before a load, or after disposeAd, reports a show failure.
            showFailed("Ad not ready")
        else {
            ad.setAdInteractionListener(this)
            ad.show(findActivity())
        }
    }

    fun handleLoaded(ad: PAGRewardedAd?) {
        if (ad == null)
            // A null ad is reported with no code or message and leaves the field unchanged.
            LoadFailureReporter.report(this)
        else {
            rewardedAd = ad
            onAdLoaded()
        }
    }
}
