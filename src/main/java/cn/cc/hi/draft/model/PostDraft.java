/*
 * Holds the Gson-serialized state of a draft post and lets observers watch its upload progress and
 * status. The two setters store the new value and then push a message, built from a prefix plus
 * that value, through notifyChanged.
 */
package cn.cc.hi.draft.model;

import cn.cc.hi.data.media.LocalMedia;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.Observable;

public abstract class PostDraft extends Observable {
    @SerializedName("id")
    public long id;
    /**
     * 草稿所有者
     */
    @SerializedName("owner")
    public long owner;
    @SerializedName("cType")
    public int cType = 1;
    @SerializedName("text")
    public String text;
    @SerializedName("page")
    public String page;
    //上传进度
    @SerializedName("uploadProcess")
    public int uploadProcess;
    @SerializedName("status")
    public int status = 0;
    @SerializedName("error")
    public int error = 0;
    @SerializedName("medias")
    public List<LocalMedia> medias;
    @SerializedName("at_friends")
    public List<Map> atFriends;
    @SerializedName("exception")
    public Throwable exception;
    @SerializedName("createTime")
    public long createTime = -1;

    public void setUploadProcess(int uploadProcess) {
        this.uploadProcess = uploadProcess;
        // The message is the prefix followed by the number, e.g. progress 40 gives
        // "setUploadProcess40".
        notifyChanged("setUploadProcess" + this.uploadProcess);
    }

    public void setStatus(int status) {
        this.status = status;
        notifyChanged("status" + this.status);
    }

    public void notifyChanged(String msg) {
        // Observable only delivers to observers after setChanged; without it, notifyObservers
        // would return without calling any observer.
        setChanged();
        notifyObservers(msg);
    }
}
