/*
 * Holds one int index, stored unchecked, negatives included.
 */
package cn.cc.hi.event;

public class Position {
    public int index;
    public Position(int index) {
        this.index = index;
    }
}
