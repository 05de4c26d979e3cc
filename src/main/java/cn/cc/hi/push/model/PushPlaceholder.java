package cn.cc.hi.push.model;

/**
 * EventBus event: the stored chat sessions changed; session lists reload when they receive it.
 */
public class PushPlaceholder {
}
