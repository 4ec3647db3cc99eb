/*
 * Gives the tracker shared helpers that all read through one static application context. They
 * cover string preferences in a private file, the server URL built from manifest meta-data, form
 * encoding of sorted parameters, error logging and a connectivity check. init must run before any
 * of them, and buildUrl also depends on Settings.ssl, which the start request's answer sets.
 */
package it.dorlatro.sdk.compress;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;

/**
 * The tracker's stored values, its server's address (the manifest setting it.dorlatro.sdk.url),
 * its log and the network state. The host hands it the app's context with init before starting a
 * CollectorThread.
 */
public final class Prefs {
    static final String URL_SETTING = "it.dorlatro.sdk.url";
    /**
     * Null until init runs; every other method here reads through it and throws
     * NullPointerException before then.
     */
    static Context context;

    public static void init(Context appContext) {
        // The application context is kept rather than the caller's, so this static field does not
        // hold on to an Activity.
        context = appContext.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("it.dorlatro.sdk", Context.MODE_PRIVATE);
    }

    static String get(String key) {
        return prefs().getString(key, null);
    }

    static void put(String key, String value) {
        // commit writes synchronously, so the value is on disk before put returns.
        prefs().edit().putString(key, value).commit();
    }

    /** The server's URL of a path; https turns into http when the server has turned SSL off. */
    static String buildUrl(String path) {
        String url;
        try {
            url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(URL_SETTING) + path;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return Settings.ssl ? url : url.replaceFirst("^https:", "http:");
    }

    /**
     * Parameters come out in key order because the map is sorted, so {b=1, a=x y} encodes as
     * a=x+y&b=1.
     */
    static String encodeParams(SortedMap<String, String> params) {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (text.length() > 0) text.append('&');
                text.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }

    static void logError(String message) {
        Log.e("Tracker", message);
    }

    static boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network at all also counts as offline.
        return network != null && network.isConnected();
    }
}
