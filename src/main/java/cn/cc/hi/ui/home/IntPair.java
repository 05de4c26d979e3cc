/*
 * Mutable holder for two int values, set by the constructor.
 */
package cn.cc.hi.ui.home;

public class IntPair {
    public int first;
    public int second;
    public IntPair(int i, int j) {
        first = i;
        second = j;
    }
}
