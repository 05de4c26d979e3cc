/*
 * Mutable holder for ROM version, codes, oversea flag, model and brand.
 */
package cn.cc.base.data

open class MIUIInfo constructor(
        var ver: String? = "",
        var verCode: String? = "",
        var code: String? = "",
        var oversea: Boolean? = false, var model: String? = "", var brand: String? = ""
)
