/*
 * Integer like kinds from -1 (not liked) to 4, with 0 as default; the annotation is discarded
 * after compiling.
 */
package cn.cc.hi.data.post;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 点赞类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PostLikeType {
    int DEFAULT = 0;
    int LIKE_COMMON = 1;
    int LAUGH = 2;
    int ENERGY = 3;
    int LIKE = 4;
    int NOT_LIKE = -1;
}
