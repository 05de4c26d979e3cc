/*
 * Empty class without fields, so only its type matters.
 */
package cn.cc.hi.event;

public class Marker {
}
