/*
 * Mutable holder for one int level, stored exactly as given.
 */
package cn.cc.hi.event;

public class Level {
    public int level;
    public Level(int level) {
        this.level = level;
    }
}
