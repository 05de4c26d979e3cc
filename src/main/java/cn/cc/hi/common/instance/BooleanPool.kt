/*
 * Keeps boolean flags in a private preferences file, mirrored by an in-memory map that is filled
 * once when the object first initialises, so reads never touch disk.
 */
package cn.cc.hi.common.instance

import android.content.Context
import android.content.SharedPreferences
import cn.cc.base.BaseApplication

/**
 * 布尔值存储
 */
object BooleanPool {

    private val sp: SharedPreferences = BaseApplication.getAppContext().getSharedPreferences("sp_bool_pool", Context.MODE_PRIVATE)

    private val cache: HashMap<String, Boolean> = HashMap()

    init {
        for (entry in sp.all.entries) {
            // Entries of other types in the file are skipped.
            if (entry.value is Boolean) {
                cache[entry.key] = entry.value as Boolean
            }
        }
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        return cache[key] ?: default
    }

    fun putBoolean(key: String, value: Boolean) {
        // The disk write is asynchronous, so the cache update is what makes later reads see the
        // value at once.
        sp.edit().putBoolean(key, value).apply()
        cache[key] = value
    }
}
