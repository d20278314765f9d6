/*
 * Event helper for show events that adds nothing to the base class it extends.
 */
package com.ironsource.mediationsdk.adunit.events;

import eventbase.BaseAdUnitEvents;

public final class ShowEvents extends BaseAdUnitEvents {
    public ShowEvents(AdUnitEventReporter adUnitEventReporter) {
        super(adUnitEventReporter);
    }
}
