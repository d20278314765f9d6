/*
 * Event helper for load events that adds nothing to the base class it extends.
 */
package com.ironsource.mediationsdk.adunit.events;

import eventbase.BaseAdUnitEvents;

public final class LoadEvents extends BaseAdUnitEvents {
    public LoadEvents(AdUnitEventReporter adUnitEventReporter) {
        super(adUnitEventReporter);
    }
}
