package cn.cc.hi.ui.me

import cn.cc.hi.firstrecharge.FirstRechargeManager

/**
 * Callback run from MeTabFragment's event handling.
 */
object FissionInfoRequest {
    /**
     * Holds no state; each call forwards straight to FirstRechargeManager.requestFissionInfo.
     */
    fun invokeRequest() {
        FirstRechargeManager.requestFissionInfo()
    }
}
