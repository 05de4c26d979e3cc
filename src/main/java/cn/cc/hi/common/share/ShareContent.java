/*
 * Plain holder for one share: local media Uris, link Uris, title and text.
 */
package cn.cc.hi.common.share;

import android.net.Uri;

public class ShareContent {
    public Uri imageUri;
    public Uri videoUri;
    public Uri apkUri;
    public Uri shareUri;
    public String title;
    public String content;
}
