/*
 * Keeps first-recharge and invite (fission) activity data in shared fields and refreshes them from
 * member API calls. Config flags gate each request. When a response arrives, it overwrites the
 * matching field and posts a Badge event on the default EventBus, so subscribers can re-read the
 * fields. firstRechargeShown is not changed by any request here.
 */
package cn.cc.hi.firstrecharge

import cn.cc.hi.api.member.MemberApi
import cn.cc.hi.common.instance.AppInstances
import cn.cc.hi.data.AppConfig
import cn.cc.hi.event.Badge
import cn.cc.hi.live.net.ApiSubscriber
import cn.cc.hi.live.net.data.FirstRechargeInfo
import com.alibaba.fastjson.JSONObject
import org.greenrobot.eventbus.EventBus

/**
 * 首充及邀请活动信息管理
 */
object FirstRechargeManager {

    /**
     * Stays null until a first-recharge response arrives, and is set back to null if a later
     * response is null.
     */
    var firstRechargeInfo: FirstRechargeInfo? = null
    var firstRechargeShown: Boolean = false // 是否已经展示过

    // 邀请活动数据模型
    var dataModel: AppConfig? = null

    // 邀请数量
    var counter = 0

    // 请求邀请活动信息
    fun requestFissionInfo() {
        // Fission info needs a non-null tabConfig with fissionShow set plus the invite activity,
        // while the count below needs only the invite activity. So counter can refresh while
        // dataModel keeps its old value.
        val config = AppInstances.getConfigManager().tabConfig
        if (config != null && config.fissionShow &&
            AppInstances.getConfigManager().hasEventInviteActivity()
        ) {
            MemberApi.getFissionInfo().subscribe(object : ApiSubscriber<Any?>() {
                override fun onResult(`object`: Any?) {
                    // A null result passes the nullable cast and clears dataModel; a non-AppConfig
                    // result throws ClassCastException here.
                    handleResult(`object` as AppConfig?)
                }

                protected fun handleResult(`object`: AppConfig?) {
                    dataModel = `object`
                    EventBus.getDefault().post(Badge())
                }
            })
        }

        // 查询邀请数量
        if (AppInstances.getConfigManager().hasEventInviteActivity()) {
            MemberApi.getFissionCount().subscribe(object : ApiSubscriber<Any?>() {
                override fun onResult(`object`: Any?) {
                    handleResult(`object` as JSONObject?)
                }

                protected fun handleResult(json: JSONObject?) {
                    // A missing key or a non-positive value clears the count: a count of 5 stays
                    // 5, while 0 or -3 becomes 0.
                    counter = if (json != null && json.containsKey("counter")
                        && json.getIntValue("counter") > 0
                    ) {
                        json.getIntValue("counter")
                    } else {
                        0
                    }
                    EventBus.getDefault().post(Badge())
                }
            })
        }
    }

    fun requestFirstRecharge() {
        if (AppInstances.getConfigManager().hasFirstRechargeActivity()) {
            // The Badge event is posted even when info is null, so listeners also see the data
            // being cleared.
            MemberApi.getFirstRechargeInfo().subscribe(object : ApiSubscriber<Any?>() {
                override fun onResult(`object`: Any?) {
                    handleResult(`object` as FirstRechargeInfo?)
                }

                protected fun handleResult(info: FirstRechargeInfo?) {
                    firstRechargeInfo = info
                    EventBus.getDefault().post(Badge())
                }
            })
        }
    }
}
