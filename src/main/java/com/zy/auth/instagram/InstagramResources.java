/*
 * Holds string resource ids as hard-coded int constants. InstagramShareHandler passes share_to to
 * getString for the chooser title.
 */
package com.zy.auth.instagram;

public final class InstagramResources{
        
        /**
         * 公共内置string values
         * */
        public static final class StringIds {
        public static final int share_to = 2131690571;
        public static final int status_bar_notification_info_overflow = 2131690607;
        }
}
