/*
 * Text share payload with an optional title, description and URL. It can be built from text alone
 * or through the nested builder, which fills every field at once.
 */
package com.zy.auth.model;

import android.text.TextUtils;

public class TextContent implements ShareMedia {
    private String text;
    private String title;
    private String description;
    private String url;

    public TextContent(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getTitle(){
        // An empty string comes back as null, so an unset title and a blank one read the same.
        if(TextUtils.isEmpty(title)){
            return null;
        }
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }


    /**
     * Fluent builder whose setters each return the builder. Nothing is validated, so any field may
     * stay null.
     */
    public static final class TextContentBuilder{
        private String text;
        private String title;
        private String description;
        private String url;

        public static TextContentBuilder create(){
            return new TextContentBuilder();
        }


        public TextContentBuilder setText(String text){
            this.text = text;
            return this;
        }
        public TextContentBuilder setTitle(String title){
            this.title = title;
            return this;
        }
        public TextContentBuilder setDescription(String description){
            this.description = description;
            return this;
        }
        public TextContentBuilder setUrl(String url){
            this.url = url;
            return this;
        }

        public TextContent build() {
            // Passing null here is harmless, because build then assigns text and the other three
            // fields directly through the nested class's private access.
            TextContent textContent = new TextContent(null);
            textContent.title = title;
            textContent.description = description;
            textContent.text = text;
            textContent.url = url;
            return textContent;
        }

    }
}
