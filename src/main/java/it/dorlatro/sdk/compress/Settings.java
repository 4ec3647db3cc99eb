package it.dorlatro.sdk.compress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the start request's answer set: the app's status (1 is active), whether the server keeps
 * SSL, and the hashed device identifiers that it asked for, by name.
 */
public final class Settings {
    static int status = 0;
    static boolean ssl = true;
    static final Map<String, String> identifiers = new ConcurrentHashMap<String, String>();
}
