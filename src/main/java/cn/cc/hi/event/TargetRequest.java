/*
 * Pairs a PostDraft target with a force flag; the one-argument constructor delegates with force
 * set to false.
 */
package cn.cc.hi.event;

import cn.cc.hi.draft.model.PostDraft;

public class TargetRequest {
    public PostDraft target;
    public boolean force = false;
    public TargetRequest(PostDraft target) {
        this(target, false);
    }
    public TargetRequest(PostDraft target, boolean force) {
        this.target = target;
        this.force = force;
    }
}
