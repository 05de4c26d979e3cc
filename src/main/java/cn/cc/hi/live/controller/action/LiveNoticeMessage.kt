/*
 * Parses a live-room notice from JSON: the companion factory builds an instance and calls
 * parseData, which first calls onClearData and then reads the envelope's type and id before taking
 * optional fields from the nested "data" object. Setters are private, so only parsing changes
 * these fields.
 */
package cn.cc.hi.live.controller.action

import cn.cc.hi.live.net.data.LiveUserSimpleInfo

import com.alibaba.fastjson.JSONObject

class LiveNoticeMessage(sid: Long) : LiveMessage(sid) {

    var userInfo: LiveUserSimpleInfo? = null
        private set

    var url: String = ""
        private set

    var content: String = ""
        private set

    var isReal: Int = 0
        private set

    var typeName: String = ""
        private set

    override fun parseData(json: JSONObject?) {
        onClearData()
        json?.let {
            action = it.getIntValue("type")
            // The sid given to the constructor is overwritten here by the JSON "id". getLongValue
            // yields 0 when the key is absent.
            sid = it.getLongValue("id")
            val dataJson = json.getJSONObject("data")
            if (dataJson != null) {
                // Each field is set only when its key exists; a missing key leaves that field as
                // it was.
                if (dataJson.containsKey("type_name")) {
                    typeName = dataJson.getString("type_name")
                }
                if (dataJson.containsKey("is_real")) {
                    isReal = dataJson.getIntValue("is_real")
                }
                if (dataJson.containsKey("user_info")) {
                    userInfo = LiveUserSimpleInfo.fromJson(dataJson.getJSONObject("user_info"))
                }
                if (dataJson.containsKey("url")) {
                    url = dataJson.getString("url")
                }
                if (dataJson.containsKey("content")) {
                    content = dataJson.getString("content")
                }
            }
        }
    }

    companion object MessageFactory {
        fun create(json: JSONObject?, sid: Long): LiveNoticeMessage {
            val message = LiveNoticeMessage(sid)
            message.parseData(json)
            return message
        }
    }
}
