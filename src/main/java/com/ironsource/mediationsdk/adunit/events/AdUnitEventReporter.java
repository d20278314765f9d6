/*
 * Turns ad-unit event types into numeric event ids and sends them to an event sink, along with
 * merged extra data. The constructor fixes the ad unit and source, picks the sink and fills two
 * lookup tables, one for interstitial and one for rewarded video. It then builds the five
 * event-helper objects, each given this reporter. reportEvent looks up the id for the current ad
 * unit and source and drops the event when no id applies. Otherwise it merges the caller's data
 * and the provider's data into one JSON payload and sends it.
 */
package com.ironsource.mediationsdk.adunit.events;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.events.AdEvent;
import com.ironsource.mediationsdk.events.EventSink;
import com.ironsource.mediationsdk.events.InterstitialEventSinkFactory;
import com.ironsource.mediationsdk.events.RewardedEventSinkFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is responsible for sending all of the events
 */
public final class AdUnitEventReporter {
    /**
     * Fixed at construction. reportEvent finds codes only when this is INTERSTITIAL or
     * REWARDED_VIDEO, so for any other unit, such as OFFERWALL, no event is ever sent.
     */
    public IronSource.AD_UNIT adUnit;
    /**
     * Selects which slot of an EventCodes pair is used: MEDIATION takes mediationCode, and any
     * other value takes providerCode.
     */
    public AdSource adSource;
    /**
     * Supplies extra per-event data that is merged into every sent event. reset sets it to null,
     * after which events go out with only the caller's data.
     */
    public EventDataProvider dataProvider;
    /**
     * Destination of every AdEvent built here, chosen once in the constructor from the ad unit.
     */
    public EventSink eventSink;

    /**
     * Maps each event type to its code pair for interstitial. A type absent from this table is
     * never reported for that ad unit.
     */
    public Map<EventType, EventCodes> interstitialEvents;
    /**
     * Same lookup for rewarded video. It has types the interstitial table lacks, such as
     * AD_REWARDED and AD_VISIBLE, and lacks some it has, such as SHOW_AD_SUCCESS.
     */
    public Map<EventType, EventCodes> rewardedEvents;

    /**
     * Event helpers, created at the end of the constructor once both tables exist; reset sets all
     * of them to null.
     */
    public InitEvents initEvents;
    public LoadEvents loadEvents;
    public AuctionEvents auctionEvents;
    public AdEvents adEvents;
    public ShowEvents showEvents;

    /**
     * Which side an event is reported from; in reportEvent it picks the code slot.
     */
    public enum AdSource {
        MEDIATION,
        PROVIDER
    }

    /**
     * Pairs the id used when reporting as MEDIATION with the id used as PROVIDER. A -1 in a slot
     * means the event is not sent for that source. As an inner class, each instance also holds a
     * reference to its reporter.
     */
    public final class EventCodes {
        public int mediationCode;
        public int providerCode;

        public EventCodes(int mediationEventCode, int providerEventCode) {
            mediationCode = mediationEventCode;
            providerCode = providerEventCode;
        }
    }

