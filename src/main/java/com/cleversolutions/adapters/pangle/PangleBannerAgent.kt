/*
 * Loads a Pangle banner for one slot id, at a size chosen from the mediation size id, and gives
 * the loaded view to the mediation layer. requestAd starts the SDK load with this agent as the
 * listener. A successful load goes through handleLoaded, which stores the ad and reports success;
 * onError forwards SDK errors to LoadFailureReporter. The stored ad also serves as the PangleAd
 * and PAGClientBidding that PangleBiddingUnit reads. disposeAd passes it to destroyMainThread
 * before clearing it.
 */
package com.cleversolutions.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.ads.mediation.MediationBannerAgent

internal class PangleBannerAgent(
    private val slotId: String
) : MediationBannerAgent(), PAGBannerAdLoadListener, PAGBannerAdInteractionListener, BiddingAdSource {

    /**
     * Set only by handleLoaded with a non-null ad and cleared by disposeAd, so null means nothing
     * is loaded.
     */
    private var bannerAd: PAGBannerAd? = null

    override val ad: PangleAd? get() = bannerAd
    override val clientBidding: PAGClientBidding? get() = bannerAd

    override fun disposeAd() {
        super.disposeAd()
        // The ad is handed over before the field is cleared, so the reference is not lost.
        destroyMainThread(bannerAd)
        bannerAd = null
    }

    /**
     * Gives null when there is no ad, no extra info, or the "tag_id" entry is not a String.
     */
    override fun getCreativeIdentifier(): String? = bannerAd?.mediaExtraInfo?.get("tag_id") as? String
    override fun getVersionInfo() = PAGSdk.getSDKVersion()

    override fun getView(): View? = bannerAd?.bannerView

    override fun onAdLoaded(ad: PAGBannerAd) = handleLoaded(ad)

    override fun onError(code: Int, message: String?) {
        LoadFailureReporter.report(this, code, message)
    }

    override fun requestAd() {
        // Size id 1 is the leaderboard, 2 the medium rectangle
        val adSize = when (getSizeId()) {
            // For example, size id 2 gives 300x250, and any id other than 1 or 2, including 0,
            // falls back to 320x50.
            2 -> PAGBannerSize.BANNER_W_300_H_250
            1 -> PAGBannerSize.BANNER_W_728_H_90
            else -> PAGBannerSize.BANNER_W_320_H_50
        }
        val request = PAGBannerRequest(adSize)
        PAGBannerAd.loadAd(slotId, request, this)
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Other target types are left to the base class.
        if (target is PAGBannerAd)
            target.destroy()
    }

    fun handleLoaded(ad: PAGBannerAd?) {
        if (ad == null)
            // A null ad is reported as a failure with code 0 and is never stored.
            onAdFailedToLoad("Loaded but instance is lost", 0)
        else {
            // The listener is attached before the ad is stored and success is reported.
            ad.setAdInteractionListener(this)
            bannerAd = ad
            onAdLoaded()
        }
    }

    override fun onAdShowed() {}

    override fun onAdDismissed() {
    }
}
