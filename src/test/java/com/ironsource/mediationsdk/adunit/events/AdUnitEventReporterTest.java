/*
 * Runs a local HTTP server that records every posted event body, then drives AdUnitEventReporter
 * and its auction helper. Each test checks which sink, event id, timestamp and data fields reach
 * the server. Every reporter built here gets a provider that adds a fixed shared field and the
 * event type's name, so the order in which data is merged can be checked. Setup points the sink
 * property at the server before each test and teardown clears it. takeReceived drains the recorded
 * list, so each check sees only what was sent since the previous drain.
 */
package com.ironsource.mediationsdk.adunit.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.events.EventSink;
import com.ironsource.mediationsdk.events.RewardedEventSinkFactory;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUnitEventReporterTest {
    private final List<JSONObject> received = new ArrayList<>();
    private HttpServer server;

    @Before
    public void startEventsServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                // The handler runs on a server thread while the tests read on the main thread, so
                // both sides lock the same list.
                synchronized (received) {
                    received.add(new JSONObject(body));
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Answering 200 with length -1 sends no body. Any other status would make EventSink
            // log the event as failed, although it would already be recorded here.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // EventSink reads this property on every send, so setting it before each test routes both
        // sinks to this server.
        System.setProperty(EventSink.URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopEventsServer() {
        // Clearing the property leaves later sends with no address, so they fail inside EventSink
        // instead of reaching a stopped server.
        System.clearProperty(EventSink.URL_PROPERTY);
        server.stop(0);
    }

    private static AdUnitEventReporter reporter(IronSource.AD_UNIT adUnit, AdUnitEventReporter.AdSource adSource) {
        // The provider always sets shared to "provider" and providerField to the event type's
        // name. The first test uses shared to show that these values override caller data.
        return new AdUnitEventReporter(adUnit, adSource, eventType -> {
            Map<String, Object> data = new HashMap<>();
            data.put("shared", "provider");
            data.put("providerField", eventType.name());
            return data;
        });
    }

    /** Sends are synchronous, so every event has arrived when the call returns. */
    private List<JSONObject> takeReceived() {
        // Copying and then clearing under the lock means an event arriving mid-drain lands in the
        // next call, so it is neither lost nor counted twice.
        synchronized (received) {
            List<JSONObject> events = new ArrayList<>(received);
            received.clear();
            return events;
        }
    }

    /**
     * Asserts exactly one event since the last drain, on the given sink with the given id, and
     * returns its data object. Extra or missing events fail the size check.
     */
    private JSONObject takeOne(String sink, int eventId) throws Exception {
        List<JSONObject> events = takeReceived();
        assertEquals(1, events.size());
        assertEquals(sink, events.get(0).getString("sink"));
        assertEquals(eventId, events.get(0).getInt("eventId"));
        return events.get(0).getJSONObject("data");
    }

    @Test
    public void interstitialEventsUseTheSourceCodeAndMergeProviderData() throws Exception {
        Map<String, Object> callerData = new HashMap<>();
        callerData.put("shared", "caller");
        callerData.put("callerField", 7);
        // Caller data carries shared "caller" and callerField 7. The received data shows shared
        // "provider", callerField 7 and providerField "LOAD_AD", and the timestamp 1234 arrives
        // unchanged.
        reporter(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventReporter.AdSource.MEDIATION)
                .reportEvent(EventType.LOAD_AD, callerData, 1234L);
        List<JSONObject> events = takeReceived();
        assertEquals(1, events.size());
        assertEquals("interstitial", events.get(0).getString("sink"));
        assertEquals(2001, events.get(0).getInt("eventId"));
        assertEquals(1234L, events.get(0).getLong("timestamp"));
        JSONObject data = events.get(0).getJSONObject("data");
        assertEquals("provider", data.getString("shared"));
        assertEquals(7, data.getInt("callerField"));
        assertEquals("LOAD_AD", data.getString("providerField"));

        // The same event type from a PROVIDER source gets id 2002 instead of 2001, so the id
        // depends on both the ad unit and the source.
        reporter(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventReporter.AdSource.PROVIDER)
                .reportEvent(EventType.LOAD_AD, new HashMap<>(), 1L);
        takeOne("interstitial", 2002);
    }

    @Test
    public void rewardedVideoEventsGoThroughTheRewardedSink() throws Exception {
        // Rewarded video goes to the sink named "rewarded", where AD_REWARDED from a provider maps
        // to id 1010.
        reporter(IronSource.AD_UNIT.REWARDED_VIDEO, AdUnitEventReporter.AdSource.PROVIDER)
                .reportEvent(EventType.AD_REWARDED, new HashMap<>(), 1L);
        takeOne("rewarded", 1010);
    }

    @Test
    public void auctionEventsArriveWithTheirIdsAndFields() throws Exception {
        AuctionEvents auctionEvents =
                reporter(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventReporter.AdSource.MEDIATION).auctionEvents;
        // auctionRequest stamps its own time, so the test only checks that this time is no earlier
        // than the moment taken before the call.
        long before = System.currentTimeMillis();
        auctionEvents.auctionRequest();
        List<JSONObject> events = takeReceived();
        assertEquals(2000, events.get(0).getInt("eventId"));
        assertTrue(events.get(0).getLong("timestamp") >= before);

        // Each auction helper maps to its own id. Success is 2301 with a duration; failure is 2300
        // with duration, errorCode and reason. The waterfall request and result are 2310 and 2311
        // with the argument in ext1, and capped is 2303 with the auctionId.
        auctionEvents.auctionSuccess(15);
        assertEquals(15, takeOne("interstitial", 2301).getLong("duration"));

        auctionEvents.auctionFailed(20, 1005, "timeout");
        JSONObject failed = takeOne("interstitial", 2300);
        assertEquals(20, failed.getLong("duration"));
        assertEquals(1005, failed.getInt("errorCode"));
        assertEquals("timeout", failed.getString("reason"));

        auctionEvents.auctionRequestWaterfall("request-ep");
        assertEquals("request-ep", takeOne("interstitial", 2310).getString("ext1"));
        auctionEvents.auctionResultWaterfall("result-ep");
        assertEquals("result-ep", takeOne("interstitial", 2311).getString("ext1"));
        auctionEvents.adUnitCapped("auction-1");
        assertEquals("auction-1", takeOne("interstitial", 2303).getString("auctionId"));
    }

    @Test
    public void resetReporterStillSendsWithoutProviderData() throws Exception {
        AdUnitEventReporter reporter = reporter(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventReporter.AdSource.MEDIATION);
        // After reset the provider is no longer consulted. SHOW_AD with null data therefore
        // arrives with an empty data object, but still with id 2100.
        reporter.reset();
        reporter.reportEvent(EventType.SHOW_AD, null, 1L);
        assertEquals(0, takeOne("interstitial", 2100).length());
    }

    @Test
    public void eventsWithoutAnIdAreDropped() {
        AdUnitEventReporter interstitial = reporter(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventReporter.AdSource.MEDIATION);
        // Neither AD_OPENED nor AD_REWARDED has an interstitial mediation id, so both calls send
        // nothing.
        interstitial.reportEvent(EventType.AD_OPENED, null, 1L);
        interstitial.reportEvent(EventType.AD_REWARDED, null, 1L);

        AdUnitEventReporter offerwall = reporter(IronSource.AD_UNIT.OFFERWALL, AdUnitEventReporter.AdSource.MEDIATION);
        // Offerwall shares the rewarded sink, yet LOAD_AD has no offerwall id, so nothing is sent.
        assertSame(RewardedEventSinkFactory.getInstance(), offerwall.eventSink);
        offerwall.reportEvent(EventType.LOAD_AD, null, 1L);

        AuctionEvents providerAuction =
                reporter(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventReporter.AdSource.PROVIDER).auctionEvents;
        // Auction events from a PROVIDER source have no ids either, so the final check finds that
        // none of the five calls reached the server.
        providerAuction.auctionRequest();
        providerAuction.auctionFailed(1, 2, "reason");
        assertTrue(takeReceived().isEmpty());
    }

    @Test
    public void nullDataStillCarriesProviderFields() throws Exception {
        // Null caller data still yields the provider's fields, and SHOW_AD on rewarded mediation
        // gets id 1100.
        reporter(IronSource.AD_UNIT.REWARDED_VIDEO, AdUnitEventReporter.AdSource.MEDIATION)
                .reportEvent(EventType.SHOW_AD, null, 1L);
        assertEquals("SHOW_AD", takeOne("rewarded", 1100).getString("providerField"));
    }

    @Test
    public void auctionFailedLeavesOutAnEmptyOrNullReason() throws Exception {
        AuctionEvents auctionEvents =
                reporter(IronSource.AD_UNIT.INTERSTITIAL, AdUnitEventReporter.AdSource.MEDIATION).auctionEvents;
        // An empty reason and a null reason are treated alike: both leave the reason key out of
        // the data.
        auctionEvents.auctionFailed(1, 2, "");
        assertFalse(takeOne("interstitial", 2300).has("reason"));
        auctionEvents.auctionFailed(1, 2, null);
        assertFalse(takeOne("interstitial", 2300).has("reason"));
    }
}
