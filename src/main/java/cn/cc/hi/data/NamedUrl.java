/*
 * A URL paired with a display name, mapped from the keys url and name.
 */
package cn.cc.hi.data;

import com.google.gson.annotations.SerializedName;

public class NamedUrl {

    @SerializedName("url")
    public String url;

    @SerializedName("name")
    public String name;

}
