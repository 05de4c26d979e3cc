/*
 * Integer codes for a post's removal state, from 0 for default through 4 for deleted.
 */
package cn.cc.hi.data.post;

public @interface PostDeleteStatus {
    int DEFAULT = 0;
    int NOT_INTERESTED = 1;
    int UNFIT_TOPIC = 2;
    int REPORTED = 3;
    int DELETED = 4;
}
