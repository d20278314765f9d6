/*
 * Wraps each event in a JSON body tagged with the sink's name and POSTs it, waiting for the reply
 * before returning. A sink keeps no queue or connection between calls, so its name is its only
 * state, and each send opens a fresh connection.
 */
package com.ironsource.mediationsdk.events;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts each event to the events server at the address in the system property
 * "mediation.events.url", on the caller's thread.
 */
public class EventSink {
    public static final String URL_PROPERTY = "mediation.events.url";

    public String name;

    public EventSink(String name) {
        this.name = name;
    }

    /**
     * A send that fails (no address set, no server) prints its stack trace and drops the event.
     */
    public void send(AdEvent event) {
        try {
            JSONObject body = new JSONObject();
            body.put("sink", name);
            body.put("eventId", event.eventId);
            body.put("timestamp", event.timestamp);
            // The data may be null, and org.json's put with a null value removes the key, so the
            // body then has no data field at all.
            body.put("data", event.data);
            // The property is read again on every send, so changing it reroutes later events. When
            // it is unset, the URL constructor throws and the catch below swallows the error.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Because getResponseCode blocks until the server answers, send is synchronous. Any
            // status other than 200, even another 2xx code, counts as a failure.
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("events server answered " + status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
