/*
 * Builds two reporters the way a caller would and fires one of each auction event, plus a rewarded
 * event sent directly.
 */
package example;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.events.AdUnitEventReporter;
import com.ironsource.mediationsdk.adunit.events.EventType;

import java.util.Collections;

/**
 * A caller of the library: run it with -Dmediation.events.url pointing at the events server.
 */
public class AuctionEventsExample {
    public static void main(String[] args) {
        AdUnitEventReporter interstitial = new AdUnitEventReporter(IronSource.AD_UNIT.INTERSTITIAL,
                AdUnitEventReporter.AdSource.MEDIATION,
                eventType -> Collections.<String, Object>singletonMap("sessionDepth", 3));
        // Each call posts one event and waits for the reply, so the program ends only after the
        // last event has been answered.
        interstitial.auctionEvents.auctionRequest();
        interstitial.auctionEvents.auctionSuccess(120);
        // The empty reason is left out of the sent data, as the auctionFailed test shows.
        interstitial.auctionEvents.auctionFailed(450, 1005, "");
        interstitial.auctionEvents.auctionRequestWaterfall("waterfall.auction.example");
        interstitial.auctionEvents.auctionResultWaterfall("result.auction.example");
        interstitial.auctionEvents.adUnitCapped("auction-42");

        AdUnitEventReporter rewarded = new AdUnitEventReporter(IronSource.AD_UNIT.REWARDED_VIDEO,
                AdUnitEventReporter.AdSource.PROVIDER, null);
        // AD_REWARDED from a rewarded-video provider reporter goes to the rewarded sink with id
        // 1010, matching the test.
        rewarded.reportEvent(EventType.AD_REWARDED, null, System.currentTimeMillis());
    }
}
