/*
 * Holds a single share count, read from JSON into a long.
 */
package cn.cc.hi.data.post;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostShareCountData implements Serializable {
    @SerializedName("whatsapp")
    public long whatapp;
}
