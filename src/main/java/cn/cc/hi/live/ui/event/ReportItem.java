/*
 * Empty type with no fields or methods, usable only by identity.
 */
package cn.cc.hi.live.ui.event;

public class ReportItem {
}
