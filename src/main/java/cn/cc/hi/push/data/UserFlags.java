/*
 * Plain holder for a level and two flags, defaulting to 0 and false.
 */
package cn.cc.hi.push.data;

public class UserFlags {
    public int level;
    public boolean visible;
    public boolean enabled;
}
