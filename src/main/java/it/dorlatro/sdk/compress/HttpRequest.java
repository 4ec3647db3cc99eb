/*
 * Sends one form-encoded POST to the tracker's server and reads the whole reply as UTF-8 text. The
 * caller builds it with a URL and already-encoded parameters, calls send() once, then reads
 * statusCode and body from the same package.
 */
package it.dorlatro.sdk.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One POST of form parameters. After send(), statusCode and body hold the answer; statusCode
 * stays 0 when the server can't be reached.
 */
public final class HttpRequest {
    int statusCode = 0;
    String body = "";
    private final String url;
    private final String params;

    HttpRequest(String url, String params) {
        this.url = url;
        this.params = params;
    }

    void send() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes(StandardCharsets.UTF_8));
            out.close();
            statusCode = connection.getResponseCode();
            // Statuses of 400 and up put the reply on the error stream, where getInputStream would
            // throw; the error stream can be null, and then the loop's check leaves body empty.
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            body = data.toString("UTF-8");
            connection.disconnect();
        } catch (IOException e) {
            // After an exception, statusCode keeps 0 or the status already read, and body stays as
            // it was, so callers should test statusCode, not the exception.
            Prefs.logError(url + ": " + e);
        }
    }
}
