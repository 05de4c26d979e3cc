/*
 * Video share payload shaped like ImageMedia: a URI fixed at construction plus optional caption
 * fields.
 */
package com.zy.auth.model;

import android.net.Uri;

public class VideoMedia implements ShareMedia {
    private Uri imageUri;
    private String title;
    private String summary;
    private Uri linkUri;
    private String content;

    public VideoMedia(Uri uri) {
        this.imageUri = uri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setLinkUri(Uri linkUri){
        this.linkUri = linkUri;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
