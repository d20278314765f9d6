/*
 * Reports auction-stage events for an ad unit. Each method packs its arguments into a small map
 * under fixed keys and passes it, with the matching EventType, to the inherited reportEvent.
 */
package com.ironsource.mediationsdk.adunit.events;

import android.text.TextUtils;

import eventbase.BaseAdUnitEvents;

import java.util.HashMap;
import java.util.Map;

public final class AuctionEvents extends BaseAdUnitEvents {
    /**
     * The reporter goes to the base class; its ad unit and source decide which id, if any, each
     * event here gets.
     */
    public AuctionEvents(AdUnitEventReporter adUnitEventReporter) {
        super(adUnitEventReporter);
    }

    public void auctionRequest() {
        reportEvent(EventType.AUCTION_REQUEST);
    }

    public void auctionSuccess(long auctionDuration) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("duration", auctionDuration);
        reportEvent(EventType.AUCTION_SUCCESS, data);
    }

    public void auctionFailed(long auctionDuration, int errorCode, String errorReason) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("duration", auctionDuration);
        data.put("errorCode", errorCode);
        // A null or empty reason leaves out the reason key entirely instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(errorReason)) {
            data.put("reason", errorReason);
        }
        reportEvent(EventType.AUCTION_FAILED, data);
    }

    /**
     * The server endpoint goes under the generic ext1 key, which the result method below also
     * uses.
     */
    public void auctionRequestWaterfall(String serverEp) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("ext1", serverEp);
        reportEvent(EventType.AUCTION_REQUEST_WATERFALL, data);
    }

    public void auctionResultWaterfall(String serverEp) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("ext1", serverEp);
        reportEvent(EventType.AUCTION_RESULT_WATERFALL, data);
    }

    public void adUnitCapped(String auctionId) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("auctionId", auctionId);
        reportEvent(EventType.AD_UNIT_CAPPED, data);
    }
}
