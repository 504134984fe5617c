package com.cleversolutions.adapters.pangle

import android.content.Context
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.cleversolutions.ads.bidding.BiddingUnit
import com.cleversolutions.ads.mediation.MediationInfo

/**
 * Created by the mediation host: starts the Pangle SDK and hands out a bidding unit a placement.
 */
class PangleAdapter(context: Context) {
    init {
        PAGSdk.init(context)
    }

    fun initBidding(type: Int, data: MediationInfo): BiddingUnit = PangleBiddingUnit(type, data, data.slotId)
}
