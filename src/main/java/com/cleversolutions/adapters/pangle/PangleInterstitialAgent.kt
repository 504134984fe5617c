/*
 * Loads and shows a Pangle interstitial for one slot id. requestAd starts the SDK load with this
 * agent as the listener. onAdLoaded goes through handleLoaded, which stores the ad and reports
 * success, and onError forwards SDK errors to LoadFailureReporter. showAd needs a prior successful
 * load: it attaches the interaction listener and shows the ad in the found activity. The show and
 * dismiss callbacks map to onAdShown and onAdClosed. The stored ad also backs ad and clientBidding
 * for PangleBiddingUnit.
 */
package com.cleversolutions.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.cleversolutions.ads.mediation.MediationAgent

internal class PangleInterstitialAgent(
    private val slotId: String
) : MediationAgent(), PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener, BiddingAdSource {

    private var interstitialAd: PAGInterstitialAd? = null

    override val ad: PangleAd? get() = interstitialAd
    override val clientBidding: PAGClientBidding? get() = interstitialAd

    override fun disposeAd() {
        super.disposeAd()
        // After this, showAd fails with "Ad not ready" until a new load stores an ad.
        interstitialAd = null
    }

    /**
     * Gives null when there is no ad, no extra info, or "tag_id" is not a String.
     */
    override fun getCreativeIdentifier(): String? = interstitialAd?.mediaExtraInfo?.get("tag_id") as? String
    override fun getVersionInfo() = PAGSdk.getSDKVersion()

    /**
     * Cached only when the base class agrees and an ad is stored.
     */
    override fun isAdCached(): Boolean = super.isAdCached() && interstitialAd != null
    override fun onAdDismissed() = onAdClosed()

    override fun onAdLoaded(ad: PAGInterstitialAd) = handleLoaded(ad)
    override fun onAdShowed() = onAdShown()

    override fun onError(code: Int, message: String?) {
        LoadFailureReporter.report(this, code, message)
    }

    override fun requestAd() {
        val request = PAGInterstitialRequest()
        PAGInterstitialAd.loadAd(slotId, request, this)
    }

    override fun showAd() {
        val ad = interstitialAd
        if (ad == null)
            // Calling this before a load, or after disposeAd, reports a show failure.
            showFailed("Ad not ready")
        else {
            ad.setAdInteractionListener(this)
            ad.show(findActivity())
        }
    }

    fun handleLoaded(ad: PAGInterstitialAd?) {
        if (ad == null)
            // A null ad is reported with no code or message and leaves the field unchanged.
            LoadFailureReporter.report(this)
        else {
            interstitialAd = ad
            onAdLoaded()
        }
    }
}
