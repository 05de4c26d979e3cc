package cn.cc.hi.ui.postdetail.widget;

/**
 * Custom callback adapter
 *
 */
public abstract class OnPressListenerAdapter implements TouchListenerLayout.OnPressListener {}
