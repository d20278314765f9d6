/*
 * Subclasses call reportEvent, which adds the current time in milliseconds and passes the event on
 * to the reporter given at construction. That reporter is never checked for null, so a null
 * reporter fails on the first event.
 */
package eventbase;

import com.ironsource.mediationsdk.adunit.events.AdUnitEventReporter;
import com.ironsource.mediationsdk.adunit.events.EventType;

import java.util.Map;

/**
 * Base of the event helpers: sends their events through the reporter, stamped with the current time.
 */
public abstract class BaseAdUnitEvents {
    protected AdUnitEventReporter adUnitEventReporter;

    public BaseAdUnitEvents(AdUnitEventReporter adUnitEventReporter) {
        this.adUnitEventReporter = adUnitEventReporter;
    }

    protected void reportEvent(EventType eventType) {
        // Null data is passed on unchanged, and the tests show the reporter still adds its
        // provider fields in that case.
        reportEvent(eventType, null);
    }

    protected void reportEvent(EventType eventType, Map<String, Object> data) {
        adUnitEventReporter.reportEvent(eventType, data, System.currentTimeMillis());
    }
}
