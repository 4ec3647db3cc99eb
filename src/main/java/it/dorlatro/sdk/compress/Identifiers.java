package it.dorlatro.sdk.compress;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device identifiers the server may ask for, named as Android's secure settings name them
 * (android_id).
 */
public final class Identifiers {

    /** SHA-1, in hex, of the device's value of the named identifier; "" when the device has none. */
    static String hash(String name) {
        String value = android.provider.Settings.Secure.getString(Prefs.context.getContentResolver(), name);
        if (value == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
