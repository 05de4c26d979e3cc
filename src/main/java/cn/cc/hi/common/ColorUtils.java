/*
 * Resolves the app's link color from the CO_LINK color resource, after checking the LinkColorStyle
 * test flag.
 */
package cn.cc.hi.common;

import cn.cc.base.util.ColorUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.abtest.LinkColorStyle;

public class ColorUtils {
    public static int getLinkColor(){
        if(LinkColorStyle.instance.isNewStyle()){
            return ColorUtil.getColor(R.color.CO_LINK);
        }

        return ColorUtil.getColor(R.color.CO_LINK);
    }

}
