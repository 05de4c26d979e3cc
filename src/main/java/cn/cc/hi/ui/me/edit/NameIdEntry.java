/*
 * Gson model holding a name and a numeric id read from JSON.
 */
package cn.cc.hi.ui.me.edit;

import com.google.gson.annotations.SerializedName;

class NameIdEntry {

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public long id;
}