    /**
     * The helper objects are created last, after the sink and both tables are set.
     */
    public AdUnitEventReporter(IronSource.AD_UNIT adUnit, AdSource adSource, EventDataProvider dataProvider) {
        this.adUnit = adUnit;
        this.adSource = adSource;
        this.dataProvider = dataProvider;
        // Only REWARDED_VIDEO and OFFERWALL get the rewarded sink; every other ad unit, including
        // INTERSTITIAL, gets the interstitial sink.
        eventSink = adUnit.equals(IronSource.AD_UNIT.REWARDED_VIDEO) || adUnit.equals(IronSource.AD_UNIT.OFFERWALL) ?
                RewardedEventSinkFactory.getInstance() : InterstitialEventSinkFactory.getInstance();

        interstitialEvents = new HashMap<EventType, EventCodes>();
        // An entry with -1 in one slot reports only for the other source. For example,
        // INIT_STARTED sends 82312 for MEDIATION and nothing for PROVIDER.
        interstitialEvents.put(EventType.INIT_STARTED, new EventCodes(82312, -1));
        interstitialEvents.put(EventType.INIT_ENDED, new EventCodes(82313, -1));
        interstitialEvents.put(EventType.SESSION_CAPPED, new EventCodes(-1, 2401));
        interstitialEvents.put(EventType.PLACEMENT_CAPPED, new EventCodes(2400, -1));
        interstitialEvents.put(EventType.AUCTION_REQUEST, new EventCodes(2000, -1));
        interstitialEvents.put(EventType.AUCTION_SUCCESS, new EventCodes(2301, -1));
        interstitialEvents.put(EventType.AUCTION_FAILED, new EventCodes(2300, -1));
        interstitialEvents.put(EventType.AUCTION_REQUEST_WATERFALL, new EventCodes(2310, -1));
        interstitialEvents.put(EventType.AUCTION_RESULT_WATERFALL, new EventCodes(2311, -1));
        // Both slots are -1, so INIT_SUCCESS and INIT_FAILED are found in the table but never sent
        // for interstitial.
        interstitialEvents.put(EventType.INIT_SUCCESS, new EventCodes(-1, -1));
        interstitialEvents.put(EventType.INIT_FAILED, new EventCodes(-1, -1));
        interstitialEvents.put(EventType.SHOW_AD_SUCCESS, new EventCodes(-1, 2202));
        interstitialEvents.put(EventType.AD_OPENED, new EventCodes(-1, 2005));
        interstitialEvents.put(EventType.AD_CLOSED, new EventCodes(-1, 2204));
        interstitialEvents.put(EventType.AD_CLICKED, new EventCodes(-1, 2006));
        interstitialEvents.put(EventType.LOAD_AD, new EventCodes(2001, 2002));
        interstitialEvents.put(EventType.LOAD_AD_SUCCESS, new EventCodes(2004, 2003));
        interstitialEvents.put(EventType.LOAD_AD_FAILED, new EventCodes(2110, 2200));
        interstitialEvents.put(EventType.LOAD_AD_NO_FILL, new EventCodes(-1, 2213));
        interstitialEvents.put(EventType.SHOW_AD, new EventCodes(2100, 2201));
        interstitialEvents.put(EventType.SHOW_AD_SUCCESS, new EventCodes(-1, 2202));
        interstitialEvents.put(EventType.SHOW_AD_FAILED, new EventCodes(2111, 2203));
        interstitialEvents.put(EventType.AD_UNIT_CAPPED, new EventCodes(2303, -1));
        // Troubleshooting types carry the same id in both slots, so they are sent whichever source
        // is set.
        interstitialEvents.put(EventType.TROUBLESHOOT_NETWORK_ADAPTER_NOT_AVAILABLE, new EventCodes(82010, 82010));
        interstitialEvents.put(EventType.TROUBLESHOOT_AD_ADAPTER_NOT_AVAILABLE, new EventCodes(82011, 82011));
        interstitialEvents.put(EventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(82040, 82040));
        interstitialEvents.put(EventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(82041, 82041));
        interstitialEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(82050, 82050));
        interstitialEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(82051, 82051));
        interstitialEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(82060, 82060));
        interstitialEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(82061, 82061));
        interstitialEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(82070, 82070));
        interstitialEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(82071, 82071));
        interstitialEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(82073, 82073));
        interstitialEvents.put(EventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(82072, 82072));
        // These two adapter internal-error ids are the same in the rewarded table, so the id alone
        // does not tell the two ad units apart.
        interstitialEvents.put(EventType.TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, new EventCodes(88000, 88000));
        interstitialEvents.put(EventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        interstitialEvents.put(EventType.TROUBLESHOOT_AUCTION_SUCCESSFUL_RECOVERY_ERROR, new EventCodes(88002, 88002));
        interstitialEvents.put(EventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(82317, -1));

        rewardedEvents = new HashMap<EventType, EventCodes>();
        rewardedEvents.put(EventType.INIT_STARTED, new EventCodes(81312, -1));
        rewardedEvents.put(EventType.INIT_ENDED, new EventCodes(81313, -1));
        rewardedEvents.put(EventType.SESSION_CAPPED, new EventCodes(-1, 1401));
        rewardedEvents.put(EventType.PLACEMENT_CAPPED, new EventCodes(1400, -1));
        rewardedEvents.put(EventType.AUCTION_REQUEST, new EventCodes(1300, -1));
        rewardedEvents.put(EventType.AUCTION_SUCCESS, new EventCodes(1302, -1));
        rewardedEvents.put(EventType.AUCTION_FAILED, new EventCodes(1301, -1));
        rewardedEvents.put(EventType.AUCTION_REQUEST_WATERFALL, new EventCodes(1310, -1));
        rewardedEvents.put(EventType.AUCTION_RESULT_WATERFALL, new EventCodes(1311, -1));
        // As in the interstitial table, both slots are -1, so these two types are never sent for
        // rewarded video.
        rewardedEvents.put(EventType.INIT_SUCCESS, new EventCodes(-1, -1));
        rewardedEvents.put(EventType.INIT_FAILED, new EventCodes(-1, -1));
        rewardedEvents.put(EventType.AD_VISIBLE, new EventCodes(-1, 1206));
        rewardedEvents.put(EventType.AD_OPENED, new EventCodes(-1, 1005));
        rewardedEvents.put(EventType.AD_CLOSED, new EventCodes(-1, 1203));
        rewardedEvents.put(EventType.AD_STARTED, new EventCodes(-1, 1204));
        rewardedEvents.put(EventType.AD_ENDED, new EventCodes(-1, 1205));
        rewardedEvents.put(EventType.AD_CLICKED, new EventCodes(-1, 1006));
        rewardedEvents.put(EventType.AD_REWARDED, new EventCodes(-1, 1010));
        rewardedEvents.put(EventType.AD_AVAILABILITY_CHANGED_TRUE, new EventCodes(1111, 1207));
        rewardedEvents.put(EventType.AD_AVAILABILITY_CHANGED_FALSE, new EventCodes(1112, 1208));
        rewardedEvents.put(EventType.LOAD_AD, new EventCodes(1000, 1001));
        rewardedEvents.put(EventType.LOAD_AD_SUCCESS, new EventCodes(1003, 1002));
        rewardedEvents.put(EventType.LOAD_AD_FAILED, new EventCodes(1220, 1200));
        rewardedEvents.put(EventType.LOAD_AD_FAILED_WITH_REASON, new EventCodes(-1, 1212));
        rewardedEvents.put(EventType.LOAD_AD_NO_FILL, new EventCodes(-1, 1213));
        rewardedEvents.put(EventType.SHOW_AD, new EventCodes(1100, 1201));
        rewardedEvents.put(EventType.SHOW_AD_CHANCE, new EventCodes(-1, 1209));
        rewardedEvents.put(EventType.SHOW_AD_FAILED, new EventCodes(1113, 1202));
        rewardedEvents.put(EventType.AD_UNIT_CAPPED, new EventCodes(1303, -1));
        rewardedEvents.put(EventType.TROUBLESHOOT_NETWORK_ADAPTER_NOT_AVAILABLE, new EventCodes(81010, 81010));
        rewardedEvents.put(EventType.TROUBLESHOOT_AD_ADAPTER_NOT_AVAILABLE, new EventCodes(81011, 81011));
        rewardedEvents.put(EventType.TROUBLESHOOT_PROVIDER_SETTINGS_MISSING, new EventCodes(81040, 81040));
        rewardedEvents.put(EventType.TROUBLESHOOT_BIDDING_DATA_MISSING, new EventCodes(81041, 81041));
        rewardedEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_INIT_SUCCESS, new EventCodes(81050, 81050));
        rewardedEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_INIT_FAILED, new EventCodes(81051, 81051));
        rewardedEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_SUCCESS, new EventCodes(81060, 81060));
        rewardedEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_AUCTION_FAILED, new EventCodes(81061, 81061));
        rewardedEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_SUCCESS, new EventCodes(81070, 81070));
        rewardedEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_LOAD_FAILED, new EventCodes(81071, 81071));
        rewardedEvents.put(EventType.TROUBLESHOOT_UNEXPECTED_TIMEOUT, new EventCodes(81073, 81073));
        rewardedEvents.put(EventType.TROUBLESHOOT_LOAD_FAILED, new EventCodes(81001, 81001));
        rewardedEvents.put(EventType.TROUBLESHOOT_INTERNAL_ERROR, new EventCodes(81072, 81072));
        rewardedEvents.put(EventType.TROUBLESHOOT_ADAPTER_BRIDGE_INTERNAL_ERROR, new EventCodes(88000, 88000));
        rewardedEvents.put(EventType.TROUBLESHOOT_ADAPTER_REPOSITORY_INTERNAL_ERROR, new EventCodes(88001, 88001));
        // This type appears only in the rewarded table, so it is never sent for interstitial.
        rewardedEvents.put(EventType.TROUBLESHOOTING_WATERFALL_OVERHEAD, new EventCodes(81318, 81318));
        rewardedEvents.put(EventType.TROUBLESHOOT_NOTIFICATION_ERROR, new EventCodes(81317, -1));
        initEvents = new InitEvents(this);
        loadEvents = new LoadEvents(this);
        auctionEvents = new AuctionEvents(this);
        adEvents = new AdEvents(this);
        showEvents = new ShowEvents(this);
    }

    /**
     * Drops the data provider and the five helpers but keeps the tables, sink, unit and source.
     * reportEvent still sends events afterwards, only without provider data.
     */
    public final void reset() {
        dataProvider = null;
        showEvents = null;
        adEvents = null;
        loadEvents = null;
        initEvents = null;
        auctionEvents = null;
    }

    /**
     * Worked case: INTERSTITIAL with PROVIDER and LOAD_AD finds EventCodes(2001, 2002) and sends
     * id 2002. The same unit with MEDIATION and SESSION_CAPPED finds -1 and returns without
     * sending. The timestamp is passed to the event unchanged.
     */
    public final void reportEvent(EventType pEventType, Map<String, Object> pData, long timestamp) {
        int eventId = -1;
        try {
            // Calling equals on the constant means a null adUnit simply fails the test.
            // containsKey guards the get call that follows.
            if (IronSource.AD_UNIT.INTERSTITIAL.equals(adUnit) && interstitialEvents.containsKey(pEventType)) {
                eventId = AdSource.MEDIATION.equals(adSource) ? interstitialEvents.get(pEventType).mediationCode :
                        interstitialEvents.get(pEventType).providerCode;
            } else if (IronSource.AD_UNIT.REWARDED_VIDEO.equals(adUnit) && rewardedEvents.containsKey(pEventType)) {
                eventId = AdSource.MEDIATION.equals(adSource) ? rewardedEvents.get(pEventType).mediationCode :
                        rewardedEvents.get(pEventType).providerCode;
            }
        } catch (Exception e) {
            // Any exception during lookup is only printed; eventId stays -1 and the event is
            // dropped below.
            e.printStackTrace();
        }
        // A -1 here covers three cases: an unsupported ad unit, a type missing from the table, or
        // a slot set to -1.
        if (-1 == eventId) {
            return;
        }
        // A null map is replaced, so provider data can still be merged and an event with an empty
        // or provider-only payload is still sent.
        if (pData == null) {
            pData = new HashMap<String, Object>();
        }
        if (dataProvider != null) {
            // Merges into the caller's map in place; a provider key equal to a caller key
            // overwrites the caller's value.
            pData.putAll(dataProvider.getEventData(pEventType));
        }
        // The merged map becomes the JSON payload, sent along with the resolved id and the
        // caller's timestamp.
        AdEvent event = new AdEvent(eventId, timestamp, new JSONObject(pData));
        eventSink.send(event);
    }
}
