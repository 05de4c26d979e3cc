/*
 * Reports an error by showing its message as a short toast.
 */
package cn.cc.hi.common

import cn.cc.base.util.ToastUtil

object ThrowableLogger {
    @JvmStatic
    fun logError(t: Throwable) {
        ToastUtil.showShort(t.message)
    }
}
