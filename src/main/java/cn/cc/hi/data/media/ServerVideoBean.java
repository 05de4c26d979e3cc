package cn.cc.hi.data.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A video as the server describes it; the download url carries the watermark.
 */
public class ServerVideoBean implements Serializable {

    @SerializedName("urlwm")
    public String urlWithWM;
}
