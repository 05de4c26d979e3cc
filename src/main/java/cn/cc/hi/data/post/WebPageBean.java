/*
 * Preview of a shared web page from JSON: thumbnail URL, title, description from the desc key,
 * page URL, author, and an integer type from url_type.
 */
package cn.cc.hi.data.post;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebPageBean implements Serializable {

    @SerializedName("thumburl")
    public String thumbUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String describe;
    @SerializedName("url")
    public String url;
    @SerializedName("author")
    public String author;
    @SerializedName("url_type")
    public int type;

}
