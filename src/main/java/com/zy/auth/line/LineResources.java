package com.zy.auth.line;

/**
 * Numeric string ids used by the LINE share handler in place of R; res/values/public.xml pins the
 * same values.
 */
public final class LineResources {

        /**
         * 公共内置string values
         * */
        public static final class StringIds {
        public static final int app_line_not_installed = 2131690240;
        }
}
