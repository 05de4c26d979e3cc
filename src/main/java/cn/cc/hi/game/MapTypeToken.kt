/*
 * Supplies the Map<String, String> Gson type for parsing recharge arguments.
 */
package cn.cc.hi.game

import com.google.gson.reflect.TypeToken

internal class MapTypeToken : TypeToken<Map<String, String>>()
