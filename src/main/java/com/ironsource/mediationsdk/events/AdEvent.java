/*
 * Holds one event as a numeric id, a timestamp and a JSON payload, all kept in public fields that
 * can be changed.
 */
package com.ironsource.mediationsdk.events;

import org.json.JSONObject;

public final class AdEvent {
    public int eventId;
    public long timestamp;
    public JSONObject data;

    public AdEvent(int eventId, long timestamp, JSONObject data) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.data = data;
    }
}
