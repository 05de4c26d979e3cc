/*
 * A serializable bean whose ad, post and cache flags all report false and whose post type is the
 * fixed value 100000.
 */
package cn.cc.hi.data.post.cov19;

import java.io.Serializable;

public class Cov19DataBean implements Serializable {

    public Cov19DataBean() {
    }

    public boolean isAd() {
        return false;
    }

    public boolean isPost() {
        return false;
    }

    public int getPostType() {
        return 100000;
    }

    public boolean canCache() {
        return false;
    }
}
