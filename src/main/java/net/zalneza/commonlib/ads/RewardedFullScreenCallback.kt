package net.zalneza.commonlib.ads

import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Set on each loaded rewarded ad. The binder has no rewarded show call yet, so no callback is
 * overridden here.
 */
class RewardedFullScreenCallback(
    val binder: AdmobNetworkBinder,
    val adUnitId: String
) : FullScreenContentCallback()
