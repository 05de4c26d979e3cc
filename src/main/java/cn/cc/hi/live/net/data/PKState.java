package cn.cc.hi.live.net.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PK 状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PKState {

    /**
     * PK 初始状态
     */
    int PK_INIT = 0;
    /**
     * 提前终止
     */
    int PK_EARLY_TERM = -1;
    /**
     * 正常完成PK，包括正常PK结束，惩罚时间取消
     */
    int PK_FINISH = -2;
    /**
     * PK 取消
     */
    int PK_CANCEL = -3;
    /**
     * 被拒绝
     */
    int PK_REJECT = -4;

    /**
     * 混流失败
     */
    int PK_MIX_FAILED = -5;

    /**
     * PK 开始状态
     */
    int PK_START = 1;
    /**
     * 正常匹配成功，PK进行中
     */
    int PK_PKING = 2;
    /**
     * 惩罚时间
     */
    int PK_PUNISHING = 3;
}
