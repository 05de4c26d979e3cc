/*
 * Source-only constant holder for PK outcome codes: 0 for a draw, 1 when the host wins, -1 when
 * the challenger wins.
 */
package cn.cc.hi.live.net.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PKResult {

    /**
     * 平局
     */
    int PK_DRAW = 0;

    /**
     * 守擂胜利（主播胜利）
     */
    int PK_HOST_WIN = 1;

    /**
     * 挑战胜利（挑战者胜利）
     */
    int PK_GUEST_WIN = -1;
}
