/*
 * One reaction entry from JSON with its type, count and description text. It also carries a
 * placeholder token constant and source-only flags that mark a count going up, staying the same or
 * going down.
 */
package cn.cc.hi.data.post;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PostExpressBean implements Serializable {
    public static final String PLACEHOLDER = "${number}";
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExpressCountFlag {
        int ADD = 1;
        int DEFAULT = 0;
        int REDUCE = -1;
    }
    @SerializedName("type")
    public int type;
    @SerializedName("count")
    public int count;
    @SerializedName("desc")
    public String desc;
}
