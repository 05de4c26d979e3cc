/*
 * Plain CacheQueue of LiveMessage with no added behaviour.
 */
package cn.cc.hi.live.controller.cache;

import cn.cc.hi.live.controller.action.LiveMessage;

public class SimpleCacheQueue extends CacheQueue<LiveMessage>
{
}
