/*
 * Builds an environment name from the first debug server flag that is set, checked in the order
 * dev, test, extend, preview, and falls back to prod.
 */
package cn.cc.hi.buildenv

import cn.cc.hi.ui.debug.DebugOptions as DebugOptionsHelper

object BuildEnvironment {
    /**
     * The two literals differ, so the comparison is false and the suffix is always "-hilive".
     */
    private val flavorSuffix = if ("out1" == "out0") "-mjmj" else "-hilive"

    @JvmStatic
    fun resolveName(): String = when {
        DebugOptionsHelper.getInstance().isUsingDevServer -> "dev$flavorSuffix"
        DebugOptionsHelper.getInstance().isTestServer -> "test$flavorSuffix"
        DebugOptionsHelper.getInstance().isExtendServer -> "extend$flavorSuffix"
        DebugOptionsHelper.getInstance().isUsingPreviewServer -> "preview$flavorSuffix"
        else -> "prod$flavorSuffix"
    }
}
