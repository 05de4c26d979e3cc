/*
 * Declares no fields or methods, so instances differ only by type.
 */
package cn.cc.hi.event;

public class Counter {
}
