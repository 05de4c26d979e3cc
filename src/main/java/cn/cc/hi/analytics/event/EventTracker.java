/*
 * Collects named growth events in one shared instance and passes them on to AnalyticsManager. Each
 * public track method adds one fixed event name to the pending list. The tenth pending event
 * triggers flush(), which empties the list under its lock and then sends each event with the
 * common properties plus the channel given to init.
 */
package cn.cc.hi.analytics.event;

import android.content.Context;

import cn.cc.hi.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Growth events (login, gender and age picked, anchor stays, PK, comments, gifts), tagged with the
 * install channel. They are held in memory and handed to AnalyticsManager in batches of
 * FLUSH_SIZE, or all at once on flush().
 */
public class EventTracker {

    public static final EventTracker INSTANCE = new EventTracker();

    private static final int FLUSH_SIZE = 10;

    private final List<String> pending = new ArrayList<>();
    /**
     * Read at flush time, so events queued before init still carry the channel passed later.
     */
    private String channel = "";

    private EventTracker() {
    }

    public void init(Context context, String channel) {
        this.channel = channel == null ? "" : channel;
    }

    public void trackLogin() {
        track("login");
    }

    public void trackMale() {
        track("gender_male");
    }

    public void trackFemale() {
        track("gender_female");
    }

    public void trackAgeUnder18() {
        track("age_under_18");
    }

    public void trackAge18To35() {
        track("age_18_35");
    }

    public void trackAgeOver35() {
        track("age_over_35");
    }

    public void reportHAnchorStay() {
        track("h_anchor_stay");
    }

    public void reportDAnchorStay() {
        track("d_anchor_stay");
    }

    public void trackPkEntered() {
        track("pk_entered");
    }

    public void trackComment() {
        track("comment");
    }

    public void trackGiftSent() {
        track("gift_sent");
    }

    /**
     * The copy and clear happen under the lock, but the sends run outside it, so track() on other
     * threads is not held up by AnalyticsManager work.
     */
    public void flush() {
        List<String> events;
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (String event : events) {
            Map<String, String> properties = AnalyticsManager.getCommonProperties();
            properties.put("channel", channel);
            AnalyticsManager.trackEvent(event, properties);
        }
    }

    private void track(String event) {
        boolean full;
        synchronized (pending) {
            pending.add(event);
            // With FLUSH_SIZE at 10, the tenth add sets full; flush then runs after the lock is
            // released.
            full = pending.size() >= FLUSH_SIZE;
        }
        if (full) {
            flush();
        }
    }
}
