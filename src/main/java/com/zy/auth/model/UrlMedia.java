/*
 * Share payload carrying only a URL string, set once in the constructor.
 */
package com.zy.auth.model;

public class UrlMedia implements ShareMedia {
    private String url;

    public UrlMedia(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
