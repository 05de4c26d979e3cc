/*
 * Static login reporting hooks, each keyed by the entry source plus a login way, SMS channel or
 * result. @JvmStatic lets Java call them without going through INSTANCE.
 */
package cn.cc.hi.feature.account.login

object LoginReporter {

    @JvmStatic
    fun reportLoginStart(from: String) {

    }

    @JvmStatic
    fun reportLoginEntry(from: String) {

    }

    @JvmStatic
    fun reportSmsLogin(from: String, smsChannel: String) {

    }

    @JvmStatic
    fun reportLoginWay(from: String, loginWay: String) {

    }

    @JvmStatic
    fun reportLoginMethod(from: String, loginWay: String) {

    }

    /**
     * result is nullable, unlike every other parameter here.
     */
    @JvmStatic
    fun reportLoginResult(from: String, result: String?) {

    }

    @JvmStatic
    fun reportLoginSwitch(from: String, loginWay: String) {

    }

    @JvmStatic
    fun reportSmsCode(from: String, smsChannel: String) {

    }

    @JvmStatic
    fun reportLoginFailure(from: String, loginWay: String) {

    }

}
