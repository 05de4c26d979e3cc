/*
 * Holds app-wide identity constants: a fixed app id and a display name that is read from string
 * resources when the class loads.
 */
package cn.cc.hi.common;

import cn.cc.hi.R;
import cn.cc.hi.res.ResUtil;

public class Constants {
    /**
     * 应用id
     */
    public static final String APP_ID = "hilive";

    /***
     * 应用名称
     * */
    public static final String APP_NAME = ResUtil.getString3(R.string.constants_1002);

}
