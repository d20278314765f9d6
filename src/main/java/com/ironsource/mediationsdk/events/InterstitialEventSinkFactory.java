/*
 * Holds the single interstitial sink, built when the class loads and shared by every caller.
 */
package com.ironsource.mediationsdk.events;

public final class InterstitialEventSinkFactory {
    private static final EventSink INSTANCE = new EventSink("interstitial");

    public static EventSink getInstance() {
        return INSTANCE;
    }
}
