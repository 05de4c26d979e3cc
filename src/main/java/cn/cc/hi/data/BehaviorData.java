/*
 * An image URL plus the behavior URL it leads to; isValid is true only when both are non-null and
 * non-empty.
 */
package cn.cc.hi.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BehaviorData implements Serializable {

    @SerializedName("behavior_url")
    public String behaviorUrl;
    @SerializedName("image_url")
    public String imageUrl;

    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(behaviorUrl);
    }
}
