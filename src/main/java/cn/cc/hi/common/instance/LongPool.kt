/*
 * Stores Long values in a private preferences file, mirrored by a map filled once on first access,
 * so lookups come only from memory.
 */
package cn.cc.hi.common.instance

import android.content.Context
import android.content.SharedPreferences
import cn.cc.base.BaseApplication

/**
 * 数值存储
 */
object LongPool {

    private val sp: SharedPreferences = BaseApplication.getAppContext().getSharedPreferences("sp_long_pool", Context.MODE_PRIVATE)

    private val cache: HashMap<String, Long> = HashMap()

    init {
        for (entry in sp.all.entries) {
            // Values saved as Int are not Long instances and are skipped.
            if (entry.value is Long) {
                cache[entry.key] = entry.value as Long
            }
        }
    }

    /**
     * Both accessors lock the same object, so map reads and writes do not interleave.
     */
    @Synchronized
    fun getLong(key: String, default: Long): Long {
        return cache[key] ?: default
    }

    @Synchronized
    fun putLong(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
        cache[key] = value
    }
}
