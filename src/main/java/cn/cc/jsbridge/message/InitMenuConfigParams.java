/*
 * Carries the custom menu that a page sends for the initMenuConfig action: Gson fills menuItems
 * from the key of the same name, and each item holds an id, a title and a callback name.
 */
package cn.cc.jsbridge.message;

import com.google.gson.annotations.SerializedName;

public class InitMenuConfigParams {
    public static final String INIT_MENU_CONFIG = "initMenuConfig";

    public MenuItem2[] menuItems;

    public static class MenuItem2 {

        @SerializedName(value = "id")
        public String id;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "callback")
        public String callback;
    }

    /**
     * Same string as ShareParams.SHARE.
     */
    public final static String SHARE = "share";


}
