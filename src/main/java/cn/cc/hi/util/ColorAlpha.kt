@file:JvmName("ColorAlpha")

package cn.cc.hi.util

/**
 * Kotlin form of ColorUtilsKt.withAlpha (that decompiled Java class carries @Metadata, which hides
 * it from Kotlin): keeps the RGB bits, replaces the alpha byte with alpha (0..1), leaves 0 as 0.
 */
fun Int.withAlpha(alpha: Float): Int = if (this == 0) 0 else (this and 0xFFFFFF) or ((255f * alpha).toInt() shl 24)
