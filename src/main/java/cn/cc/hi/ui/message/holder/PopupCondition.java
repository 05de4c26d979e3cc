/*
 * Lets a holder's owner decide whether a long press may open the message popup.
 */
package cn.cc.hi.ui.message.holder;

public interface PopupCondition {
    boolean isPopupAllowed();
}
