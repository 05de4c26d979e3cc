/*
 * Holds the advertising id. init uses the value already saved through DidStore, or else fetches it
 * from Play services on an IO coroutine and saves it. getAdId returns null until one of these
 * paths sets it.
 */
package cn.cc.hi.common.uudid

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AdIdHelper {

    /**
     * Volatile so a value set on the IO thread is visible to callers on other threads.
     */
    @Volatile private var adId: String? = null

    fun getAdId(): String? {
        return adId
    }

    fun init(context: Context) {
        val saved = DidStore.load(context)
        if (saved.isNullOrBlank()) {
            // Nothing stored yet: fetch the advertising id in the background and persist it
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    adId = info.id
                    DidStore.save(context, adId)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else {
            adId = saved
        }
    }
}
