/*
 * Event helper for ad events that adds nothing to the base, which sends everything through the
 * given reporter.
 */
package com.ironsource.mediationsdk.adunit.events;

import eventbase.BaseAdUnitEvents;

public final class AdEvents extends BaseAdUnitEvents {
    public AdEvents(AdUnitEventReporter adUnitEventReporter) {
        super(adUnitEventReporter);
    }
}
