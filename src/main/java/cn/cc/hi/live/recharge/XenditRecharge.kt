/*
 * Invoice returned by the recharge request. Each property is bound by Gson to its snake_case JSON
 * key.
 */
package cn.cc.hi.live.recharge

import com.google.gson.annotations.SerializedName

data class XenditRecharge(
    @SerializedName("order_id")
    val orderId: Long,
    @SerializedName("outer_id")
    val outerId: String?,
    @SerializedName("invoice_id")
    val invoiceId: String?,
    @SerializedName("invoice_url")
    val invoiceUrl: String?
)
