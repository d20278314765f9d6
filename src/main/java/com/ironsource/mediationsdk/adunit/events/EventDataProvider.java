/*
 * Called once per event type, and in the tests its fields win over caller data that uses the same
 * key.
 */
package com.ironsource.mediationsdk.adunit.events;

import java.util.Map;

/**
 * Handed in by the caller: the fields that every event of the ad unit carries.
 */
public interface EventDataProvider {
    Map<String, Object> getEventData(EventType eventType);
}
