package it.dorlatro.sdk.compress;

import java.util.TreeMap;

/**
 * One tracked event: its named values, sent as they are.
 */
public class Event extends TreeMap<String, String> {
}
