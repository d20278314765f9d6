package com.ironsource.mediationsdk.events;

public final class RewardedEventSinkFactory {
    private static EventSink instance;

    public static synchronized EventSink getInstance() {
        if (instance == null) {
            instance = new EventSink("rewarded");
        }
        return instance;
    }
}
