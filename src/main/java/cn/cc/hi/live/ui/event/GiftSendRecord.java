/*
 * Bundles a gift item with a numeric unique id and a message string; all three public fields stay
 * writable after construction.
 */
package cn.cc.hi.live.ui.event;

import cn.cc.hi.live.controller.gift.GiftItem;

public class GiftSendRecord {

    public GiftItem gift;

    public long uniqueId;
    public String message;

    public GiftSendRecord(GiftItem gift, long uniqueId, String message) {
        this.gift = gift;
        this.uniqueId = uniqueId;
        this.message = message;
    }
}
