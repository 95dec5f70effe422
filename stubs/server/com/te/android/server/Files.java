/*
 * Part of the local stand-in for the app's backend: picture uploads and downloads. The app uploads
 * with a multipart POST to AppConfig.FILE_IP (SERVER_IP + "file/"), part "file", without AUTH-KEY,
 * and takes the reply body (text) as the picture's key; it then loads pictures from
 * AppConfig.IMAGE_DOWNLOAD_URL + key. Both travel under BASE + "file/" on the same server.
 */
package com.te.android.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Files {

    /** A stored picture: its bytes and content type. */
    private static class Stored {
        final byte[] data;
        final String type;

        Stored(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private final Map<String, Stored> files = new ConcurrentHashMap<>();

    static void register(LocalServer server) {
        Files service = new Files();
        server.route("POST", "file/", call -> {
            Stored upload = filePart(call.raw, call.header("Content-Type"));
            if (upload == null)
                return LocalServer.error(400, "ERR_FILE", "The upload carries no \"file\" part.");
            String key = "image_" + UUID.randomUUID().toString().replace("-", "");
            service.files.put(key, upload);
            return LocalServer.bytes(key.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        });
        server.route("GET", "file/(.+)", call -> {
            Stored s = service.files.get(call.group(1));
            return s == null ? LocalServer.error(404, "ERR_404", "No such file: " + call.group(1))
                    : LocalServer.bytes(s.data, s.type);
        });
    }

    /** The part named "file" of a multipart/form-data body, or null. */
    private static Stored filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary="))
            return null;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0)
                return null;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
            if (next < 0)
                return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"file\"")) {
                byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-type:"))
                        type = line.substring(13).trim();
                return data.length == 0 ? null : new Stored(data, type);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
