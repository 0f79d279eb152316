/*
 * Runs an HttpRequest over HttpURLConnection and blocks until the whole response is read. newCall
 * wraps the request. execute opens the connection, writes any body as a POST, reads the status and
 * then either the normal or the error stream, and returns them as an HttpResponse. Network and I/O
 * errors leave execute as IOException.
 */
package ru.pelraro.mrgservice.internal.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP client over HttpURLConnection; callers run it off the main thread.
 */
public final class RestClient {
    /**
     * 15 seconds, applied both to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 15000;

    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    public static final class Call {
        private final HttpRequest request;

        private Call(HttpRequest request) {
            this.request = request;
        }

        public HttpResponse execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (request.body != null) {
                    // Encoded first because the fixed length counts bytes: "é" is one char but two
                    // UTF-8 bytes.
                    byte[] content = request.body.content.getBytes(StandardCharsets.UTF_8);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.body.mediaType.toString());
                    // The declared length must equal the bytes written, which holds because the
                    // same array is written below.
                    connection.setFixedLengthStreamingMode(content.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(content);
                    }
                }
                int code = connection.getResponseCode();
                // getInputStream throws for codes of 400 and up, so those codes read the error
                // stream; that stream may be null, which gives a null body.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                return new HttpResponse(code, connection.getResponseMessage(), read(in));
            } finally {
                // Runs on success and on exception, so the connection is released either way.
                connection.disconnect();
            }
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) {
                return null;
            }
            // Closes the stream even if a read fails.
            try (InputStream stream = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decodes as UTF-8 whatever charset the server names.
                return out.toString("UTF-8");
            }
        }
    }
}
