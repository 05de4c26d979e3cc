package cn.cc.base.appstate;

/**
 * 在前台监控下的条件
 */
public interface ForegroundCondition {
    /**
     * 供是否前台参考的条件
     */
    boolean check();
}
