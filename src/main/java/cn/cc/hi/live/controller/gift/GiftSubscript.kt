/*
 * Holds a gift's label text plus optional background colors and a text color, parsed from JSON.
 */
package cn.cc.hi.live.controller.gift

import android.graphics.Color
import com.alibaba.fastjson.JSONObject

data class GiftSubscript(
    val content: String
) {
    var bgColors: IntArray? = null
    var textColor: Int = 0

    /**
     * A color that fails to parse leaves its slot, or textColor, at 0. A missing bg_colors array
     * leaves bgColors null.
     */
    constructor(data: JSONObject) : this(data.getString("content")) {
        val bgColorsObject = data.getJSONArray("bg_colors")
        if (bgColorsObject != null) {
            bgColors = IntArray(bgColorsObject.size)
            for (i in 0 until bgColorsObject.size) {
                try {
                    bgColors!![i] = Color.parseColor(bgColorsObject.getString(i))
                } catch (e: Exception) {

                }
            }
        }
        try {
            textColor = Color.parseColor(data.getString("text_color"))
        } catch (e: Exception) {

        }
    }

}
