/*
 * Holds string resource ids as hard-coded int constants, grouped under StringIds with the same
 * names and values as InstagramResources.
 */
package com.zy.auth.res;

public final class ShareResources{
        
        /**
         * 公共内置string values
         * */
        public static final class StringIds {
        public static final int share_to = 2131690571;
        public static final int status_bar_notification_info_overflow = 2131690607;
        }
}
