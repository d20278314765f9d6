/*
 * Holds the single rewarded sink, built when the class loads and shared by every caller, including
 * offerwall reporters in the tests.
 */
package com.ironsource.mediationsdk.events;

public final class RewardedEventSinkFactory {
    private static final EventSink INSTANCE = new EventSink("rewarded");

    public static EventSink getInstance() {
        return INSTANCE;
    }
}
