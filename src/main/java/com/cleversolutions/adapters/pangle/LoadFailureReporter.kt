package com.cleversolutions.adapters.pangle

import com.cleversolutions.ads.mediation.MediationAgent

internal object LoadFailureReporter {
    /**
     * Pangle's no-fill code 20001 becomes the mediation no-fill code 3; any other code, and none,
     * the internal-error code 0.
     */
    fun report(agent: MediationAgent, code: Int = 0, message: String? = null) {
        agent.onAdFailedToLoad(message ?: "Load failed", if (code == 20001) 3 else 0)
    }
}
