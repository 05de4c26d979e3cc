package cn.cc.hi.resource;

import cn.cc.base.BaseApplication;

/**
 * 通过应用 Context 读取字符串资源的工具类。
 */
public class StringResources {
    public static final String getString(int id){
        return BaseApplication.getAppContext().getString(id);
    }
    /**
     * Args fill the resource's format placeholders; extra args are ignored.
     */
    public static final String getFormattedString(int id, Object ... args){
        return BaseApplication.getAppContext().getString(id, args);
    }

    /**
     * Reads the string resource id through the application context, like getString.
     */
    public static final String getString3(int id){
        return BaseApplication.getAppContext().getString(id);
    }
}
