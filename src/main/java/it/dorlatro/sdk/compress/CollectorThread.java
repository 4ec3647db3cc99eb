/*
 * Runs one of three background jobs, chosen by the constructor used: an initialization request, a
 * single event given by code or name, or an event carrying an Event object. Initialization sends
 * the stored collector version to "i.json". If the server sends a non-empty new version, it stores
 * that version and the matching script in Prefs. When the response status is 1, it fills
 * Settings.identifiers with hashed keys and then calls Tracker.setReady(true). The event jobs run
 * only while Prefs.isOnline() is true and call Tracker.setReady(false) after tracking, so all jobs
 * share state through the static Prefs, Settings and Tracker.
 */
package it.dorlatro.sdk.compress;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that either runs the initial request or sends a single event.
 */
public final class CollectorThread extends Thread {

    /**
     * Selects the branch in run(): 1 is initialization, 2 is a code or named event, 3 is an Event
     * object; the default 0 matches no case, so run() does nothing.
     */
    private int taskType = 0;
    /**
     * A value of 0 means no code, so run() falls back to eventName; a thread built with code 0
     * therefore tracks nothing.
     */
    private int eventCode = 0;
    private String eventName = null;
    private Event eventData = null;

    public CollectorThread() {
        taskType = 1;
    }

    public CollectorThread(int code) {
        taskType = 2;
        eventCode = code;
    }

    public CollectorThread(Event extraData) {
        taskType = 3;
        eventData = extraData;
    }

    /**
     * Shares task type 2 with the int constructor; eventCode stays 0, so run() takes the name
     * branch.
     */
    public CollectorThread(String eventName) {
        taskType = 2;
        this.eventName = eventName;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 1:
                Tracker.trackEvent("start_event");
                SortedMap<String, String> params = new TreeMap<String, String>();
                String version = Prefs.get("collector_js_version");
                // A missing stored version is sent as "0.0".
                if (version == null) version = "0.0";
                params.put("adtruth_js_collector_version", version);
                HttpRequest request = new HttpRequest(Prefs.buildUrl("i.json"), Prefs.encodeParams(params));
                request.send();
                // A 4xx reply sets status to 0; any other non-200 reply only logs and leaves
                // Settings.status unchanged.
                if (request.statusCode >= 400 && request.statusCode < 500) {
                    Prefs.logError("Failed to initialize request");
                    Prefs.logError("Please check APP_ID, APP_KEY, and PartTrack's settings your application");
                    Settings.status = 0;
                } else if (request.statusCode != 200) {
                    Prefs.logError("Failed to initialize request");
                    Prefs.logError("Please check your device could connect internet");
                    Prefs.logError("Another case, DorlaTro server might be buzy, so please check later or contact us");
                } else {
                    try {
                        JSONObject response = new JSONObject(request.body);
                        // Both values are stored only for a non-empty version; if
                        // "adtruth_js_collector" is absent, getString throws JSONException and the
                        // catch sets status to 0.
                        if (response.has("adtruth_js_collector_version")) {
                            String newVersion = response.getString("adtruth_js_collector_version");
                            if (newVersion != null) {
                                if (newVersion.length() != 0) {
                                    Prefs.put("collector_js_version", newVersion);
                                    Prefs.put("collector_js", response.getString("adtruth_js_collector"));
                                }
                            }
                        }
                        // A missing "status" throws and ends in the catch with status 0; any value
                        // other than 1 resets Tracker and leaves it not ready.
                        Settings.status = response.getInt("status");
                        if (Settings.status != 1) {
                            Prefs.logError("Invalid app status received");
                            Prefs.logError("Please cehck your app status about PartyTack");
                            Tracker.reset();
                        } else {
                            if (response.has("ssl")) {
                                // SSL is only ever switched off here: an absent key or a nonzero
                                // value keeps Settings.ssl as it was.
                                if (response.getInt("ssl") == 0) {
                                    Settings.ssl = false;
                                }
                            }
                            JSONArray array = response.getJSONArray("identifiers");
                            for (int ix = 0; ix < array.length(); ++ix) {
                                String key = array.getString(ix);
                                // Empty hashes are skipped, so three names where one hashes to ""
                                // leave two entries in the map.
                                String hashKey = Identifiers.hash(key);
                                if (hashKey.length() > 0) {
                                    Settings.identifiers.put(key, hashKey);
                                }
                            }
                            // Readiness is set only after the identifiers are stored.
                            Tracker.setReady(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Settings.status = 0;
                    }
                }
                break;
            case 2:
                // When offline, the event is dropped and no ready flag changes.
                if (Prefs.isOnline()) {
                    // A nonzero code wins over the name.
                    if (eventCode != 0) {
                        Tracker.trackEvent(eventCode);
                        Tracker.setReady(false);
                    } else if (eventName != null) {
                        Tracker.trackEvent(eventName);
                        Tracker.setReady(false);
                    }
                }
                break;
            case 3:
                if (Prefs.isOnline()) {
                    if (eventData != null) {
                        Tracker.trackEvent(eventData);
                        Tracker.setReady(false);
                    }
                }
                break;
            default:
                break;
        }
    }
}
