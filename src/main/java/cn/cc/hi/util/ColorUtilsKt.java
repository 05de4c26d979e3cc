/*
 * Replaces the alpha byte of an ARGB color int.
 */
package cn.cc.hi.util;

import kotlin.Metadata;

@Metadata
public final class ColorUtilsKt {

   public static final int withAlpha(int $this$withAlpha, float alpha) {
      if ($this$withAlpha == 0) {
         return 0;
      } else {
         // Example: alpha 0.5 gives 127, so 0xFF112233 becomes 0x7F112233; a color of 0 stays 0.
         int a = (int)((float)255 * alpha);
         return $this$withAlpha & 16777215 | a << 24;
      }
   }
}
