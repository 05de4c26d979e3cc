/*
 * Source-only annotation grouping three total-price level constants, 1 to 3; it is dropped after
 * compilation.
 */
package cn.cc.hi.live.net.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GiftTotalPriceLevel {
    int TOTAL_PRICE_LEVEL_ONE = 1;
    int TOTAL_PRICE_LEVEL_TWO = 2;
    int TOTAL_PRICE_LEVEL_THREE = 3;
}
