/*
 * Holds an image URI fixed at construction, plus optional title, summary, link and content that
 * share handlers read to build the text sent with the image.
 */
package com.zy.auth.model;

import android.net.Uri;

public class ImageMedia implements ShareMedia {
    private Uri imageUri;
    private String title;
    private String summary;
    /**
     * The WhatsApp handler appends this link's string form last in the caption, and only when it
     * is not null.
     */
    private Uri linkUri;
    private String content;

    public ImageMedia(Uri uri) {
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
