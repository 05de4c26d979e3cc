/*
 * Empty class with no fields or methods; it holds no state.
 */
package cn.cc.hi.ui.contact.item;

public class ContactPlaceholder {
}
