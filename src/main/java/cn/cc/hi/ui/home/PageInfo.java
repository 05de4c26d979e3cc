/*
 * Declares no fields or methods, so its instances hold no information.
 */
package cn.cc.hi.ui.home;

public class PageInfo {
}
