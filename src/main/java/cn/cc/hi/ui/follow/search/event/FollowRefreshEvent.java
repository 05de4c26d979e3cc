package cn.cc.hi.ui.follow.search.event;

/**
 * 从搜索结果中打开用户主页时发出的事件。
 */
public class FollowRefreshEvent {
}
