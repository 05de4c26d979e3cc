/*
 * Declares two stream status ints on a source-retained annotation, so uses of the annotation are
 * dropped at compile time while the constants are inlined where used.
 */
package cn.cc.hi.live.net.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StreamStatus {
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_BUFFERING = 2;
}
