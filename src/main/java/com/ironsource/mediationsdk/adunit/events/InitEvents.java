/*
 * Event helper for init events that adds nothing to the base class it extends.
 */
package com.ironsource.mediationsdk.adunit.events;

import eventbase.BaseAdUnitEvents;

public final class InitEvents extends BaseAdUnitEvents {
    public InitEvents(AdUnitEventReporter adUnitEventReporter) {
        super(adUnitEventReporter);
    }
}
