package it.dorlatro.sdk.compress;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Sends tracked events to the server's event endpoint (e.json), each with the hashed identifiers
 * that the server asked for. Events wait in a queue while the tracker isn't ready: a successful
 * start request makes it ready and sends them; after an event is tracked, CollectorThread makes it
 * wait for the next start again.
 */
public final class Tracker {
    private static final List<Event> queue = new ArrayList<Event>();
    private static boolean ready = false;

    static void trackEvent(String name) {
        trackEvent(event("name", name));
    }

    static void trackEvent(int code) {
        trackEvent(event("code", Integer.toString(code)));
    }

    static synchronized void trackEvent(Event event) {
        queue.add(event);
        send();
    }

    static synchronized void reset() {
        queue.clear();
        ready = false;
    }

    static synchronized void setReady(boolean value) {
        ready = value;
        send();
    }

    private static Event event(String key, String value) {
        Event event = new Event();
        event.put(key, value);
        return event;
    }

    private static void send() {
        while (ready && !queue.isEmpty()) {
            SortedMap<String, String> params = new TreeMap<String, String>(Settings.identifiers);
            params.putAll(queue.get(0));
            HttpRequest request = new HttpRequest(Prefs.buildUrl("e.json"), Prefs.encodeParams(params));
            request.send();
            if (request.statusCode != 200) {
                Prefs.logError("Failed to send event, status " + request.statusCode);
                return;
            }
            queue.remove(0);
        }
    }
}
