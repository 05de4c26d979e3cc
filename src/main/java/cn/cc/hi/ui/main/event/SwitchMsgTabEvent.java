package cn.cc.hi.ui.main.event;

/**
 * EventBus event asking the main screen to switch to the messages tab. Carries no state.
 */
public class SwitchMsgTabEvent {
}
