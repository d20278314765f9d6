package com.ironsource.mediationsdk.events;

public final class InterstitialEventSinkFactory {
    private static EventSink instance;

    public static synchronized EventSink getInstance() {
        if (instance == null) {
            instance = new EventSink("interstitial");
        }
        return instance;
    }
}
