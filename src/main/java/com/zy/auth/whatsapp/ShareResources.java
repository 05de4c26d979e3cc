/*
 * Hard-coded string resource ids; WhatsApp shareLink uses share_to as the chooser title.
 */
package com.zy.auth.whatsapp;

public final class ShareResources {
    public static final class StringIds {
        public static final int status_bar_notification_info_overflow = 2131690607;
        public static final int share_to = 2131690571;
    }
}
