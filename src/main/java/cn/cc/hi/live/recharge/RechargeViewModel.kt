/*
 * Holds recharge-screen state as LiveData and fills it from three room-API calls. Each call runs
 * on the io scheduler and delivers on the main thread, so LiveData.value can be assigned directly.
 * fetchRechargeInfo supplies the rate and the minimum, loadInvoice publishes an XenditRecharge,
 * and checkPaymentStatus publishes a boolean outcome. checkPaymentStatus takes an id, an outer id
 * and an invoice id, which match the fields of XenditRecharge. Callers see only read-only LiveData
 * through the getters.
 */
package cn.cc.hi.live.recharge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.cc.hi.live.config.LiveConfigManager
import cn.cc.hi.live.net.ApiSubscriber
import cn.cc.hi.live.net.ErrorInfo

import com.alibaba.fastjson.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RechargeViewModel : ViewModel() {

    /**
     * Mutable holders stay private. The getters below return them typed as LiveData, so observers
     * cannot post values.
     */
    private val rechargeCash = MutableLiveData<Int>()
    private val lowLimit = MutableLiveData<Int>()
    private val invoice = MutableLiveData<XenditRecharge>()
    private val paymentStatus = MutableLiveData<Boolean>()

    fun getRechargeCashLiveData(): LiveData<Int> {
        return rechargeCash
    }

    fun getLowLimitLiveData(): LiveData<Int> {
        return lowLimit
    }

    fun getInvoiceLiveData(): LiveData<XenditRecharge> {
        return invoice
    }

    fun getPaymentStatusLiveData(): LiveData<Boolean> {
        return paymentStatus
    }

    fun fetchRechargeInfo() {
        LiveConfigManager.createRoomApi()
            .getXenditRechargeRate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiSubscriber<Any?>() {
                override fun onResult(o: Any?) {
                    // The result is cast to JSONObject?. Null passes through, but a non-null
                    // result of another type throws ClassCastException.
                    onRechargeInfo(o as JSONObject?)
                }

                private fun onRechargeInfo(json: JSONObject?) {
                    if (json != null) {
                        // Each key is applied only if present, so a response without "low_limit"
                        // leaves lowLimit at its last value and emits nothing for it.
                        if (json.containsKey("recharge_cash")) {
                            rechargeCash.value = json.getIntValue("recharge_cash")
                        }
                        if (json.containsKey("low_limit")) {
                            lowLimit.value = json.getIntValue("low_limit")
                        }
                    }
                }
            })
    }

    fun loadInvoice(id: Long) {
        LiveConfigManager.createRoomApi()
            .xenditRecharge(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiSubscriber<Any?>() {
                override fun onResult(o: Any?) {
                    onInvoice(o as XenditRecharge?)
                }

                private fun onInvoice(data: XenditRecharge?) {
                    // A null result publishes nothing, and observers keep the last invoice they
                    // saw.
                    if (data != null) {
                        invoice.value = data
                    }
                }
            })
    }

    fun checkPaymentStatus(id: Long, outerId: String?, invoiceId: String?) {
        LiveConfigManager.createRoomApi()
            .xenditRechargeConfirm(id, outerId, invoiceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiSubscriber<Any?>() {
                override fun onResult(o: Any?) {
                    onPaymentStatus(o as JSONObject?)
                }

                // Failures publish false, so observers of paymentStatus get an answer on both
                // success and error. Errors from the other two calls go to ApiSubscriber's default
                // handling.
                override fun onError(errorInfo: ErrorInfo?) {
                    paymentStatus.value = false
                }

                private fun onPaymentStatus(json: JSONObject?) {
                    // {"status":1} gives true; {"status":0}, a missing "status" or a null body
                    // gives false.
                    paymentStatus.value =  json != null && (json.containsKey("status") && json.getIntValue("status") > 0)
                }
            })
    }
}
